/*
 * Looks up one preference of a SettingsActivity.SettingsFragment by key each time invoke runs. A
 * fixed index chooses both the key and the class the result is cast to: CheckBoxPreference,
 * EditTextPreference or ListPreference. The raw Function0 returns Object, so callers must cast the
 * result to the class their index yields, and nothing is cached between calls.
 */
package unnamed;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import kotlin.jvm.functions.Function0;

import com.belvetec.ang.ui.SettingsActivity;

public final class SettingsPreferenceSupplier implements Function0 {
    /**
     * Chosen once at construction, so every invoke on an instance looks up the same key.
     */
    public final int index;
    public final SettingsActivity.SettingsFragment fragment;

    /**
     * The index picks the preference key in invoke(). Values 0 to 20 have their own key, and any other
     * value falls to "pref_mux_concurrency".
     */
    public SettingsPreferenceSupplier(SettingsActivity.SettingsFragment fragment, int index) {
        // Neither argument is checked; a null fragment only causes an exception when invoke runs.
        this.index = index;
        this.fragment = fragment;
    }

    /**
     * Each call repeats the key search, so the result reflects the fragment's preferences when
     * invoke runs, not when the object was constructed.
     */
    @Override
    public final Object invoke() {
        // Despite its name, editTextPreference holds whichever preference type the chosen case
        // returns.
        Object editTextPreference;
        int i = this.index;
        SettingsActivity.SettingsFragment settingsFragment = this.fragment;
        // Eight cases cast to CheckBoxPreference, seven cases and the default cast to
        // EditTextPreference, and six cases cast to ListPreference.
        switch (i) {
            case 0:
                // findPreference returns null when no preference with this key is in the
                // fragment's current hierarchy, for instance before the screen is inflated; the
                // cast then passes the null through.
                editTextPreference = (CheckBoxPreference) settingsFragment.findPreference("pref_local_dns_enabled");
                return editTextPreference;
            case 1:
                editTextPreference = (EditTextPreference) settingsFragment.findPreference("pref_mux_xudp_concurrency");
                return editTextPreference;
            case 2:
                // If the stored preference is of another class, this cast throws
                // ClassCastException rather than returning null.
                editTextPreference = (ListPreference) settingsFragment.findPreference("pref_mux_xudp_quic");
                return editTextPreference;
            case 3:
                editTextPreference = (CheckBoxPreference) settingsFragment.findPreference("pref_fragment_enabled");
                return editTextPreference;
            case 4:
                editTextPreference = (ListPreference) settingsFragment.findPreference("pref_fragment_packets");
                return editTextPreference;
            case 5:
                editTextPreference = (EditTextPreference) settingsFragment.findPreference("pref_fragment_length");
                return editTextPreference;
            case 6:
                editTextPreference = (EditTextPreference) settingsFragment.findPreference("pref_fragment_interval");
                return editTextPreference;
            case 7:
                editTextPreference = (CheckBoxPreference) settingsFragment.findPreference("pref_auto_update_subscription");
                return editTextPreference;
            case 8:
                editTextPreference = (EditTextPreference) settingsFragment.findPreference("pref_auto_update_interval");
                return editTextPreference;
            case 9:
                editTextPreference = (ListPreference) settingsFragment.findPreference("pref_mode");
                return editTextPreference;
            case 10:
                editTextPreference = (ListPreference) settingsFragment.findPreference("pref_hev_tunnel_loglevel");
                return editTextPreference;
            case 11:
                editTextPreference = (CheckBoxPreference) settingsFragment.findPreference("pref_fake_dns_enabled");
                return editTextPreference;
            case 12:
                editTextPreference = (EditTextPreference) settingsFragment.findPreference("pref_hev_tunnel_rw_timeout_v2");
                return editTextPreference;
            case 13:
                editTextPreference = (CheckBoxPreference) settingsFragment.findPreference("pref_use_hev_tunnel_v2");
                return editTextPreference;
            case 14:
                editTextPreference = (CheckBoxPreference) settingsFragment.findPreference("pref_append_http_proxy");
                return editTextPreference;
            case 15:
                editTextPreference = (CheckBoxPreference) settingsFragment.findPreference("pref_ru_sites_direct");
                return editTextPreference;
            case 16:
                editTextPreference = (EditTextPreference) settingsFragment.findPreference("pref_vpn_dns");
                return editTextPreference;
            case 17:
                editTextPreference = (ListPreference) settingsFragment.findPreference("pref_vpn_bypass_lan");
                return editTextPreference;
            case 18:
                editTextPreference = (ListPreference) settingsFragment.findPreference("pref_vpn_interface_address_config_index");
                return editTextPreference;
            case 19:
                editTextPreference = (EditTextPreference) settingsFragment.findPreference("pref_vpn_mtu");
                return editTextPreference;
            case 20:
                editTextPreference = (CheckBoxPreference) settingsFragment.findPreference("pref_mux_enabled");
                return editTextPreference;
            // Negative indexes land here too, so an out-of-range index quietly yields the mux
            // concurrency preference instead of failing.
            default:
                editTextPreference = (EditTextPreference) settingsFragment.findPreference("pref_mux_concurrency");
                return editTextPreference;
        }
    }
}
