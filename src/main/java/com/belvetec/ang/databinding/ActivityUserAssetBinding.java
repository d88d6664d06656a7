/*
 * Gives typed access to the asset screen's views. inflate builds the layout without a parent. The
 * private constructor then looks up the update button, the geo source text and layout, the asset
 * list and the progress bar by id once, so callers read the public fields instead of searching the
 * view tree. getRoot returns the root for setContentView.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.belvetec.ang.R;

/** Binding for activity_user_asset, whose root is a LinearLayout. */
public final class ActivityUserAssetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUpdateAssets;

  @NonNull
  public final TextView geoSourceText;

  @NonNull
  public final LinearLayout layoutGeoSource;

  @NonNull
  public final ListView listAssets;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityUserAssetBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.btnUpdateAssets = rootView.findViewById(R.id.btn_update_assets);
    this.geoSourceText = rootView.findViewById(R.id.geo_source_text);
    this.layoutGeoSource = rootView.findViewById(R.id.layout_geo_source);
    this.listAssets = rootView.findViewById(R.id.list_assets);
    this.progressBar = rootView.findViewById(R.id.progress_bar);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's layout_ attributes from the XML are
    // not applied. The cast throws if the layout's root is not a LinearLayout.
    return new ActivityUserAssetBinding((LinearLayout) inflater.inflate(R.layout.activity_user_asset, null, false));
  }
}
