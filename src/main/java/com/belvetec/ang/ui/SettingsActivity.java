/*
 * Shows the settings as a preference fragment whose values go through a custom data store instead
 * of shared preferences. The activity adds the fragment once. The fragment installs the store
 * before inflating pref_settings, then ties groups of preferences to their switches. Each write is
 * stored in MmkvManager's settings and then runs the theme refresh, and the two auto-update keys
 * also reschedule SubscriptionUpdater. pref_ru_sites_direct is the exception: it is read from and
 * written to the routing manager's bypass flag and is never stored in the settings.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.handler.MmkvManager;
import com.belvetec.ang.handler.NetCatRoutingManager;
import com.belvetec.ang.handler.SubscriptionUpdater;
import com.netcat.vpn.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.NightModeController;
import unnamed.SettingsPreferenceSupplier;
import unnamed.ThemeHelper;

/** The settings screen (bottom navigation "Settings"). */
public final class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // only without saved state avoids a second copy on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    /**
     * SettingsDataStore calls this after every stored write, so it receives every key, not only
     * the ui-mode ones.
     */
    public static void onUiModePrefChanged(String key) {
        // Only the night-mode key reloads the night-mode controller; the theme is refreshed for
        // every key.
        if (Intrinsics.areEqual(key, "pref_ui_mode_night")) {
            NightModeController.reload();
        }
        ThemeHelper.refresh();
        ThemeHelper.flush();
    }

    /** The settings, kept in MmkvManager's settings store where the app reads them. */
    public static final class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Each field is built once, on first read, from a SettingsPreferenceSupplier given this
         * fragment and a number, and dependOn casts the result to Preference.
         */
        private final Lazy localDnsEnabled = LazyKt.lazy(new SettingsPreferenceSupplier(this, 0));
        private final Lazy muxXudpConcurrency = LazyKt.lazy(new SettingsPreferenceSupplier(this, 1));
        private final Lazy muxXudpQuic = LazyKt.lazy(new SettingsPreferenceSupplier(this, 2));
        private final Lazy fragmentEnabled = LazyKt.lazy(new SettingsPreferenceSupplier(this, 3));
        private final Lazy fragmentPackets = LazyKt.lazy(new SettingsPreferenceSupplier(this, 4));
        private final Lazy fragmentLength = LazyKt.lazy(new SettingsPreferenceSupplier(this, 5));
        private final Lazy fragmentInterval = LazyKt.lazy(new SettingsPreferenceSupplier(this, 6));
        private final Lazy autoUpdateSubscription = LazyKt.lazy(new SettingsPreferenceSupplier(this, 7));
        private final Lazy autoUpdateInterval = LazyKt.lazy(new SettingsPreferenceSupplier(this, 8));
        private final Lazy hevTunnelLoglevel = LazyKt.lazy(new SettingsPreferenceSupplier(this, 10));
        private final Lazy fakeDnsEnabled = LazyKt.lazy(new SettingsPreferenceSupplier(this, 11));
        private final Lazy hevTunnelRwTimeout = LazyKt.lazy(new SettingsPreferenceSupplier(this, 12));
        private final Lazy useHevTunnelV2 = LazyKt.lazy(new SettingsPreferenceSupplier(this, 13));
        private final Lazy muxEnabled = LazyKt.lazy(new SettingsPreferenceSupplier(this, 20));
        private final Lazy muxConcurrency = LazyKt.lazy(new SettingsPreferenceSupplier(this, 21));

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The store is set before the XML is inflated, so the preferences read their first
            // values through it rather than from shared preferences.
            getPreferenceManager().setPreferenceDataStore(new SettingsDataStore());
            setPreferencesFromResource(R.xml.pref_settings, rootKey);
            // The settings under a switch apply only while it is on.
            dependOn(localDnsEnabled, fakeDnsEnabled);
            dependOn(fragmentEnabled, fragmentPackets, fragmentLength, fragmentInterval);
            dependOn(autoUpdateSubscription, autoUpdateInterval);
            dependOn(useHevTunnelV2, hevTunnelLoglevel, hevTunnelRwTimeout);
            dependOn(muxEnabled, muxConcurrency, muxXudpConcurrency, muxXudpQuic);
        }

        /**
         * Reading the Lazy values here resolves them for the first time, and each dependent gets
         * the toggle's key as its dependency, so it is disabled while the toggle is off.
         */
        private static void dependOn(Lazy toggle, Lazy... dependents) {
            String key = ((Preference) toggle.getValue()).getKey();
            for (Lazy dependent : dependents) {
                ((Preference) dependent.getValue()).setDependency(key);
            }
        }
    }

    /** MmkvManager's settings store; each change runs onUiModePrefChanged. */
    private static final class SettingsDataStore extends PreferenceDataStore {
        /**
         * Only strings and booleans are overridden, and other types fall back to
         * PreferenceDataStore's defaults, which throw on writes.
         */
        @Override
        public void putString(String key, String value) {
            // Because the value is stored before the listeners run, anything they read from the
            // settings already holds it.
            MmkvManager.encodeSettings(key, value);
            onUiModePrefChanged(key);
            onAutoUpdatePrefChanged(key);
        }

        // The automatic subscription update follows its two settings.
        private static void onAutoUpdatePrefChanged(String key) {
            // Either key reschedules with the application context, and the caller has already
            // stored the new value.
            if (key.equals("pref_auto_update_subscription") || key.equals("pref_auto_update_interval")) {
                SubscriptionUpdater.schedule(AngApplication.getApplication());
            }
        }

        @Override
        public String getString(String key, String defValue) {
            // Reads go straight to the settings store with the caller's default, and no listener
            // runs on a read.
            return MmkvManager.decodeSettingsString(key, defValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            // "Russian sites direct" is the main screen's RU bypass switch.
            if (key.equals("pref_ru_sites_direct")) {
                // The method returns before storing or running any listener, so this key never
                // reaches MmkvManager's settings through this store.
                NetCatRoutingManager.INSTANCE.setBypassRuEnabled(value);
                return;
            }
            MmkvManager.encodeSettings(key, value);
            onUiModePrefChanged(key);
            onAutoUpdatePrefChanged(key);
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            // Mirrors putBoolean: the switch shows the routing manager's flag as it is when read,
            // not a stored value.
            if (key.equals("pref_ru_sites_direct")) {
                return NetCatRoutingManager.INSTANCE.isBypassRuEnabled();
            }
            return MmkvManager.decodeSettingsBool(key, defValue);
        }
    }
}
