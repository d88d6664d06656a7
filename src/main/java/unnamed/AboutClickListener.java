/*
 * Handles taps on the about screen, with an action id fixed at construction choosing what happens.
 * Ids 0 to 2 and the default case open external links through LinkOpener, and id 1 shows the
 * bundled open source licenses in a dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.belvetec.ang.ui.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final int actionId;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0, 1 and 2 have their own cases; any other value, including negatives, falls
        // through to the default link.
        switch (this.actionId) {
            case 0:
                LinkOpener.openUrl(activity, "https://vendor.example/support.html");
                return;
            case 1:
                // The license HTML is loaded from the app's packaged assets into a WebView, which
                // becomes the dialog's body.
                WebView webView = new WebView(activity);
                webView.loadUrl("file:///android_asset/open_source_licenses.html");
                new AlertDialog.Builder(activity)
                        .setTitle("Open source licenses")
                        .setView(webView)
                        .setPositiveButton("OK", new DialogClickListener(0))
                        .show();
                return;
            case 2:
                LinkOpener.openUrl(activity, "https://t.me/SupportDeskExample");
                return;
            default:
                LinkOpener.openUrl(activity, "https://vendor.example/privacy.html");
                return;
        }
    }
}
