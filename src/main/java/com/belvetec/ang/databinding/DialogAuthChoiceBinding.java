/*
 * Binds the views of the dialog_auth_choice layout to typed fields, so callers reach its tab
 * strip, three panels, four text inputs, four buttons and two status texts without their own
 * findViewById calls. inflate turns the layout into a view tree and hands the root to bind. bind
 * resolves all fourteen required ids in a fixed order and stops at the first absent one, reporting
 * its resource name. Otherwise it passes the views and the root to the private constructor. Every
 * field is final, so a binding stays tied to the one tree it was built from.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.belvetec.ang.R;

/**
 * The constructor is private, so every instance comes from bind, either directly or through
 * inflate, and only after every lookup has succeeded.
 */
public final class DialogAuthChoiceBinding implements ViewBinding {
  /**
   * Holds the view that bind received, cast to LinearLayout, and getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEmailLogin;

  @NonNull
  public final MaterialButton btnEmailRegister;

  @NonNull
  public final MaterialButton btnOpenTgBot;

  @NonNull
  public final MaterialButton btnSiteCodeLogin;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etPasswordConfirm;

  @NonNull
  public final TextInputEditText etSiteCode;

  @NonNull
  public final LinearLayout panelCode;

  @NonNull
  public final LinearLayout panelEmail;

  @NonNull
  public final LinearLayout panelTelegram;

  @NonNull
  public final TabLayout tabAuthMethods;

  @NonNull
  public final TextView tvEmailStatus;

  @NonNull
  public final TextView tvLinkCode;

  private DialogAuthChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEmailLogin, @NonNull MaterialButton btnEmailRegister,
      @NonNull MaterialButton btnOpenTgBot, @NonNull MaterialButton btnSiteCodeLogin,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etPasswordConfirm, @NonNull TextInputEditText etSiteCode, @NonNull LinearLayout panelCode,
      @NonNull LinearLayout panelEmail, @NonNull LinearLayout panelTelegram,
      @NonNull TabLayout tabAuthMethods, @NonNull TextView tvEmailStatus,
      @NonNull TextView tvLinkCode) {
    this.rootView = rootView;
    this.btnEmailLogin = btnEmailLogin;
    this.btnEmailRegister = btnEmailRegister;
    this.btnOpenTgBot = btnOpenTgBot;
    this.btnSiteCodeLogin = btnSiteCodeLogin;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etPasswordConfirm = etPasswordConfirm;
    this.etSiteCode = etSiteCode;
    this.panelCode = panelCode;
    this.panelEmail = panelEmail;
    this.panelTelegram = panelTelegram;
    this.tabAuthMethods = tabAuthMethods;
    this.tvEmailStatus = tvEmailStatus;
    this.tvLinkCode = tvLinkCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAuthChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and it is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAuthChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent still supplies layout params for the
    // root. Attaching is done by hand below so that bind gets the inflated root, not the parent
    // that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.dialog_auth_choice, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAuthChoiceBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding that view's id.
    // Reaching the return means all fourteen views were found.
    missingId: {
      id = R.id.btn_email_login;
      // The generic result is cast to the declared type at this assignment, so a view found under
      // this id but of another class throws ClassCastException.
      MaterialButton btnEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailLogin == null) {
        break missingId;
      }

      id = R.id.btn_email_register;
      MaterialButton btnEmailRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailRegister == null) {
        break missingId;
      }

      id = R.id.btn_open_tg_bot;
      MaterialButton btnOpenTgBot = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenTgBot == null) {
        break missingId;
      }

      id = R.id.btn_site_code_login;
      MaterialButton btnSiteCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnSiteCodeLogin == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_site_code;
      TextInputEditText etSiteCode = ViewBindings.findChildViewById(rootView, id);
      if (etSiteCode == null) {
        break missingId;
      }

      id = R.id.panel_code;
      LinearLayout panelCode = ViewBindings.findChildViewById(rootView, id);
      if (panelCode == null) {
        break missingId;
      }

      id = R.id.panel_email;
      LinearLayout panelEmail = ViewBindings.findChildViewById(rootView, id);
      if (panelEmail == null) {
        break missingId;
      }

      id = R.id.panel_telegram;
      LinearLayout panelTelegram = ViewBindings.findChildViewById(rootView, id);
      if (panelTelegram == null) {
        break missingId;
      }

      id = R.id.tab_auth_methods;
      TabLayout tabAuthMethods = ViewBindings.findChildViewById(rootView, id);
      if (tabAuthMethods == null) {
        break missingId;
      }

      id = R.id.tv_email_status;
      TextView tvEmailStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailStatus == null) {
        break missingId;
      }

      id = R.id.tv_link_code;
      TextView tvLinkCode = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkCode == null) {
        break missingId;
      }

      // This lookup runs last, so when several views are absent the message names the earliest one
      // in this sequence. For example, with et_email and et_password_confirm both absent, et_email
      // is reported.
      id = R.id.et_password_confirm;
      TextInputEditText etPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordConfirm == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order, so etPasswordConfirm goes
      // between etPassword and etSiteCode.
      return new DialogAuthChoiceBinding((LinearLayout) rootView, btnEmailLogin, btnEmailRegister,
          btnOpenTgBot, btnSiteCodeLogin, etEmail, etPassword, etPasswordConfirm, etSiteCode, panelCode, panelEmail,
          panelTelegram, tabAuthMethods, tvEmailStatus, tvLinkCode);
    }
    // getResourceName turns the numeric id into its package:type/entry form, such as
    // package:id/tv_link_code, so the message shows the layout id by name.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException at bind time, before any field could
    // be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
