/*
 * Produces one value per call to produce(), choosing the work by the integer id fixed at
 * construction and applying it to the one target object stored beside it. The target is cast to
 * whatever type the chosen case needs, so id and target must agree or a ClassCastException leaves
 * produce(). The cases build a SQLiteOpenHelper, size an in-memory cache from the device's memory
 * class, inflate screen layouts into holder objects, list classpath directories and archives, and
 * run workers or pending tasks. Cases that act only for their side effect return the shared
 * UnitValue instance, and the layout cases log and return null when a required view is missing.
 * Every throwable, checked ones included, is rethrown unwrapped through rethrow.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Worker;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.netcat.vpn.R;
import com.belvetec.ang.ui.CheckUpdateActivity;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.PerAppProxyActivity;
import com.belvetec.ang.ui.ScannerActivity;
import com.belvetec.ang.ui.TaskerActivity;

import io.github.g00fy2.quickie.QRScannerActivity;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/* Produces a value chosen by id from the captured target object. */
public final class DispatchingFactory implements Producer {
    /**
     * Selects the branch taken by produce(). It is final and set only in the constructor, so one
     * instance always does the same kind of work. Ids 1, 3 to 9 and 11 to 20 have their own cases;
     * any other value, such as 0, 2 or 10, falls to the default branch, which treats target as a
     * Worker.
     */
    public final int id;
    /**
     * The single input for whichever case id selects. Its runtime type must match that case's
     * cast, for example a MainActivity for id 11 or a Connection for id 7, or produce() throws
     * ClassCastException. Id 6 hands a null target back unchanged.
     */
    public final Object target;

