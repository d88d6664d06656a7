/*
 * Resolves one item from a ServerActivity on demand, with a fixed index choosing what: either a
 * view found by id or a string array read from resources. Nothing is cached here, so each invoke
 * repeats the lookup. Because the return type is Object, the caller must cast the result to the
 * type its index yields.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.netcat.vpn.R;
import com.belvetec.ang.ui.ServerActivity;

import kotlin.jvm.functions.Function0;

public final class ServerViewSupplier implements Function0<Object> {
    /**
     * Fixed at construction, so a given instance always yields the same kind of object.
     */
    public final int index;
    public final ServerActivity activity;

    /**
     * The index picks the branch in invoke(). Values 0 to 28 have their own case, and any other value
     * gets R.array.networks.
     */
    public ServerViewSupplier(ServerActivity activity, int index) {
        // Neither argument is checked; a null activity only causes an exception when invoke runs.
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Despite its name, stringArray holds whichever object the chosen case produces, a View or
        // a String[].
        Object stringArray;
        int i = this.index;
        ServerActivity serverActivity = this.activity;
        // Fifteen cases return an EditText, seven a LinearLayout, one a Spinner and six a
        // String[], and the default also returns a String[].
        switch (i) {
            case 0:
                // findViewById returns null when the id is not in the activity's current view
                // tree, for example before setContentView; the cast then passes the null through.
                stringArray = (EditText) serverActivity.findViewById(R.id.et_short_id);
                return stringArray;
            case 1:
                // If the id names a view of another class, this cast throws ClassCastException
                // instead of returning.
                stringArray = (LinearLayout) serverActivity.findViewById(R.id.lay_short_id);
                return stringArray;
            case 2:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_spider_x);
                return stringArray;
            case 3:
                // getStringArray throws Resources.NotFoundException if the array id is missing
                // from the current resources.
                stringArray = serverActivity.getResources().getStringArray(R.array.allowinsecures);
                return stringArray;
            case 4:
                stringArray = (LinearLayout) serverActivity.findViewById(R.id.lay_spider_x);
                return stringArray;
            case 5:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_mldsa65_verify);
                return stringArray;
            case 6:
                stringArray = (LinearLayout) serverActivity.findViewById(R.id.lay_mldsa65_verify);
                return stringArray;
            case 7:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_reserved1);
                return stringArray;
            case 8:
                stringArray = serverActivity.getResources().getStringArray(R.array.securitys);
                return stringArray;
            case 9:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_local_address);
                return stringArray;
            case 10:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_local_mtu);
                return stringArray;
            case 11:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_obfs_password);
                return stringArray;
            case 12:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_port_hop);
                return stringArray;
            case 13:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_port_hop_interval);
                return stringArray;
            case 14:
                stringArray = serverActivity.getResources().getStringArray(R.array.streamsecurity_utls);
                return stringArray;
            case 15:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_bandwidth_down);
                return stringArray;
            case 16:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_bandwidth_up);
                return stringArray;
            case 17:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_extra);
                return stringArray;
            case 18:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_fm);
                return stringArray;
            case 19:
                stringArray = (LinearLayout) serverActivity.findViewById(R.id.layout_extra);
                return stringArray;
            case 20:
                stringArray = serverActivity.getResources().getStringArray(R.array.ss_securitys);
                return stringArray;
            case 21:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_ech_config_list);
                return stringArray;
            case 22:
                stringArray = (LinearLayout) serverActivity.findViewById(R.id.lay_ech_config_list);
                return stringArray;
            case 23:
                // Index 23 is the only case that returns a Spinner rather than an EditText or a
                // LinearLayout.
                stringArray = (Spinner) serverActivity.findViewById(R.id.sp_ech_force_query);
                return stringArray;
            case 24:
                stringArray = (LinearLayout) serverActivity.findViewById(R.id.lay_ech_force_query);
                return stringArray;
            case 25:
                stringArray = serverActivity.getResources().getStringArray(R.array.streamsecurity_alpn);
                return stringArray;
            case 26:
                stringArray = (EditText) serverActivity.findViewById(R.id.et_pinned_ca256);
                return stringArray;
            case 27:
                stringArray = (LinearLayout) serverActivity.findViewById(R.id.lay_pinned_ca256);
                return stringArray;
            case 28:
                stringArray = serverActivity.getResources().getStringArray(R.array.flows);
                return stringArray;
            // Negative indexes land here too, so an out-of-range index yields the networks array
            // instead of failing.
            default:
                stringArray = serverActivity.getResources().getStringArray(R.array.networks);
                return stringArray;
        }
    }
}
