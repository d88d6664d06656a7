/*
 * Binds the check-update screen's layout to typed fields. inflate builds the layout without a
 * parent and looks up the three child views in order. It returns a binding only when all of them
 * are present. When one is missing, it logs that view by resource name and returns null, so the
 * caller must check for null before use.
 */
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
    /**
     * Root of the inflated layout, returned by getRoot; inflate casts the layout's root view to
     * this type.
     */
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

    /** Inflates the layout; null when a view is missing. */
    public static CheckUpdateBinding inflate(CheckUpdateActivity activity) {
        // Inflated with no parent and attachToRoot false, so the returned root stays detached and
        // the caller must attach it itself.
        View root = activity.getLayoutInflater().inflate(R.layout.activity_check_update, null, false);
        // missingId names the view being looked up, for the log line when it is missing; the root must be a ScrollView.
        int missingId = R.id.check_pre_release;
        SwitchCompat checkPreRelease = (SwitchCompat) ViewBindings.findChildViewById(root, R.id.check_pre_release);
        if (checkPreRelease != null) {
            missingId = R.id.layout_check_update;
            LinearLayout layoutCheckUpdate = (LinearLayout) ViewBindings.findChildViewById(root, R.id.layout_check_update);
            if (layoutCheckUpdate != null) {
                TextView tvVersion = (TextView) ViewBindings.findChildViewById(root, R.id.tv_version);
                if (tvVersion != null) {
                    return new CheckUpdateBinding((ScrollView) root, checkPreRelease, layoutCheckUpdate, tvVersion);
                }
                // Here the id is set after the failed lookup rather than before it. It
                // still names tv_version, the view just found missing.
                missingId = R.id.tv_version;
            }
        }
        // Reached only after some lookup returned null; missingId then holds the id of that view,
        // and getResourceName turns it into a readable name for the log.
        Log.e("com.netcat.vpn", "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        return null;
    }
}