    /**
     * Stores the pair without any check, so an id that does not match its target is only detected
     * when produce() runs and the cast fails.
     */
    public DispatchingFactory(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    /**
     * Runs the case chosen by id against target and returns its result. That result is the shared
     * unit value for side-effect cases, null when a required view is missing or the cache fraction
     * is out of range, and otherwise the object the case built. Nothing is kept between calls, so
     * a second call inflates the layout again, builds a new helper, or registers another listener.
     */
    @Override
    public final Object produce() {
        // The whole switch sits inside this try so that checked exceptions from any case can pass
        // through rethrow unchanged, not wrapped, even though produce() declares none. Examples
        // are IOException from ClassLoader.getResources and URISyntaxException from URL.toURI.
        try {
            // Read once into a local so the switch reads the final field a single time.
            int i = this.id;
            // Fetched before the switch so that ids 7, 14, 17 and 20 all return this same shared
            // instance.
            UnitValue unit = UnitValue.INSTANCE;
            switch (i) {
                case 1:
                    // Id 1: passes the target to the static Unwrapper.unwrap and returns whatever
                    // that yields.
                    return Unwrapper.unwrap((Unwrapper) this.target);
                case 3:
                    // Id 3: converts the ValuePair target through Mappers.fromPair and returns the
                    // result.
                    return Mappers.fromPair((ValuePair) this.target);
                case 4:
                    // Id 4: asks the TrackerContext to open a database under the fixed name
                    // ":memory:", which SQLite reserves for a database held in memory rather than
                    // in a file.
                    return ((TrackerContext) this.target).open(":memory:");
                case 5:
                    // Id 5: builds a SQLiteOpenHelper from the config. Only a non-null source with
                    // noBackup set is relocated under the no-backup directory. Every other
                    // combination passes source through as given, null included.
                    DatabaseConfig databaseConfig = (DatabaseConfig) this.target;
                    String str = databaseConfig.source;
                    SQLiteOpenHelper databaseHelper;
                    // Example: source "app.db" with noBackup true takes the else branch and
                    // becomes the absolute path of app.db inside getNoBackupFilesDir(). A null
                    // source, or any source with noBackup false, goes straight to DatabaseHelper
                    // unchanged.
                    if (str == null || !databaseConfig.noBackup) {
                        Context context = databaseConfig.context;
                        String str2 = databaseConfig.source;
                        // Each branch gives the helper a fresh ActionDelegate built with code 14,
                        // plus the config's cache and strict flag, so the two branches differ only
                        // in the name passed.
                        ActionDelegate delegate = new ActionDelegate(14);
                        MemoryCache cache = databaseConfig.cache;
                        boolean z = databaseConfig.strict;
                        databaseHelper = new DatabaseHelper(context, str2, delegate, cache, z);
                    } else {
                        Context context2 = databaseConfig.context;
                        // getClass() serves as a null check: a null context throws
                        // NullPointerException here, before any path is built.
                        context2.getClass();
                        // The no-backup directory is required to be non-null. A null directory
                        // throws here rather than letting new File(null, str) resolve str as a
                        // relative path.
                        File file2 = new File((File) Objects.requireNonNull(context2.getNoBackupFilesDir()), str);
                        Context context3 = databaseConfig.context;
                        // The absolute path, not the bare source name, is what reaches the helper
                        // in this branch, so the database file lives in the no-backup directory.
                        String absolutePath = file2.getAbsolutePath();
                        ActionDelegate delegate2 = new ActionDelegate(14);
                        MemoryCache cache2 = databaseConfig.cache;
                        boolean z2 = databaseConfig.strict;
                        databaseHelper = new DatabaseHelper(context3, absolutePath, delegate2, cache2, z2);
                    }
                    // Applied after either branch, so both kinds of helper get the config's
                    // write-ahead-logging setting before they are returned.
                    databaseHelper.setWriteAheadLoggingEnabled(databaseConfig.writeAhead);
                    return databaseHelper;
                case 6:
                    // Id 6: returns the target itself viewed as a List. The element type is
                    // unchecked, and a null target comes back as null.
                    return (List) this.target;
                case 7:
                    // Id 7: writes one frame through the connection's writer for its side effect
                    // and returns the unit value.
                    Connection connection = (Connection) this.target;
                    // Null check on the target before its writer field is read.
                    connection.getClass();
                    try {
                        // Only IOException is handled. On failure the connection is closed with
                        // PROTOCOL_ERROR given as both codes together with the cause, and the case
                        // still returns unit, so the return value alone does not show that the
                        // write failed.
                        connection.writer.writeFrame(2, 0, false);
                    } catch (IOException e) {
                        ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
                        connection.close(errorCode, errorCode, e);
                    }
                    return unit;
                case 8:
                    // Id 8: builds a memory cache sized as a fraction of the app's memory class.
                    // The holder's context field is cast to Context, so it must hold one.
                    Context context4 = (Context) ((PermissionRequester) this.target).context;
                    // The fraction defaults to 0.2 of the memory class and drops to 0.15 on
                    // devices that report low RAM.
                    double d = 0.2d;
                    try {
                        // Any exception in this lookup leaves the fraction at 0.2. That includes a
                        // missing ActivityManager, which the getClass() null check turns into
                        // NullPointerException.
                        Object systemService = context4.getSystemService(ActivityManager.class);
                        systemService.getClass();
                        if (((ActivityManager) systemService).isLowRamDevice()) {
                            d = 0.15d;
                        }
                    } catch (Exception unused) {
                    }
                    // Keeps the fraction inside [0.0, 1.0]. A value outside that range logs a
                    // warning and makes the case return null instead of a cache.
                    if (0.0d <= d && d <= 1.0d) {
                        // The same MemoryCache object is handed both to the store chosen below and
                        // to the returned CacheSnapshot.
                        MemoryCache memoryCache = new MemoryCache(4, false);
                        // Memory class in megabytes, 256 when it cannot be read
                        int memoryClass = 256;
                        try {
                            Object systemService2 = context4.getSystemService(ActivityManager.class);
                            systemService2.getClass();
                            ActivityManager activityManager = (ActivityManager) systemService2;
                            // Bit 1048576 (1 << 20) of ApplicationInfo.flags is FLAG_LARGE_HEAP.
                            // Apps that request a large heap are sized from getLargeMemoryClass,
                            // and all others from getMemoryClass. Any exception keeps the 256
                            // fallback.
                            boolean z3 = (context4.getApplicationInfo().flags & 1048576) != 0;
                            memoryClass = z3 ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass();
                        } catch (Exception unused2) {
                        }
                        // Converts megabytes to bytes, applies the fraction and truncates toward
                        // zero. Example: memoryClass 256 with d 0.2 gives 256 * 1048576 =
                        // 268435456 bytes, times 0.2 is 53687091.2, stored as 53687091. On a
                        // low-RAM device d 0.15 gives 40265318. The long multiply avoids int
                        // overflow for memory classes of 2048 MB or more.
                        long j = (long) (d * (memoryClass * 1048576L));
                        // A positive byte budget gets a BoundedCache limited to j bytes. A budget
                        // of zero or less falls back to an ActionDelegate built with code 5 around
                        // the same memory cache.
                        CacheStore cacheStore = j > 0L ? new BoundedCache(j, memoryCache) : new ActionDelegate(5, memoryCache);
                        return new CacheSnapshot(cacheStore, memoryCache);
                    }
                    // Reached only for an out-of-range fraction. The warning is logged and the
                    // caller receives null, so callers of id 8 must handle a missing cache.
                    Logger.warn("percent must be in the range [0.0, 1.0].");
                    return null;
                case 9:
                    // Id 9: true when the holder's state is not active or is done. It is false
                    // only while the state is active and not yet done.
                    State state = ((StateHolder) this.target).state;
                    return Boolean.valueOf(!state.isActive() || state.isDone());
                case 11:
                    // Id 11: inflates the main screen layout with no parent and no attachment,
                    // then gathers its views into a MainViewHolder.
                    MainActivity mainActivity = (MainActivity) this.target;
                    View viewInflate7 = mainActivity.getLayoutInflater().inflate(R.layout.activity_main, null, false);
                    // Before each lookup, i15 is set to the id about to be checked. When any
                    // lookup returns null, the nested ifs fall through to the log call with i15
                    // naming exactly the first missing view.
                    int i15 = R.id.bottom_nav;
                    // ResultUtils.findView searches the inflated root for the id. The result is
                    // cast to the expected widget type, so a view of the wrong class throws
                    // ClassCastException, which is different from a missing view.
                    BottomNavigationView bottomNavigationView = (BottomNavigationView) ResultUtils.findView(viewInflate7, R.id.bottom_nav);
                    if (bottomNavigationView != null) {
                        i15 = R.id.btn_account;
                        MaterialButton materialButton = (MaterialButton) ResultUtils.findView(viewInflate7, R.id.btn_account);
                        if (materialButton != null) {
                            i15 = R.id.btn_language;
                            MaterialButton materialButton2 = (MaterialButton) ResultUtils.findView(viewInflate7, R.id.btn_language);
                            if (materialButton2 != null) {
                                i15 = R.id.btn_refresh_remote;
                                MaterialButton materialButton3 = (MaterialButton) ResultUtils.findView(viewInflate7, R.id.btn_refresh_remote);
                                if (materialButton3 != null) {
                                    i15 = R.id.btn_select_remote_server;
                                    MaterialButton materialButton4 = (MaterialButton) ResultUtils.findView(viewInflate7, R.id.btn_select_remote_server);
                                    if (materialButton4 != null) {
                                        i15 = R.id.dns_ad_block_hint;
                                        // Some views, like this hint text, are only checked for
                                        // presence and never kept. The layout must contain them,
                                        // but the holder receives no reference to them.
                                        if (((TextView) ResultUtils.findView(viewInflate7, R.id.dns_ad_block_hint)) != null) {
                                            i15 = R.id.fab;
                                            FloatingActionButton floatingActionButton = (FloatingActionButton) ResultUtils.findView(viewInflate7, R.id.fab);
                                            if (floatingActionButton != null) {
                                                i15 = R.id.game_mode_hint;
                                                TextView textView4 = (TextView) ResultUtils.findView(viewInflate7, R.id.game_mode_hint);
                                                if (textView4 != null) {
                                                    i15 = R.id.iv_boot_brella;
                                                    // The decorative images checked in this run must
                                                    // exist but are not passed to MainViewHolder. Only
                                                    // the map image and the status icon further on are
                                                    // kept.
                                                    if (((ImageView) ResultUtils.findView(viewInflate7, R.id.iv_boot_brella)) != null) {
                                                        i15 = R.id.iv_brella_spark_bottom_left;
                                                        if (((ImageView) ResultUtils.findView(viewInflate7, R.id.iv_brella_spark_bottom_left)) != null) {
                                                            i15 = R.id.iv_brella_spark_top_left;
                                                            if (((ImageView) ResultUtils.findView(viewInflate7, R.id.iv_brella_spark_top_left)) != null) {
                                                                i15 = R.id.iv_brella_spark_top_right;
                                                                if (((ImageView) ResultUtils.findView(viewInflate7, R.id.iv_brella_spark_top_right)) != null) {
                                                                    i15 = R.id.iv_map_brella;
                                                                    // Kept: this image and the status icon below become
                                                                    // holder arguments, unlike the neighbouring images
                                                                    // that are only checked.
                                                                    ImageView imageView = (ImageView) ResultUtils.findView(viewInflate7, R.id.iv_map_brella);
                                                                    if (imageView != null) {
                                                                        i15 = R.id.iv_map_pin;
                                                                        if (((ImageView) ResultUtils.findView(viewInflate7, R.id.iv_map_pin)) != null) {
                                                                            i15 = R.id.iv_status_icon;
                                                                            ImageView imageView2 = (ImageView) ResultUtils.findView(viewInflate7, R.id.iv_status_icon);
                                                                            if (imageView2 != null) {
                                                                                i15 = R.id.iv_world_map;
                                                                                if (((ImageView) ResultUtils.findView(viewInflate7, R.id.iv_world_map)) != null) {
                                                                                    i15 = R.id.layout_app_title;
                                                                                    if (((LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_app_title)) != null) {
                                                                                        i15 = R.id.layout_boot_content;
                                                                                        if (((LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_boot_content)) != null) {
                                                                                            i15 = R.id.layout_boot_splash;
                                                                                            // The splash container is kept as a FrameLayout, so
                                                                                            // its element in the layout must be one.
                                                                                            FrameLayout frameLayout = (FrameLayout) ResultUtils.findView(viewInflate7, R.id.layout_boot_splash);
                                                                                            if (frameLayout != null) {
                                                                                                i15 = R.id.layout_bypass_ru;
                                                                                                if (((LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_bypass_ru)) != null) {
                                                                                                    i15 = R.id.layout_connection_card;
                                                                                                    if (((LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_connection_card)) != null) {
                                                                                                        i15 = R.id.layout_country_chip;
                                                                                                        if (((LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_country_chip)) != null) {
                                                                                                            i15 = R.id.layout_home;
                                                                                                            // The home area is looked up as a NestedScrollView
                                                                                                            // from androidx.core, not a plain ScrollView.
                                                                                                            // Changing its type in the layout would throw at
                                                                                                            // this cast.
                                                                                                            NestedScrollView nestedScrollView = (NestedScrollView) ResultUtils.findView(viewInflate7, R.id.layout_home);
                                                                                                            if (nestedScrollView != null) {
                                                                                                                i15 = R.id.layout_map;
                                                                                                                if (((FrameLayout) ResultUtils.findView(viewInflate7, R.id.layout_map)) != null) {
                                                                                                                    i15 = R.id.layout_remote_config_card;
                                                                                                                    // The remote config card must exist but is not
                                                                                                                    // passed on, so the holder has no field for it.
                                                                                                                    if (((MaterialCardView) ResultUtils.findView(viewInflate7, R.id.layout_remote_config_card)) != null) {
                                                                                                                        i15 = R.id.layout_servers;
                                                                                                                        LinearLayout linearLayout7 = (LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_servers);
                                                                                                                        if (linearLayout7 != null) {
                                                                                                                            i15 = R.id.layout_stats;
                                                                                                                            if (((LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_stats)) != null) {
                                                                                                                                i15 = R.id.layout_status_chip;
                                                                                                                                LinearLayout linearLayout8 = (LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_status_chip);
                                                                                                                                if (linearLayout8 != null) {
                                                                                                                                    i15 = R.id.layout_test;
                                                                                                                                    LinearLayout linearLayout9 = (LinearLayout) ResultUtils.findView(viewInflate7, R.id.layout_test);
                                                                                                                                    if (linearLayout9 != null) {
                                                                                                                                        i15 = R.id.netcat_choose_games;
                                                                                                                                        MaterialButton materialButton5 = (MaterialButton) ResultUtils.findView(viewInflate7, R.id.netcat_choose_games);
                                                                                                                                        if (materialButton5 != null) {
                                                                                                                                            i15 = R.id.netcat_choose_location;
                                                                                                                                            MaterialButton materialButton6 = (MaterialButton) ResultUtils.findView(viewInflate7, R.id.netcat_choose_location);
                                                                                                                                            if (materialButton6 != null) {
                                                                                                                                                i15 = R.id.netcat_connect_action;
                                                                                                                                                LinearLayout linearLayout10 = (LinearLayout) ResultUtils.findView(viewInflate7, R.id.netcat_connect_action);
                                                                                                                                                if (linearLayout10 != null) {
                                                                                                                                                    i15 = R.id.netcat_title_cat;
                                                                                                                                                    ImageView imageView3 = (ImageView) ResultUtils.findView(viewInflate7, R.id.netcat_title_cat);
                                                                                                                                                    if (imageView3 != null) {
                                                                                                                                                        i15 = R.id.progress_bar;
                                                                                                                                                        // The progress indicator is required but not kept,
                                                                                                                                                        // so any access to it must go through the layout
                                                                                                                                                        // root rather than the holder.
                                                                                                                                                        if (((LinearProgressIndicator) ResultUtils.findView(viewInflate7, R.id.progress_bar)) != null) {
                                                                                                                                                            i15 = R.id.switch_bypass_ru;
                                                                                                                                                            MaterialSwitch materialSwitch = (MaterialSwitch) ResultUtils.findView(viewInflate7, R.id.switch_bypass_ru);
                                                                                                                                                            if (materialSwitch != null) {
                                                                                                                                                                i15 = R.id.switch_dns_ad_block;
                                                                                                                                                                MaterialSwitch materialSwitch2 = (MaterialSwitch) ResultUtils.findView(viewInflate7, R.id.switch_dns_ad_block);
                                                                                                                                                                if (materialSwitch2 != null) {
                                                                                                                                                                    i15 = R.id.switch_game_mode;
                                                                                                                                                                    MaterialSwitch materialSwitch3 = (MaterialSwitch) ResultUtils.findView(viewInflate7, R.id.switch_game_mode);
                                                                                                                                                                    if (materialSwitch3 != null) {
                                                                                                                                                                        // Tabs, toolbar and view pager are all kept. Their
                                                                                                                                                                        // casts fix the widget classes the layout must use:
                                                                                                                                                                        // Material TabLayout, appcompat Toolbar and
                                                                                                                                                                        // ViewPager2.
                                                                                                                                                                        i15 = R.id.tab_group;
                                                                                                                                                                        TabLayout tabLayout = (TabLayout) ResultUtils.findView(viewInflate7, R.id.tab_group);
                                                                                                                                                                        if (tabLayout != null) {
                                                                                                                                                                            i15 = R.id.toolbar;
                                                                                                                                                                            Toolbar toolbar = (Toolbar) ResultUtils.findView(viewInflate7, R.id.toolbar);
                                                                                                                                                                            if (toolbar != null) {
                                                                                                                                                                                i15 = R.id.tv_app_title;
                                                                                                                                                                                TextView textView5 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_app_title);
                                                                                                                                                                                if (textView5 != null) {
                                                                                                                                                                                    i15 = R.id.tv_boot_command;
                                                                                                                                                                                    if (((TextView) ResultUtils.findView(viewInflate7, R.id.tv_boot_command)) != null) {
                                                                                                                                                                                        i15 = R.id.tv_boot_cursor;
                                                                                                                                                                                        if (((TextView) ResultUtils.findView(viewInflate7, R.id.tv_boot_cursor)) != null) {
                                                                                                                                                                                            i15 = R.id.tv_boot_title;
                                                                                                                                                                                            if (((TextView) ResultUtils.findView(viewInflate7, R.id.tv_boot_title)) != null) {
                                                                                                                                                                                                i15 = R.id.tv_brella_prompt;
                                                                                                                                                                                                if (((TextView) ResultUtils.findView(viewInflate7, R.id.tv_brella_prompt)) != null) {
                                                                                                                                                                                                    i15 = R.id.tv_bypass_ru_hint;
                                                                                                                                                                                                    TextView textView6 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_bypass_ru_hint);
                                                                                                                                                                                                    if (textView6 != null) {
                                                                                                                                                                                                        i15 = R.id.tv_connection_country;
                                                                                                                                                                                                        TextView textView7 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_connection_country);
                                                                                                                                                                                                        if (textView7 != null) {
                                                                                                                                                                                                            i15 = R.id.tv_connection_status;
                                                                                                                                                                                                            TextView textView8 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_connection_status);
                                                                                                                                                                                                            if (textView8 != null) {
                                                                                                                                                                                                                i15 = R.id.tv_fab_label;
                                                                                                                                                                                                                TextView textView9 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_fab_label);
                                                                                                                                                                                                                if (textView9 != null) {
                                                                                                                                                                                                                    i15 = R.id.tv_remote_hint;
                                                                                                                                                                                                                    TextView textView10 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_remote_hint);
                                                                                                                                                                                                                    if (textView10 != null) {
                                                                                                                                                                                                                        i15 = R.id.tv_routing_mode;
                                                                                                                                                                                                                        TextView textView11 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_routing_mode);
                                                                                                                                                                                                                        if (textView11 != null) {
                                                                                                                                                                                                                            i15 = R.id.tv_selected_server;
                                                                                                                                                                                                                            TextView textView12 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_selected_server);
                                                                                                                                                                                                                            if (textView12 != null) {
                                                                                                                                                                                                                                i15 = R.id.tv_session_download;
                                                                                                                                                                                                                                TextView textView13 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_session_download);
                                                                                                                                                                                                                                if (textView13 != null) {
                                                                                                                                                                                                                                    i15 = R.id.tv_session_time;
                                                                                                                                                                                                                                    TextView textView14 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_session_time);
                                                                                                                                                                                                                                    if (textView14 != null) {
                                                                                                                                                                                                                                        i15 = R.id.tv_session_upload;
                                                                                                                                                                                                                                        TextView textView15 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_session_upload);
                                                                                                                                                                                                                                        if (textView15 != null) {
                                                                                                                                                                                                                                            i15 = R.id.tv_test_state;
                                                                                                                                                                                                                                            TextView textView16 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_test_state);
                                                                                                                                                                                                                                            if (textView16 != null) {
                                                                                                                                                                                                                                                i15 = R.id.tv_title_cursor;
                                                                                                                                                                                                                                                TextView textView17 = (TextView) ResultUtils.findView(viewInflate7, R.id.tv_title_cursor);
                                                                                                                                                                                                                                                if (textView17 != null) {
                                                                                                                                                                                                                                                    i15 = R.id.view_brella_orbit;
                                                                                                                                                                                                                                                    // These two views are checked as plain View with no
                                                                                                                                                                                                                                                    // cast, so any widget type satisfies them, as long
                                                                                                                                                                                                                                                    // as it exists.
                                                                                                                                                                                                                                                    if (ResultUtils.findView(viewInflate7, R.id.view_brella_orbit) != null) {
                                                                                                                                                                                                                                                        i15 = R.id.view_map_glow;
                                                                                                                                                                                                                                                        if (ResultUtils.findView(viewInflate7, R.id.view_map_glow) != null) {
                                                                                                                                                                                                                                                            i15 = R.id.view_pager;
                                                                                                                                                                                                                                                            ViewPager2 viewPager2 = (ViewPager2) ResultUtils.findView(viewInflate7, R.id.view_pager);
                                                                                                                                                                                                                                                            if (viewPager2 != null) {
                                                                                                                                                                                                                                                                // All lookups succeeded. The inflated root is cast
                                                                                                                                                                                                                                                                // to FrameLayout, so the layout's root element must
                                                                                                                                                                                                                                                                // be one. The arguments follow MainViewHolder's
                                                                                                                                                                                                                                                                // constructor order, and many share a type such as
                                                                                                                                                                                                                                                                // TextView or MaterialButton, so swapping two of
                                                                                                                                                                                                                                                                // them would still compile while wiring the wrong
                                                                                                                                                                                                                                                                // views.
                                                                                                                                                                                                                                                                return new MainViewHolder((FrameLayout) viewInflate7, bottomNavigationView, materialButton, materialButton2, materialButton3, materialButton4, floatingActionButton, textView4, imageView, imageView2, frameLayout, nestedScrollView, linearLayout7, linearLayout8, linearLayout9, materialButton5, materialButton6, linearLayout10, imageView3, materialSwitch, materialSwitch2, materialSwitch3, tabLayout, toolbar, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15, textView16, textView17, viewPager2);
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when some lookup returned null. getResourceName turns the
                    // recorded id into its resource name for the message, and after logging the
                    // case yields null, so callers must handle a missing binding.
                    ErrorLog.log("Missing required view with ID: ".concat(viewInflate7.getResources().getResourceName(i15)));
                    return null;
                case 12:
                    Host host = (Host) this.target;
                    // Id 12: wraps the Host target in a new Adapter on every call.
                    return new Adapter(host);
                case 13:
                    PerAppProxyActivity perAppProxyActivity = (PerAppProxyActivity) this.target;
                    // Id 13: inflates the per-app proxy screen without a parent. i13 tracks the id
                    // under check in the same way i15 does for id 11, so the log names the first
                    // missing view.
                    View viewInflate6 = perAppProxyActivity.getLayoutInflater().inflate(R.layout.activity_bypass_list, null, false);
                    int i13 = R.id.container_bypass_apps;
                    // The three containers and the header only have to exist. The tips layout, the
                    // recycler view and the two switches are the views kept.
                    if (((LinearLayout) ResultUtils.findView(viewInflate6, R.id.container_bypass_apps)) != null) {
                        i13 = R.id.container_per_app_proxy;
                        if (((LinearLayout) ResultUtils.findView(viewInflate6, R.id.container_per_app_proxy)) != null) {
                            i13 = R.id.header_view;
                            if (((LinearLayout) ResultUtils.findView(viewInflate6, R.id.header_view)) != null) {
                                i13 = R.id.layout_switch_bypass_apps_tips;
                                LinearLayout linearLayout6 = (LinearLayout) ResultUtils.findView(viewInflate6, R.id.layout_switch_bypass_apps_tips);
                                if (linearLayout6 != null) {
                                    i13 = R.id.recycler_view;
                                    RecyclerView recyclerView2 = (RecyclerView) ResultUtils.findView(viewInflate6, R.id.recycler_view);
                                    if (recyclerView2 != null) {
                                        i13 = R.id.switch_bypass_apps;
                                        // Both switches are cast to appcompat SwitchCompat, unlike
                                        // the Material switches used on the main screen, so the
                                        // layout must declare this class.
                                        SwitchCompat switchCompat3 = (SwitchCompat) ResultUtils.findView(viewInflate6, R.id.switch_bypass_apps);
                                        if (switchCompat3 != null) {
                                            i13 = R.id.switch_per_app_proxy;
                                            SwitchCompat switchCompat4 = (SwitchCompat) ResultUtils.findView(viewInflate6, R.id.switch_per_app_proxy);
                                            if (switchCompat4 != null) {
                                                // The root is cast to LinearLayout, and the
                                                // arguments follow PerAppProxyBinding's constructor
                                                // order, with the two switches being the same type.
                                                return new PerAppProxyBinding((LinearLayout) viewInflate6, linearLayout6, recyclerView2, switchCompat3, switchCompat4);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Same reporting as id 11: logs the resource name of the first missing id and
                    // returns null.
                    ErrorLog.log("Missing required view with ID: ".concat(viewInflate6.getResources().getResourceName(i13)));
                    return null;
                case 14:
                    // Id 14: asks the scanner activity to finish and returns unit. finish() only
                    // requests closing, and the activity is torn down later by the framework.
                    QRScannerActivity qRScannerActivity = (QRScannerActivity) this.target;
                    qRScannerActivity.finish();
                    return unit;
                case 15:
                    // Id 15: collects classpath roots from two scans and merges them. Plain
                    // directories come from getResources(""), and jar archives come from their
                    // META-INF/MANIFEST.MF entries.
                    ClasspathScanner classpathScanner = (ClasspathScanner) this.target;
                    ClassLoader classLoader = classpathScanner.loader;
                    FileMetadataStore fileMetadataStore = classpathScanner.store;
                    // getResources("") lists the loader's root resource locations.
                    // Collections.list copies the enumeration into a list so it can be walked with
                    // for-each.
                    Enumeration<URL> resources = classLoader.getResources("");
                    resources.getClass();
                    List<URL> listList = Collections.list(resources);
                    listList.getClass();
                    ArrayList arrayList = new ArrayList();
                    for (URL url : listList) {
                        url.getClass();
                        ValuePair objMap;
                        // Only URLs with protocol "file" are kept here. Jar or other URLs from
                        // this listing are dropped and are found, if at all, by the manifest scan
                        // below.
                        if (!Strings.equal(url.getProtocol(), "file")) {
                            objMap = null;
                        } else {
                            // Each directory is paired with the shared file metadata store and its
                            // filesystem path. A URL that is not a valid URI throws
                            // URISyntaxException from toURI, which propagates through rethrow.
                            objMap = new ValuePair(fileMetadataStore, PathFactory.fromString(new File(url.toURI()).toString()));
                        }
                        if (objMap != null) {
                            arrayList.add(objMap);
                        }
                    }
                    // Each archive on the loader that contains a manifest appears here once per
                    // manifest URL. An archive without a manifest is not found by this scan.
                    Enumeration<URL> resources2 = classLoader.getResources("META-INF/MANIFEST.MF");
                    resources2.getClass();
                    List<URL> arrayList2 = Collections.list(resources2);
                    arrayList2.getClass();
                    ArrayList arrayList3 = new ArrayList();
                    for (URL url2 : arrayList2) {
                        url2.getClass();
                        String string = url2.toString();
                        string.getClass();
                        ValuePair objMap2;
                        // Only URLs starting with "jar:file:" name a local archive. Any other
                        // manifest URL is skipped.
                        if (!StringUtil.startsWith(string, "jar:file:", false)) {
                            objMap2 = null;
                        } else {
                            // The '!' separates the archive location from the entry path, and a
                            // URL without one is skipped. Example:
                            // "jar:file:/libs/a.jar!/META-INF/MANIFEST.MF" has '!' at index 20,
                            // and substring(4, 20) strips "jar:" to leave "file:/libs/a.jar".
                            int iIndexOf = TextUtil.indexOf(string, 6, "!");
                            if (iIndexOf == -1) {
                                objMap2 = null;
                            } else {
                                URI uri = URI.create(string.substring(4, iIndexOf));
                                // The archive's filesystem path, the shared metadata store and a
                                // fresh EntryFilter built with code 4 go to BaseSelector.select,
                                // which yields the store used for that archive.
                                ArchiveStore archiveStore = BaseSelector.select(PathFactory.fromString(new File(uri).toString()), fileMetadataStore, new EntryFilter(4));
                                // Each archive is paired with its root.
                                objMap2 = new ValuePair(archiveStore, PathFactory.fromString("/"));
                            }
                        }
                        if (objMap2 != null) {
                            arrayList3.add(objMap2);
                        }
                    }
                    // Directory pairs are passed first and archive pairs second to ListUtil.merge,
                    // whose result is the case's return value.
                    return ListUtil.merge(arrayList, arrayList3);
                case 16:
                    // Id 16: converts the RawSource target through Mappers.toSource.
                    return Mappers.toSource((RawSource) this.target);
                case 17:
                    ChannelImpl channelImpl = (ChannelImpl) this.target;
                    // Id 17: creates a new Notifier (code 0) bound to this channel and adds it to
                    // the channel's listener collection. Each call builds and adds another
                    // Notifier.
                    channelImpl.listeners().add(new Notifier(0, channelImpl));
                    return unit;
                case 18:
                    ScannerActivity scannerActivity = (ScannerActivity) this.target;
                    // Id 18: inflates a layout from which no child views are read, so the holder
                    // wraps only the root, cast to RelativeLayout.
                    View viewInflate3 = scannerActivity.getLayoutInflater().inflate(R.layout.activity_none, null, false);
                    LayoutHolder layoutHolder = null;
                    // A null root logs "rootView" and leaves the result null. Otherwise the root's
                    // class must be RelativeLayout or the cast throws.
                    if (viewInflate3 != null) {
                        layoutHolder = new LayoutHolder((RelativeLayout) viewInflate3);
                    } else {
                        ErrorLog.log("rootView");
                    }
                    return layoutHolder;
                case 19:
                    TaskerActivity taskerActivity = (TaskerActivity) this.target;
                    View viewInflate4 = taskerActivity.getLayoutInflater().inflate(R.layout.activity_tasker, null, false);
                    // Id 19: the list view is checked with i9 tracking the id, but it is not kept.
                    // Only the start-service switch and the root, cast to LinearLayout, reach
                    // SwitchBinding.
                    int i9 = R.id.listview;
                    if (((ListView) ResultUtils.findView(viewInflate4, R.id.listview)) != null) {
                        i9 = R.id.switch_start_service;
                        SwitchCompat switchCompat2 = (SwitchCompat) ResultUtils.findView(viewInflate4, R.id.switch_start_service);
                        if (switchCompat2 != null) {
                            return new SwitchBinding((LinearLayout) viewInflate4, switchCompat2);
                        }
                    }
                    // Logs the resource name of whichever of the two ids failed, then returns
                    // null.
                    ErrorLog.log("Missing required view with ID: ".concat(viewInflate4.getResources().getResourceName(i9)));
                    return null;
                case 20:
                    // Id 20: hands the pending task to TaskExecutor.execute for its side effect
                    // and returns unit.
                    TaskExecutor.execute((PendingTask) this.target);
                    return unit;
                default:
                    // Any id without its own case runs the target's doWork synchronously on the
                    // calling thread and returns its Result. A target that is not a Worker throws
                    // ClassCastException.
                    return ((Worker) this.target).doWork();
            }
        } catch (Throwable th) {
            // rethrow never returns normally. The throw in front of the call tells the compiler
            // this path ends, so produce() needs no return after the catch.
            throw rethrow(th);
        }
    }

    /* Rethrows any throwable, checked ones included, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime and performs no check, so the original throwable
        // leaves with its own type and stack trace. T is inferred as RuntimeException at the call
        // site, which lets produce() omit a throws clause even for checked exceptions.
        throw (T) thrown;
    }
}
