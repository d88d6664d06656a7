/*
 * Lists the geo files and custom assets in the assets folder with their sizes, lets the user
 * choose the geo files source and downloads the custom assets on request. On creation it lists at
 * once, copies any missing shipped geo files on the IO dispatcher, then lists again on the main
 * dispatcher. The update button shows the progress bar and downloads on the IO dispatcher. Back on
 * the main dispatcher it toasts, relists and hides the bar. Both coroutines run on the lifecycle
 * scope, so they end when the activity is destroyed.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.belvetec.ang.databinding.ActivityUserAssetBinding;
import com.belvetec.ang.dto.AssetUrlItem;
import com.belvetec.ang.extension._ExtKt;
import com.belvetec.ang.handler.MmkvManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.AppConfig;
import unnamed.AssetFiles;
import unnamed.CloseUtil;
import unnamed.DialogClickHandler;
import unnamed.GeoAssetConfig;

/**
 * The geo files and custom assets in the app's assets folder with their sizes, the choice of the geo
 * files source, and the update that downloads the custom assets.
 */
public final class UserAssetActivity extends AppCompatActivity {
    /**
     * Set in onCreate, and refreshAssets and hideProgress must not run before it.
     */
    private ActivityUserAssetBinding binding;

    public final ActivityUserAssetBinding getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserAssetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without a stored choice, the first entry of GEO_FILES_SOURCES is shown.
        binding.geoSourceText.setText(MmkvManager.decodeSettingsString("pref_geo_files_sources", AppConfig.GEO_FILES_SOURCES.get(0)));
        binding.layoutGeoSource.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(com.netcat.vpn.R.string.title_geo_files_source)
                .setItems(AppConfig.GEO_FILES_SOURCES.toArray(new String[0]), new DialogClickHandler(6, this))
                .show());
        binding.btnUpdateAssets.setOnClickListener(v -> updateAssets());
        // This first listing comes before initAssets copies the shipped geo files, so those may
        // show as missing until the second listing.
        refreshAssets();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            // Assets are initialized before the follow-up work is handed on below.
            AssetFiles.initAssets(this, getAssets());
            return BuildersKt.withContext(Dispatchers.getMain(), (mainScope, c) -> {
                refreshAssets();
                return Unit.INSTANCE;
            }, continuation);
        });
    }

    /** Lists the geo files, then the custom assets, each with its size or as missing. */
    public final void refreshAssets() {
        List<String> names = new ArrayList<>();
        // Geo file names come first in their configured order. Custom assets follow in
        // customAssets' key-sorted order, and one named like an earlier entry is listed once.
        for (Object name : new GeoAssetConfig().geoFileNames) {
            names.add((String) name);
        }
        for (AssetUrlItem item : AssetFiles.customAssets().values()) {
            if (!names.contains(item.getRemarks())) {
                names.add(item.getRemarks());
            }
        }
        List<String> rows = new ArrayList<>();
        for (String name : names) {
            File file = new File(AssetFiles.assetsDir(this), name);
            // Each row is the name, a middle dot, then either toTrafficString of the file's byte
            // length or the asset_missing text.
            rows.add(name + " · " + (file.exists() ? _ExtKt.toTrafficString(file.length()) : getString(com.netcat.vpn.R.string.asset_missing)));
        }
        binding.listAssets.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    public final void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
    }

    private void updateAssets() {
        binding.progressBar.setVisibility(View.VISIBLE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            int count = AssetFiles.updateCustomAssets(this);
            // The count is produced on the IO dispatcher and used on the main dispatcher, because
            // showUpdateResult touches views.
            return BuildersKt.withContext(Dispatchers.getMain(), (mainScope, c) -> showUpdateResult(count), continuation);
        });
    }

    /**
     * Returns Unit so it can be the result of the main-dispatcher block.
     */
    private Object showUpdateResult(int count) {
        String message;
        // A count of 0 or less shows the failure text instead of the count.
        if (count > 0) {
            message = getString(com.netcat.vpn.R.string.title_update_config_count, count);
        } else {
            message = getString(com.netcat.vpn.R.string.toast_failure);
        }
        CloseUtil.toastText(this, message);
        // Assets are refreshed before the progress indicator is hidden.
        refreshAssets();
        hideProgress();
        return Unit.INSTANCE;
    }
}
