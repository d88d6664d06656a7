/*
 * Function0 for SubEditActivity that returns one of two values depending on kind. Kind 0 inflates
 * activity_sub_edit without a parent, looks up its nine required child views in a fixed order, and
 * builds an ActivitySubEditBinding with the root cast to ScrollView; a missing view raises a
 * NullPointerException that names it. Any other kind reads the subId string extra from the
 * activity's intent and gives an empty string when it is absent.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.netcat.vpn.R;
import com.belvetec.ang.ui.SubEditActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SubEditProvider implements Function0<Object> {

    /**
     * 0 selects the view binding, and any other value selects the subId extra.
     */
    public final int kind;
    public final SubEditActivity activity;

    public SubEditProvider(SubEditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                LayoutInflater layoutInflater = this.activity.getLayoutInflater();
                ActivitySubEditBinding binding = null;
                // Inflated with a null root and attachToRoot false, so the view has no parent and
                // the XML root's layout params are not applied.
                View inflate = layoutInflater.inflate(R.layout.activity_sub_edit, null, false);

                // missingId always holds the ID of the view being looked up, so at the first null lookup
                // it names the missing view in the error below.
                int missingId = R.id.allow_insecure_url;
                // The lookups are nested, so the first null stops the chain and the later views
                // are never searched.
                SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(inflate, R.id.allow_insecure_url);
                if (switchCompat != null) {
                    missingId = R.id.auto_update_check;
                    SwitchCompat autoUpdateCheck = (SwitchCompat) ViewBindings.findChildViewById(inflate, R.id.auto_update_check);
                    if (autoUpdateCheck != null) {
                        missingId = R.id.chk_enable;
                        SwitchCompat chkEnable = (SwitchCompat) ViewBindings.findChildViewById(inflate, R.id.chk_enable);
                        if (chkEnable != null) {
                            missingId = R.id.et_filter;
                            EditText editText = (EditText) ViewBindings.findChildViewById(inflate, R.id.et_filter);
                            if (editText != null) {
                                missingId = R.id.et_next_profile;
                                EditText editText2 = (EditText) ViewBindings.findChildViewById(inflate, R.id.et_next_profile);
                                if (editText2 != null) {
                                    missingId = R.id.et_pre_profile;
                                    EditText editText3 = (EditText) ViewBindings.findChildViewById(inflate, R.id.et_pre_profile);
                                    if (editText3 != null) {
                                        missingId = R.id.et_remarks;
                                        EditText editText4 = (EditText) ViewBindings.findChildViewById(inflate, R.id.et_remarks);
                                        if (editText4 != null) {
                                            missingId = R.id.et_url;
                                            EditText editText5 = (EditText) ViewBindings.findChildViewById(inflate, R.id.et_url);
                                            if (editText5 != null) {
                                                missingId = R.id.et_user_agent;
                                                EditText editText6 = (EditText) ViewBindings.findChildViewById(inflate, R.id.et_user_agent);
                                                if (editText6 != null) {
                                                    // The root is cast to ScrollView, so a different
                                                    // root element in the layout throws
                                                    // ClassCastException here.
                                                    binding = new ActivitySubEditBinding(
                                                            (ScrollView) inflate,
                                                            switchCompat, autoUpdateCheck, chkEnable,
                                                            editText,
                                                            editText2, editText3, editText4, editText5,
                                                            editText6);
                                                    return binding;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only after a null lookup; throwJavaNpe throws, so the return below is not
                // reached.
                String resourceName = inflate.getResources().getResourceName(missingId);
                Intrinsics.throwJavaNpe("Missing required view with ID: ".concat(resourceName));
                return binding;
            default:
                // getStringExtra returns null when the extra is missing, and that null becomes an
                // empty string below.
                String stringExtra = this.activity.getIntent().getStringExtra("subId");
                if (stringExtra == null) {
                    return "";
                }
                return stringExtra;
        }
    }
}
