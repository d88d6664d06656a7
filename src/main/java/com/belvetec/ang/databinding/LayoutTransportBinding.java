/*
 * Binds the views of the layout_transport layout to typed fields: four EditTexts, two Spinners,
 * two LinearLayout containers and three TextViews. inflate builds the tree and hands its root to
 * bind. bind resolves the eleven required ids in a fixed order and stops at the first absent one,
 * reporting its resource name. Otherwise it passes every view, with the root cast to LinearLayout,
 * to the private constructor. Nothing here reads or changes the widgets; their values and
 * visibility are left to the code that holds the binding.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvetec.ang.R;

public final class LayoutTransportBinding implements ViewBinding {
  /**
   * This is the view bind received, cast to LinearLayout, and getRoot returns it as is.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etExtra;

  @NonNull
  public final EditText etFm;

  @NonNull
  public final EditText etPath;

  @NonNull
  public final EditText etRequestHost;

  @NonNull
  public final LinearLayout layoutExtra;

  @NonNull
  public final LinearLayout layoutFm;

  @NonNull
  public final Spinner spHeaderType;

  /**
   * This field is typed as TextView, not Spinner, because bind assigns the sp_header_type_title
   * view to a TextView. The layout must therefore place a TextView, or a subclass of it, under
   * that id.
   */
  @NonNull
  public final TextView spHeaderTypeTitle;

  @NonNull
  public final Spinner spNetwork;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvRequestHost;

  /**
   * The constructor is private, so every instance has passed all eleven lookups in bind.
   */
  private LayoutTransportBinding(@NonNull LinearLayout rootView, @NonNull EditText etExtra,
      @NonNull EditText etFm, @NonNull EditText etPath, @NonNull EditText etRequestHost,
      @NonNull LinearLayout layoutExtra, @NonNull LinearLayout layoutFm,
      @NonNull Spinner spHeaderType, @NonNull TextView spHeaderTypeTitle,
      @NonNull Spinner spNetwork, @NonNull TextView tvPath, @NonNull TextView tvRequestHost) {
    this.rootView = rootView;
    this.etExtra = etExtra;
    this.etFm = etFm;
    this.etPath = etPath;
    this.etRequestHost = etRequestHost;
    this.layoutExtra = layoutExtra;
    this.layoutFm = layoutFm;
    this.spHeaderType = spHeaderType;
    this.spHeaderTypeTitle = spHeaderTypeTitle;
    this.spNetwork = spNetwork;
    this.tvPath = tvPath;
    this.tvRequestHost = tvRequestHost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTransportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and it is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the result is the layout's own root, which bind needs.
    // A non-null parent still supplies its layout params.
    View root = inflater.inflate(R.layout.layout_transport, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransportBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // A failed lookup breaks out of this block with id still set to the view that was not found.
    // Otherwise control falls through to the return.
    missingId: {
      id = R.id.et_extra;
      // The generic result is cast at each assignment, so a view of the wrong class under a listed
      // id throws ClassCastException instead of being reported as missing.
      EditText etExtra = ViewBindings.findChildViewById(rootView, id);
      if (etExtra == null) {
        break missingId;
      }

      id = R.id.et_fm;
      EditText etFm = ViewBindings.findChildViewById(rootView, id);
      if (etFm == null) {
        break missingId;
      }

      id = R.id.et_path;
      EditText etPath = ViewBindings.findChildViewById(rootView, id);
      if (etPath == null) {
        break missingId;
      }

      id = R.id.et_request_host;
      EditText etRequestHost = ViewBindings.findChildViewById(rootView, id);
      if (etRequestHost == null) {
        break missingId;
      }

      id = R.id.layout_extra;
      LinearLayout layoutExtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutExtra == null) {
        break missingId;
      }

      id = R.id.layout_fm;
      LinearLayout layoutFm = ViewBindings.findChildViewById(rootView, id);
      if (layoutFm == null) {
        break missingId;
      }

      id = R.id.sp_header_type;
      Spinner spHeaderType = ViewBindings.findChildViewById(rootView, id);
      if (spHeaderType == null) {
        break missingId;
      }

      // For example, if only sp_header_type_title is absent, the seven earlier lookups succeed and
      // id holds R.id.sp_header_type_title at the break. The message then ends in
      // id/sp_header_type_title.
      id = R.id.sp_header_type_title;
      TextView spHeaderTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (spHeaderTypeTitle == null) {
        break missingId;
      }

      id = R.id.sp_network;
      Spinner spNetwork = ViewBindings.findChildViewById(rootView, id);
      if (spNetwork == null) {
        break missingId;
      }

      id = R.id.tv_path;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      id = R.id.tv_request_host;
      TextView tvRequestHost = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestHost == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eleven lookups pass, so a root of another
      // type fails here with ClassCastException.
      return new LayoutTransportBinding((LinearLayout) rootView, etExtra, etFm, etPath,
          etRequestHost, layoutExtra, layoutFm, spHeaderType, spHeaderTypeTitle, spNetwork, tvPath,
          tvRequestHost);
    }
    // getResourceName converts the numeric id into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
