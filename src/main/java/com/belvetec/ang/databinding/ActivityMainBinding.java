/*
 * Wraps the views of the activity_main layout in one object with a typed, non-null field for each
 * widget. There are two ways in: inflate builds the layout from R.layout.activity_main and, if
 * asked, adds it to a parent, and bind takes a view tree that already exists. Both end in bind,
 * which looks up every required ID in a fixed order and passes the results to the private
 * constructor. If any view is missing, bind throws an exception instead of returning a partly
 * filled binding. Once built, the object only holds references and changes nothing in the view
 * tree.
 */
package com.belvetec.ang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.belvetec.ang.R;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot. The fields are
 * public and final and are set once in the constructor, so callers read them directly and cannot
 * point them at other views later.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The top-level view of the inflated layout. It is private and exposed only through getRoot, and
   * it is typed FrameLayout because bind casts the root to that class before building the binding.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below can be marked NonNull because bind returns a binding only after every
   * lookup has returned a view. A layout lacking any of these IDs makes bind throw instead.
   */
  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final MaterialButton btnAccount;

  @NonNull
  public final MaterialButton btnLanguage;

  @NonNull
  public final MaterialButton btnRefreshRemote;

  @NonNull
  public final MaterialButton btnSelectRemoteServer;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView ivBootCat;

  @NonNull
  public final ImageView ivMapCat;

  @NonNull
  public final ImageView ivMapPin;

  @NonNull
  public final ImageView ivPawBottomLeft;

  @NonNull
  public final ImageView ivPawTopLeft;

  @NonNull
  public final ImageView ivPawTopRight;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final ImageView ivWorldMap;

  @NonNull
  public final LinearLayout layoutAppTitle;

  @NonNull
  public final LinearLayout layoutBootContent;

  /**
   * Declared as FrameLayout, unlike the LinearLayout fields around it. The layout must use a
   * FrameLayout or a subclass under this ID, or the typed lookup in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutBootSplash;

  @NonNull
  public final LinearLayout layoutBypassRu;

  @NonNull
  public final LinearLayout layoutConnectionCard;

  @NonNull
  public final LinearLayout layoutCountryChip;

  /**
   * The only ConstraintLayout field. Its type must match the element in the layout, just as every
   * other field's type must.
   */
  @NonNull
  public final ConstraintLayout layoutHome;

  @NonNull
  public final FrameLayout layoutMap;

  @NonNull
  public final LinearLayout layoutServers;

  @NonNull
  public final LinearLayout layoutStats;

  @NonNull
  public final LinearLayout layoutStatusChip;

  @NonNull
  public final LinearLayout layoutTest;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final MaterialSwitch switchBypassRu;

  @NonNull
  public final TabLayout tabGroup;

  /**
   * This is the androidx.appcompat Toolbar imported above, not android.widget.Toolbar. A platform
   * Toolbar in the layout under this ID would fail the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAppTitle;

  @NonNull
  public final TextView tvBootCommand;

  @NonNull
  public final TextView tvBootCursor;

  @NonNull
  public final TextView tvBootTitle;

  @NonNull
  public final TextView tvBypassRuHint;

  @NonNull
  public final TextView tvCatMeow;

  @NonNull
  public final TextView tvConnectionCountry;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvFabLabel;

  @NonNull
  public final TextView tvRemoteHint;

  @NonNull
  public final TextView tvRoutingMode;

  @NonNull
  public final TextView tvSelectedServer;

  @NonNull
  public final TextView tvSessionDownload;

  @NonNull
  public final TextView tvSessionTime;

  @NonNull
  public final TextView tvSessionUpload;

  @NonNull
  public final TextView tvTestState;

  @NonNull
  public final TextView tvTitleCursor;

  /**
   * Typed as plain View, so any widget class in the layout under this ID is accepted without a
   * cast failure. The same holds for viewMapGlow.
   */
  @NonNull
  public final View viewCatOrbit;

  @NonNull
  public final View viewMapGlow;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so bind is the only place a binding is created, and every argument has passed bind's
   * null check. The parameters must stay in the same order as the arguments in bind's constructor
   * call. Long runs share one type, such as the ImageViews and TextViews, so two swapped
   * neighbours would still compile but would put the wrong widget in a field.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull MaterialButton btnAccount,
      @NonNull MaterialButton btnLanguage, @NonNull MaterialButton btnRefreshRemote,
      @NonNull MaterialButton btnSelectRemoteServer, @NonNull FloatingActionButton fab,
      @NonNull ImageView ivBootCat, @NonNull ImageView ivMapCat, @NonNull ImageView ivMapPin,
      @NonNull ImageView ivPawBottomLeft, @NonNull ImageView ivPawTopLeft,
      @NonNull ImageView ivPawTopRight, @NonNull ImageView ivStatusIcon,
      @NonNull ImageView ivWorldMap, @NonNull LinearLayout layoutAppTitle,
      @NonNull LinearLayout layoutBootContent, @NonNull FrameLayout layoutBootSplash,
      @NonNull LinearLayout layoutBypassRu, @NonNull LinearLayout layoutConnectionCard,
      @NonNull LinearLayout layoutCountryChip, @NonNull ConstraintLayout layoutHome,
      @NonNull FrameLayout layoutMap, @NonNull LinearLayout layoutServers,
      @NonNull LinearLayout layoutStats, @NonNull LinearLayout layoutStatusChip,
      @NonNull LinearLayout layoutTest, @NonNull LinearProgressIndicator progressBar,
      @NonNull MaterialSwitch switchBypassRu, @NonNull TabLayout tabGroup,
      @NonNull Toolbar toolbar, @NonNull TextView tvAppTitle, @NonNull TextView tvBootCommand,
      @NonNull TextView tvBootCursor, @NonNull TextView tvBootTitle,
      @NonNull TextView tvBypassRuHint, @NonNull TextView tvCatMeow,
      @NonNull TextView tvConnectionCountry, @NonNull TextView tvConnectionStatus,
      @NonNull TextView tvFabLabel, @NonNull TextView tvRemoteHint,
      @NonNull TextView tvRoutingMode, @NonNull TextView tvSelectedServer,
      @NonNull TextView tvSessionDownload, @NonNull TextView tvSessionTime,
      @NonNull TextView tvSessionUpload, @NonNull TextView tvTestState,
      @NonNull TextView tvTitleCursor, @NonNull View viewCatOrbit, @NonNull View viewMapGlow,
      @NonNull ViewPager2 viewPager) {
    // Plain stores with no checks or side effects, so their order does not matter. Only the match
    // between parameter position and field matters.
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnAccount = btnAccount;
    this.btnLanguage = btnLanguage;
    this.btnRefreshRemote = btnRefreshRemote;
    this.btnSelectRemoteServer = btnSelectRemoteServer;
    this.fab = fab;
    this.ivBootCat = ivBootCat;
    this.ivMapCat = ivMapCat;
    this.ivMapPin = ivMapPin;
    this.ivPawBottomLeft = ivPawBottomLeft;
    this.ivPawTopLeft = ivPawTopLeft;
    this.ivPawTopRight = ivPawTopRight;
    this.ivStatusIcon = ivStatusIcon;
    this.ivWorldMap = ivWorldMap;
    this.layoutAppTitle = layoutAppTitle;
    this.layoutBootContent = layoutBootContent;
    this.layoutBootSplash = layoutBootSplash;
    this.layoutBypassRu = layoutBypassRu;
    this.layoutConnectionCard = layoutConnectionCard;
    this.layoutCountryChip = layoutCountryChip;
    this.layoutHome = layoutHome;
    this.layoutMap = layoutMap;
    this.layoutServers = layoutServers;
    this.layoutStats = layoutStats;
    this.layoutStatusChip = layoutStatusChip;
    this.layoutTest = layoutTest;
    this.progressBar = progressBar;
    this.switchBypassRu = switchBypassRu;
    this.tabGroup = tabGroup;
    this.toolbar = toolbar;
    this.tvAppTitle = tvAppTitle;
    this.tvBootCommand = tvBootCommand;
    this.tvBootCursor = tvBootCursor;
    this.tvBootTitle = tvBootTitle;
    this.tvBypassRuHint = tvBypassRuHint;
    this.tvCatMeow = tvCatMeow;
    this.tvConnectionCountry = tvConnectionCountry;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvFabLabel = tvFabLabel;
    this.tvRemoteHint = tvRemoteHint;
    this.tvRoutingMode = tvRoutingMode;
    this.tvSelectedServer = tvSelectedServer;
    this.tvSessionDownload = tvSessionDownload;
    this.tvSessionTime = tvSessionTime;
    this.tvSessionUpload = tvSessionUpload;
    this.tvTestState = tvTestState;
    this.tvTitleCursor = tvTitleCursor;
    this.viewCatOrbit = viewCatOrbit;
    this.viewMapGlow = viewMapGlow;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows the return type from View to FrameLayout, a covariant override, so callers get the
    // concrete root class without casting.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and never attaches. Layout parameters on the XML root are then not resolved
    // against a parent, and the caller must put getRoot into a view hierarchy itself, for example
    // through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false, even when attachToParent is true.
    // LayoutInflater.inflate with attachToRoot true returns the parent instead of the inflated
    // root, and bind would then search the wrong view. Passing the parent still lets the inflater
    // create layout parameters that suit it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is done by hand here instead. When attachToParent is true, parent must not be
    // null, because a null parent makes this addView call throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView. If a view is missing, bind throws while the root is already attached
    // to the parent.
    return bind(root);
  }

  /**
   * Also serves code that inflated the layout elsewhere. ViewBindings.findChildViewById searches
   * the children of rootView and their subtrees, not rootView itself. It returns the first match
   * in child order, so a duplicated ID resolves to the earliest occurrence. A rootView that is not
   * a ViewGroup finds nothing and fails on the first ID.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID, which is reported in the exception below.
    int id;
    // A labelled block instead of one check per return. Any break jumps past the return at the end
    // of the block to the error handling that follows it. Falling through the block normally
    // cannot happen, because it ends in a return.
    missingId: {
      // id is assigned before each lookup so that, after a break, it still names the view that
      // failed.
      id = R.id.bottom_nav;
      // The lookup is generic, and Java casts the result to the declared variable type at this
      // assignment. A view of an unrelated class under this ID throws a ClassCastException here,
      // before the null check.
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btn_account;
      MaterialButton btnAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAccount == null) {
        break missingId;
      }

      id = R.id.btn_language;
      MaterialButton btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btn_refresh_remote;
      MaterialButton btnRefreshRemote = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshRemote == null) {
        break missingId;
      }

      id = R.id.btn_select_remote_server;
      MaterialButton btnSelectRemoteServer = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectRemoteServer == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.iv_boot_cat;
      ImageView ivBootCat = ViewBindings.findChildViewById(rootView, id);
      if (ivBootCat == null) {
        break missingId;
      }

      id = R.id.iv_map_cat;
      ImageView ivMapCat = ViewBindings.findChildViewById(rootView, id);
      if (ivMapCat == null) {
        break missingId;
      }

      id = R.id.iv_map_pin;
      ImageView ivMapPin = ViewBindings.findChildViewById(rootView, id);
      if (ivMapPin == null) {
        break missingId;
      }

      id = R.id.iv_paw_bottom_left;
      ImageView ivPawBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivPawBottomLeft == null) {
        break missingId;
      }

      id = R.id.iv_paw_top_left;
      ImageView ivPawTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivPawTopLeft == null) {
        break missingId;
      }

      id = R.id.iv_paw_top_right;
      ImageView ivPawTopRight = ViewBindings.findChildViewById(rootView, id);
      if (ivPawTopRight == null) {
        break missingId;
      }

      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.iv_world_map;
      ImageView ivWorldMap = ViewBindings.findChildViewById(rootView, id);
      if (ivWorldMap == null) {
        break missingId;
      }

      id = R.id.layout_app_title;
      LinearLayout layoutAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppTitle == null) {
        break missingId;
      }

      id = R.id.layout_boot_content;
      LinearLayout layoutBootContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutBootContent == null) {
        break missingId;
      }

      id = R.id.layout_boot_splash;
      // One of the few non-LinearLayout lookups in the layout group. The FrameLayout variable type
      // must match the layout's element, or the implicit cast fails.
      FrameLayout layoutBootSplash = ViewBindings.findChildViewById(rootView, id);
      if (layoutBootSplash == null) {
        break missingId;
      }

      id = R.id.layout_bypass_ru;
      LinearLayout layoutBypassRu = ViewBindings.findChildViewById(rootView, id);
      if (layoutBypassRu == null) {
        break missingId;
      }

      id = R.id.layout_connection_card;
      LinearLayout layoutConnectionCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectionCard == null) {
        break missingId;
      }

      id = R.id.layout_country_chip;
      LinearLayout layoutCountryChip = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountryChip == null) {
        break missingId;
      }

      id = R.id.layout_home;
      // Must resolve to a ConstraintLayout or a subclass, so a layout that swaps this container
      // for another ViewGroup breaks bind.
      ConstraintLayout layoutHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutHome == null) {
        break missingId;
      }

      id = R.id.layout_map;
      FrameLayout layoutMap = ViewBindings.findChildViewById(rootView, id);
      if (layoutMap == null) {
        break missingId;
      }

      id = R.id.layout_servers;
      LinearLayout layoutServers = ViewBindings.findChildViewById(rootView, id);
      if (layoutServers == null) {
        break missingId;
      }

      id = R.id.layout_stats;
      LinearLayout layoutStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutStats == null) {
        break missingId;
      }

      id = R.id.layout_status_chip;
      LinearLayout layoutStatusChip = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatusChip == null) {
        break missingId;
      }

      id = R.id.layout_test;
      LinearLayout layoutTest = ViewBindings.findChildViewById(rootView, id);
      if (layoutTest == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.switch_bypass_ru;
      MaterialSwitch switchBypassRu = ViewBindings.findChildViewById(rootView, id);
      if (switchBypassRu == null) {
        break missingId;
      }

      id = R.id.tab_group;
      TabLayout tabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The variable is the androidx.appcompat Toolbar, so the layout must use that class or a
      // subclass under this ID.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_app_title;
      TextView tvAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppTitle == null) {
        break missingId;
      }

      id = R.id.tv_boot_command;
      TextView tvBootCommand = ViewBindings.findChildViewById(rootView, id);
      if (tvBootCommand == null) {
        break missingId;
      }

      id = R.id.tv_boot_cursor;
      TextView tvBootCursor = ViewBindings.findChildViewById(rootView, id);
      if (tvBootCursor == null) {
        break missingId;
      }

      id = R.id.tv_boot_title;
      TextView tvBootTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBootTitle == null) {
        break missingId;
      }

      id = R.id.tv_bypass_ru_hint;
      TextView tvBypassRuHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBypassRuHint == null) {
        break missingId;
      }

      id = R.id.tv_cat_meow;
      TextView tvCatMeow = ViewBindings.findChildViewById(rootView, id);
      if (tvCatMeow == null) {
        break missingId;
      }

      id = R.id.tv_connection_country;
      TextView tvConnectionCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionCountry == null) {
        break missingId;
      }

      id = R.id.tv_connection_status;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tv_fab_label;
      TextView tvFabLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFabLabel == null) {
        break missingId;
      }

      id = R.id.tv_remote_hint;
      TextView tvRemoteHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoteHint == null) {
        break missingId;
      }

      id = R.id.tv_routing_mode;
      TextView tvRoutingMode = ViewBindings.findChildViewById(rootView, id);
      if (tvRoutingMode == null) {
        break missingId;
      }

      id = R.id.tv_selected_server;
      TextView tvSelectedServer = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedServer == null) {
        break missingId;
      }

      id = R.id.tv_session_download;
      TextView tvSessionDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionDownload == null) {
        break missingId;
      }

      id = R.id.tv_session_time;
      TextView tvSessionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionTime == null) {
        break missingId;
      }

      id = R.id.tv_session_upload;
      TextView tvSessionUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionUpload == null) {
        break missingId;
      }

      id = R.id.tv_test_state;
      TextView tvTestState = ViewBindings.findChildViewById(rootView, id);
      if (tvTestState == null) {
        break missingId;
      }

      id = R.id.tv_title_cursor;
      TextView tvTitleCursor = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCursor == null) {
        break missingId;
      }

      id = R.id.view_cat_orbit;
      // Declared as View, so the implicit cast cannot fail and only a missing ID can stop this
      // step. The same holds for view_map_glow next.
      View viewCatOrbit = ViewBindings.findChildViewById(rootView, id);
      if (viewCatOrbit == null) {
        break missingId;
      }

      id = R.id.view_map_glow;
      View viewMapGlow = ViewBindings.findChildViewById(rootView, id);
      if (viewMapGlow == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The last lookup. Reaching the constructor call below means every ID from bottom_nav to
      // view_pager was found.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only here, after all lookups succeed. A layout whose root
      // is another class therefore throws a ClassCastException, not the missing-view
      // NullPointerException. The constructor arguments must follow the order of its parameter
      // list.
      return new ActivityMainBinding((FrameLayout) rootView, bottomNav, btnAccount, btnLanguage,
          btnRefreshRemote, btnSelectRemoteServer, fab, ivBootCat, ivMapCat, ivMapPin,
          ivPawBottomLeft, ivPawTopLeft, ivPawTopRight, ivStatusIcon, ivWorldMap, layoutAppTitle,
          layoutBootContent, layoutBootSplash, layoutBypassRu, layoutConnectionCard,
          layoutCountryChip, layoutHome, layoutMap, layoutServers, layoutStats, layoutStatusChip,
          layoutTest, progressBar, switchBypassRu, tabGroup, toolbar, tvAppTitle, tvBootCommand,
          tvBootCursor, tvBootTitle, tvBypassRuHint, tvCatMeow, tvConnectionCountry,
          tvConnectionStatus, tvFabLabel, tvRemoteHint, tvRoutingMode, tvSelectedServer,
          tvSessionDownload, tvSessionTime, tvSessionUpload, tvTestState, tvTitleCursor,
          viewCatOrbit, viewMapGlow, viewPager);
    }
    // Only reached by a break, so id still holds the ID of the first view that was not found.
    // Views later in the sequence are never checked, so a layout missing several views reports
    // just one per run. getResourceName yields the full "package:id/entry" name, for example
    // "com.belvetec.ang:id/fab".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, so a caller sees which ID broke
    // binding. No binding object is created in this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
