package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.ui.CheckUpdateActivity;
import com.netcat.vpn.R;

/** The views of activity_check_update: the pre-release switch, the check row and the version line. */
public final class CheckUpdateBinding implements androidx.viewbinding.ViewBinding {
    public final ScrollView rootView;
    public final SwitchCompat checkPreRelease;
    public final LinearLayout layoutCheckUpdate;
    public final TextView tvVersion;

    public CheckUpdateBinding(ScrollView rootView, SwitchCompat checkPreRelease, LinearLayout layoutCheckUpdate, TextView tvVersion) {
        this.rootView = rootView;
        this.checkPreRelease = checkPreRelease;
        this.layoutCheckUpdate = layoutCheckUpdate;
        this.tvVersion = tvVersion;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /** Inflates the layout (moved from DispatchingFactory's case 2); null when a view is missing. */
    public static CheckUpdateBinding inflate(CheckUpdateActivity activity) {
        CheckUpdateActivity checkUpdateActivity = activity;
        View viewInflate2 = checkUpdateActivity.getLayoutInflater().inflate(R.layout.activity_check_update, null, false);
        // This uses the same id-tracking scheme, and the root must be a ScrollView.
        int i5 = R.id.check_pre_release;
        SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(viewInflate2, R.id.check_pre_release);
        if (switchCompat != null) {
            i5 = R.id.layout_check_update;
            LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(viewInflate2, R.id.layout_check_update);
            if (linearLayout5 != null) {
                TextView textView3 = (TextView) ViewBindings.findChildViewById(viewInflate2, R.id.tv_version);
                if (textView3 != null) {
                    return new CheckUpdateBinding((ScrollView) viewInflate2, switchCompat, linearLayout5, textView3);
                }
                // Here the id is set after the failed lookup rather than before it. It
                // still names tv_version, the view just found missing.
                i5 = R.id.tv_version;
            }
        }
        Log.e("com.netcat.vpn", "Missing required view with ID: ".concat(viewInflate2.getResources().getResourceName(i5)));
        return null;
    }
}
