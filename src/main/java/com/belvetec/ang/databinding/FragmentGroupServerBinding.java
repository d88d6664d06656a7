/*
 * Binds the views of the fragment_group_server layout to typed fields: a RecyclerView, a
 * SwipeRefreshLayout, a LinearLayout, two TextViews and three buttons. inflate builds the view
 * tree and passes the root to bind. bind finds each of the eight required children by id in a
 * fixed order and stops at the first absent one, reporting it by resource name. Otherwise it
 * builds the binding around the root, cast to FrameLayout. The fields are final, so each binding
 * stays tied to the tree it was made from.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.R;

public final class FragmentGroupServerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyImport;

  @NonNull
  public final MaterialButton btnEmptyLogin;

  @NonNull
  public final MaterialButton btnEmptyTrial;

  @NonNull
  public final LinearLayout layoutEmptyServers;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  public FragmentGroupServerBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnEmptyImport, @NonNull MaterialButton btnEmptyLogin,
      @NonNull MaterialButton btnEmptyTrial, @NonNull LinearLayout layoutEmptyServers,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView tvEmptyMessage, @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    this.btnEmptyImport = btnEmptyImport;
    this.btnEmptyLogin = btnEmptyLogin;
    this.btnEmptyTrial = btnEmptyTrial;
    this.layoutEmptyServers = layoutEmptyServers;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupServerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and it is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so bind receives the inflated root. A non-null parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_group_server, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupServerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // A failed lookup leaves the block with id set to the view that was not found. Reaching the
    // return means all eight lookups succeeded.
    missingId: {
      id = R.id.btn_empty_import;
      MaterialButton btnEmptyImport = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyImport == null) {
        break missingId;
      }

      id = R.id.btn_empty_login;
      MaterialButton btnEmptyLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyLogin == null) {
        break missingId;
      }

      id = R.id.btn_empty_trial;
      MaterialButton btnEmptyTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyTrial == null) {
        break missingId;
      }

      id = R.id.layout_empty_servers;
      LinearLayout layoutEmptyServers = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyServers == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // For example, if only refresh_layout is absent, the five lookups before it pass and the
      // break keeps id as R.id.refresh_layout, so the exception names id/refresh_layout.
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tv_empty_title;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all eight lookups pass. A root of another type
      // with every child present therefore fails here with ClassCastException rather than with the
      // missing-view message.
      return new FragmentGroupServerBinding((FrameLayout) rootView, btnEmptyImport, btnEmptyLogin,
          btnEmptyTrial, layoutEmptyServers, recyclerView, refreshLayout, tvEmptyMessage, tvEmptyTitle);
    }
    // getResourceName gives the id's package:type/entry form, so the message names the view, not a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
