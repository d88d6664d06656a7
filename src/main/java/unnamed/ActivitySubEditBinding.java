/*
 * Holds the views of the subscription editor's layout so SubEditActivity fills and reads them as
 * fields. The constructor only stores the references it receives, and getRoot returns the
 * ScrollView the activity sets as its content.
 */
package unnamed;

import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

/** ViewBinding of activity_sub_edit, the subscription editor; SubEditProvider inflates it. */
public final class ActivitySubEditBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final SwitchCompat allowInsecureUrl;
    @NonNull
    public final SwitchCompat autoUpdateCheck;
    @NonNull
    public final SwitchCompat chkEnable;
    @NonNull
    public final EditText etFilter;
    @NonNull
    public final EditText etNextProfile;
    @NonNull
    public final EditText etPreProfile;
    @NonNull
    public final EditText etRemarks;
    @NonNull
    public final EditText etUrl;
    @NonNull
    public final EditText etUserAgent;

    /**
     * Parameter order must match the caller, because several parameters share a type and a swap
     * would still compile.
     */
    public ActivitySubEditBinding(@NonNull ScrollView rootView, @NonNull SwitchCompat allowInsecureUrl,
            @NonNull SwitchCompat autoUpdateCheck, @NonNull SwitchCompat chkEnable, @NonNull EditText etFilter,
            @NonNull EditText etNextProfile, @NonNull EditText etPreProfile, @NonNull EditText etRemarks,
            @NonNull EditText etUrl, @NonNull EditText etUserAgent) {
        this.rootView = rootView;
        this.allowInsecureUrl = allowInsecureUrl;
        this.autoUpdateCheck = autoUpdateCheck;
        this.chkEnable = chkEnable;
        this.etFilter = etFilter;
        this.etNextProfile = etNextProfile;
        this.etPreProfile = etPreProfile;
        this.etRemarks = etRemarks;
        this.etUrl = etUrl;
        this.etUserAgent = etUserAgent;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
