package com.belvetec.ang.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belvetec.ang.databinding.ActivityMainBinding
import com.belvetec.ang.databinding.DialogAuthChoiceBinding
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.SubscriptionUpdateResult
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.NetCatAccountManager
import com.belvetec.ang.handler.NetCatRoutingManager
import com.belvetec.ang.handler.RemoteConfigManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.netcat.vpn.R

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AccountViewUpdater
import unnamed.AuthCallback
import unnamed.AuthClickListener
import unnamed.AuthManager
import unnamed.BackgroundJob
import unnamed.BrellaApi
import unnamed.ClipboardUtil
import unnamed.CloseUtil
import unnamed.ConnectionState
import unnamed.CoreServiceManager
import unnamed.DialogState
import unnamed.DismissHandler
import unnamed.GroupServerFragment
import unnamed.ImportBatchConfigTask
import unnamed.LinkOpener
import unnamed.LoginWrapper
import unnamed.MainActivityClickHandler
import unnamed.MainActivityCoroutine
import unnamed.MainViewModel
import unnamed.NetcatMotion
import unnamed.NotificationFetchContinuation
import unnamed.PermissionRequestHelper
import unnamed.SecureStorage
import unnamed.UserSession
import unnamed.requestPasswordReset

class MainActivity : AppCompatActivity() {
    companion object {
        const val TELEGRAM_BOT_URL = "https://t.me/LoginBotExample?start="
        private const val AUTH_TAB_TELEGRAM = 2

        /** The message of a sign-in or account status. */
        @JvmStatic
        fun authStatusMessage(activity: MainActivity, status: String): String = activity.getString(
            when (status) {
                "wrong_credentials" -> R.string.auth_error_wrong_credentials
                "not_found" -> R.string.auth_error_not_found
                "email_exists" -> R.string.auth_error_email_exists
                "rate_limited" -> R.string.auth_error_rate_limited
                "network_error" -> R.string.auth_error_network
                "login_required" -> R.string.auth_error_login_required
                else -> R.string.auth_error_failed
            }
        )

        /** The account must be linked through Telegram first: the sign-in dialog opens on that tab. */
        @JvmStatic
        fun showTelegramLogin(activity: MainActivity, message: String) {
            CloseUtil.toastText(activity, message)
            activity.showAuthDialog(AUTH_TAB_TELEGRAM)
        }

        @JvmStatic
        fun onLoginComplete(activity: MainActivity) {
            activity.mainViewModel.reloadServers()
        }
    }

    val binding: ActivityMainBinding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    val mainViewModel: MainViewModel by viewModels()

    // True while a connect or disconnect is under way; taps on connect are then ignored.
    @JvmField
    var busy = false
    @JvmField
    var disconnectJob: Job? = null
    lateinit var netcatMotion: NetcatMotion
    var connectionState = ConnectionState.Disconnected
        private set
    var interacting = false
    // The sign-in dialog's request state while it is shown
    private var authCallback: AuthCallback? = null
    private lateinit var sessionStatsTracker: SessionStatsTracker

    @JvmField
    val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    @JvmField
    val gameAppsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    private val requestVpnPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) CoreServiceManager.startVService(this) else setConnectionState(ConnectionState.Disconnected)
    }

    // The language picked in the settings ("auto" follows the device).
    override fun attachBaseContext(newBase: Context) {
        val language = MmkvManager.decodeSettingsString("pref_language", "auto")
        if (language.isNullOrEmpty() || language == "auto") {
            super.attachBaseContext(newBase)
            return
        }
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language))
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    private var homeMode = true
    // The subscription of each server tab; "" lists all servers.
    private var tabSubscriptionIds = emptyList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // The app title is a view of the toolbar; the action bar shows only its subtitle.
        supportActionBar?.title = ""
        // The handler answers as the navigation menu's callback does (false: show the item as
        // selected); the listener's answer is the opposite.
        binding.bottomNav.setOnItemSelectedListener { !onNavigationItemSelected(it) }
        mainViewModel.getSelectedFlow().observe(this) { if (it == -1) onServersReloaded() }
        setupServerTabs()
        showHome(true)
        setupHome()
        // Notifications of the signed-in account that were not seen yet
        lifecycleScope.launch(Dispatchers.IO) { NotificationFetchContinuation(this@MainActivity).invoke(this) }
        // Notifications need the user's leave (SDK 33 and later); without it the app goes on without them.
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequestHelper.requestPermissionsSafely(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }

    private fun setupHome() {
        netcatMotion = NetcatMotion(binding.ivMapCat, binding.tvCatMeow)
        sessionStatsTracker = SessionStatsTracker(this, applicationInfo.uid) { time, download, upload ->
            binding.tvSessionTime.text = time
            binding.tvSessionDownload.text = download
            binding.tvSessionUpload.text = upload
        }
        binding.fab.setOnClickListener(MainActivityClickHandler(this, 1))
        binding.layoutConnectionCard.setOnClickListener(MainActivityClickHandler(this, 1))
        binding.layoutCountryChip.setOnClickListener(MainActivityClickHandler(this, 2))
        binding.layoutTest.setOnClickListener(MainActivityClickHandler(this, 3))
        binding.layoutAppTitle.setOnClickListener(MainActivityClickHandler(this, 6))
        binding.btnLanguage.setOnClickListener(MainActivityClickHandler(this, 7))
        binding.layoutBootSplash.setOnClickListener(MainActivityClickHandler(this, 8))
        binding.tvRoutingMode.setOnClickListener(MainActivityClickHandler(this, 9))
        binding.ivMapCat.setOnClickListener(MainActivityClickHandler(this, 11))
        binding.btnAccount.setOnClickListener { if (AuthManager.isSignedIn()) showAccountDialog() else showAuthDialog() }

        NetCatRoutingManager.ensureFirstRunDefault()
        binding.switchBypassRu.isChecked = NetCatRoutingManager.isBypassRuEnabled()
        updateBypassRuHint()
        binding.switchBypassRu.setOnCheckedChangeListener { _, checked ->
            NetCatRoutingManager.setBypassRuEnabled(checked)
            updateBypassRuHint()
        }

        // This build ships without a remote server index.
        binding.btnRefreshRemote.isEnabled = RemoteConfigManager.isConfigured()
        binding.btnSelectRemoteServer.isEnabled = RemoteConfigManager.isConfigured()
        binding.tvRemoteHint.setText(R.string.remote_not_configured)

        mainViewModel.getRunningState().observe(this) {
            setConnectionState(if (it == true) ConnectionState.Connected else ConnectionState.Disconnected)
        }
        mainViewModel.testResult.observe(this) { binding.tvTestState.text = it }
        setConnectionState(ConnectionState.Disconnected)
    }

    private fun updateBypassRuHint() {
        binding.tvBypassRuHint.setText(
            if (NetCatRoutingManager.isBypassRuEnabled()) R.string.bypass_ru_hint_on else R.string.bypass_ru_hint_off
        )
    }

    override fun onResume() {
        super.onResume()
        netcatMotion.active = true
        // The settings screen may have changed the RU bypass, an editor the selected server.
        binding.switchBypassRu.isChecked = NetCatRoutingManager.isBypassRuEnabled()
        updateBypassRuHint()
        showSelectedServer()
    }

    override fun onPause() {
        netcatMotion.active = false
        super.onPause()
    }

    fun setConnectionState(state: ConnectionState) {
        connectionState = state
        busy = state == ConnectionState.Connecting || state == ConnectionState.Disconnecting
        setProgress(busy, false)
        showSelectedServer()
        binding.tvConnectionStatus.setText(
            when (state) {
                ConnectionState.Disconnected -> R.string.connection_not_connected
                ConnectionState.Connecting -> R.string.connection_connecting
                ConnectionState.Connected -> R.string.connection_connected
                ConnectionState.Disconnecting -> R.string.connection_disconnecting
            }
        )
        binding.ivStatusIcon.setColorFilter(getColor(if (state == ConnectionState.Connected) R.color.colorPing else R.color.colorStatusIdle))
        binding.tvFabLabel.setText(if (state == ConnectionState.Connected) R.string.disconnect else R.string.connect)
        if (state == ConnectionState.Connected) {
            binding.tvTestState.setText(R.string.connection_test_hint)
            sessionStatsTracker.start()
        } else if (state == ConnectionState.Disconnected) {
            sessionStatsTracker.stop(true)
            binding.tvTestState.text = ""
        }
    }

    private fun showSelectedServer() {
        val profile = MmkvManager.getSelectedServer()?.let { MmkvManager.getProfile(it) }
        binding.tvSelectedServer.text = profile?.remarks.orEmpty()
    }

    /** Connects to [profile]'s server, or to the selected one; the first server when none is selected. */
    fun startWithProfile(profile: ProfileItem?) {
        if (MmkvManager.getSelectedServer().isNullOrEmpty()) {
            MmkvManager.getAllServers().firstOrNull()?.let { MmkvManager.setSelectServer(it) }
        }
        startConnecting()
    }

    fun startConnecting() {
        setConnectionState(ConnectionState.Connecting)
        // "Proxy only" asks for no VPN.
        val intent = if (CoreServiceManager.isProxyOnly()) null else VpnService.prepare(this)
        if (intent == null) {
            CoreServiceManager.startVService(this)
        } else {
            requestVpnPermission.launch(intent)
        }
    }

    fun showSelectServer() {
        CloseUtil.toast(this, R.string.title_select_server)
        binding.bottomNav.selectedItemId = R.id.nav_servers
    }

    fun setProgress(visible: Boolean, determinate: Boolean) {
        binding.progressBar.isIndeterminate = !determinate
        binding.progressBar.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun showMenu(show: Boolean) {
        if (show) openOptionsMenu() else closeOptionsMenu()
    }

    fun closeMenu() {
        showMenu(false)
    }

    fun openUrl(url: String) {
        LinkOpener.openUrl(this, url)
    }

    // Home and the server list share the space above the bottom navigation; one of them shows.
    fun showHome(home: Boolean) {
        binding.layoutHome.visibility = if (home) View.VISIBLE else View.GONE
        if (home) showSelectedServer()
        binding.layoutServers.visibility = if (home) View.GONE else View.VISIBLE
    }

    fun setHomeMode(home: Boolean) {
        homeMode = home
        if (!home) mainViewModel.reloadServers()
    }

    // Home and servers switch the mode, clear the subtitle, rebuild the options menu and return
    // false. Settings and any other id return true.
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_settings -> activityLauncher.launch(Intent(this, SettingsActivity::class.java))
            R.id.nav_home, R.id.nav_servers -> {
                val home = item.itemId == R.id.nav_home
                showHome(home)
                supportActionBar?.subtitle = ""
                setHomeMode(home)
                invalidateOptionsMenu()
                return false
            }
        }
        return true
    }

    /** One tab per subscription, or one tab of all servers when there is none. */
    private fun setupServerTabs() {
        val ids = MmkvManager.getSubscriptionIds().ifEmpty { listOf("") }
        if (ids == tabSubscriptionIds) return
        tabSubscriptionIds = ids
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = ids.size

            override fun getItemId(position: Int) = ids[position].hashCode().toLong()

            override fun containsItem(itemId: Long) = ids.any { it.hashCode().toLong() == itemId }

            override fun createFragment(position: Int): Fragment =
                GroupServerFragment().apply { arguments = bundleOf("subscriptionId" to ids[position]) }
        }
        TabLayoutMediator(binding.tabGroup, binding.viewPager) { tab, position ->
            tab.text = MmkvManager.getSubscription(ids[position])?.remarks ?: getString(R.string.filter_config_all)
        }.attach()
    }

    private fun onServersReloaded() {
        setupServerTabs()
        if (!homeMode) {
            supportActionBar?.subtitle = getString(R.string.title_server_count, mainViewModel.countServers())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (homeMode) return false
        menuInflater.inflate(R.menu.menu_main, menu)
        (menu.findItem(R.id.search_view).actionView as SearchView).setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?) = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    mainViewModel.filterText = newText.orEmpty()
                    mainViewModel.reloadServers()
                    return false
                }
            })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.import_clipboard -> importClipboard()
            R.id.sub_update -> importConfigViaSub()
            R.id.ping_all -> mainViewModel.testAllTcping()
            R.id.sort_by_test_results -> mainViewModel.sortServers()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Imports the servers on the clipboard into the current subscription. */
    fun importClipboard() {
        val text = ClipboardUtil.getClipboard(this)
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) { ImportBatchConfigTask(text, this@MainActivity).run(this) }
    }

    /** Updates every subscription from its URL, then shows how it went. */
    fun importConfigViaSub() {
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            val result = AngConfigManager.updateConfigViaSubAll()
            withContext(Dispatchers.Main) { showSubscriptionUpdateResult(result) }
        }
    }

    private fun showSubscriptionUpdateResult(result: SubscriptionUpdateResult) {
        // This sum is success plus failure, not successes alone; with skips added it is
        // the total, and a total of 0 means there was no subscription.
        val attempted = result.successCount + result.failureCount
        if (attempted + result.skipCount == 0) {
            CloseUtil.toast(this, R.string.title_update_subscription_no_subscription)
        } else {
            // Success 2, failure 0, skip 0 shows only the config count; success 2, failure
            // 1 shows all four numbers instead.
            if (result.successCount > 0 && result.failureCount + result.skipCount == 0) {
                CloseUtil.toastText(this, getString(R.string.title_update_config_count, result.configCount))
                if (result.configCount > 0) {
                    mainViewModel.reloadServers()
                }
                hideProgress()
                return
            }
            CloseUtil.toastText(this, getString(R.string.title_update_subscription_result,
                result.configCount, result.successCount, result.failureCount, result.skipCount))
        }
        // On every path servers reload only when configCount > 0, and hideProgress comes
        // last.
        if (result.configCount > 0) {
            mainViewModel.reloadServers()
        }
        hideProgress()
    }

    fun onBatchConfigImported(count: Int, skipped: Int) {
        if (count > 0) {
            CloseUtil.toastText(this, getString(R.string.title_import_config_count, count, skipped))
        }
        launchTask(MainActivityCoroutine(if (count > 0) 1 else 0, null, this))
    }

    fun onBatchConfigImportFailed() {
        launchTask(MainActivityCoroutine(0, null, this))
    }

    /** The sign-in dialog: e-mail (sign in or register), a code from the site, or the Telegram bot. */
    @JvmOverloads
    fun showAuthDialog(tab: Int = 0) {
        val dialogBinding = DialogAuthChoiceBinding.inflate(layoutInflater)
        val callback = AuthCallback()
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        callback.dialog = dialog
        authCallback = callback
        val panels = listOf(dialogBinding.panelEmail, dialogBinding.panelCode, dialogBinding.panelTelegram)
        listOf(R.string.auth_tab_email, R.string.auth_tab_code, R.string.auth_tab_telegram).forEach {
            dialogBinding.tabAuthMethods.addTab(dialogBinding.tabAuthMethods.newTab().setText(it))
        }
        dialogBinding.tabAuthMethods.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                panels.forEachIndexed { index, panel -> panel.visibility = if (index == tab.position) View.VISIBLE else View.GONE }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        val state = DialogState()
        val emailListener = AuthClickListener(
            this, state, dialogBinding.etEmail, dialogBinding.etPassword, dialogBinding.etPasswordConfirm,
            dialogBinding.tvEmailStatus, dialogBinding.btnEmailLogin, dialogBinding.btnEmailRegister, callback
        )
        dialogBinding.btnEmailLogin.setOnClickListener { state.registerMode = false; emailListener.onClick(it) }
        dialogBinding.btnEmailRegister.setOnClickListener { state.registerMode = true; emailListener.onClick(it) }
        dialogBinding.btnSiteCodeLogin.setOnClickListener {
            loginWithSiteCode(dialogBinding.etSiteCode.text?.toString().orEmpty(), dialogBinding.tvLinkCode, callback)
        }
        dialogBinding.btnOpenTgBot.setOnClickListener { startTelegramLogin(callback) }
        dialogBinding.tabAuthMethods.getTabAt(tab)?.select()
        dialog.setOnDismissListener(DismissHandler(callback.done, callback.job, this, true))
        dialog.show()
    }

    /** Signs in with the code that the account site shows, then syncs that account's servers. */
    private fun loginWithSiteCode(code: String, statusView: TextView, callback: AuthCallback) {
        callback.job.element = lifecycleScope.launch(Dispatchers.IO) {
            val result = runCatching { NetCatAccountManager.loginWithCode(code) }.getOrNull()
            val token = result?.token
            if (result?.status != "approved" || token.isNullOrBlank()) {
                withContext(Dispatchers.Main) { statusView.setText(R.string.brella_account_code_failed) }
                return@launch
            }
            SecureStorage.putEncryptedPref("account_token", "account_token_iv", token, "Brella account token")
            val sync = NetCatAccountManager.syncServers()
            withContext(Dispatchers.Main) {
                onTokenReceived()
                if (sync.status == "active") {
                    applyActiveSubscription()
                    refreshActiveState()
                }
                CloseUtil.toast(this@MainActivity, R.string.auth_success)
                callback.dialog?.dismiss()
                onLoginComplete(this@MainActivity)
            }
        }
    }

    /** Starts a Telegram login; BackgroundJob then opens the bot with its code and waits for the approval there. */
    private fun startTelegramLogin(callback: AuthCallback) {
        callback.job.element = lifecycleScope.launch(Dispatchers.IO) {
            val response = LoginWrapper.start("${Build.MANUFACTURER} ${Build.MODEL}".trim())
            withContext(Dispatchers.Main, BackgroundJob(this@MainActivity, response, callback, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /** Runs a sign-in step on the main thread. */
    fun runLoginTask(task: Runnable) = runOnUiThread(task)

    /** The account panel: the dashboard, or the tariffs for an account without a subscription. */
    fun showAccountDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_brella_account, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        ViewCompat.requireViewById<View>(view, R.id.btn_account_plans).setOnClickListener(MainActivityClickHandler(this, 0))
        ViewCompat.requireViewById<View>(view, R.id.btn_sign_out).setOnClickListener {
            clearAccountSession()
            dialog.dismiss()
            showAuthDialog()
        }
        val resetButton = ViewCompat.requireViewById<MaterialButton>(view, R.id.btn_reset_password)
        resetButton.setOnClickListener {
            resetButton.isEnabled = false
            val email = ViewCompat.requireViewById<TextView>(view, R.id.tv_account_email).text.toString()
            lifecycleScope.launch(Dispatchers.IO) {
                requestPasswordReset(email, resetButton, ViewCompat.requireViewById(view, R.id.tv_reset_status), this@MainActivity)
            }
        }
        dialog.show()
        lifecycleScope.launch(Dispatchers.IO) {
            val overview = BrellaApi.INSTANCE.fetchAccountOverview()
            withContext(Dispatchers.Main) {
                ViewCompat.requireViewById<TextView>(view, R.id.tv_account_email).text = overview.dashboard?.user?.email.orEmpty()
            }
            withContext(Dispatchers.Main, AccountViewUpdater(dialog, overview, this@MainActivity, view, null) as suspend CoroutineScope.() -> Any?)
        }
    }

    /** The trial: the account service's Telegram bootstrap gives a server, which is imported and selected. */
    fun startTrial() {
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            val result = runCatching { BrellaApi.telegramBootstrap("${Build.MANUFACTURER} ${Build.MODEL}".trim()) }.getOrNull()
            val selected = result?.config?.takeIf { result.ok }?.let { BrellaApi.importTelegramBootstrap(it) }
            withContext(Dispatchers.Main) {
                hideProgress()
                if (selected == null) {
                    CloseUtil.toastText(this@MainActivity, result?.message ?: getString(R.string.toast_failure))
                } else {
                    CloseUtil.toast(this@MainActivity, R.string.toast_success)
                    mainViewModel.reloadServers()
                }
            }
        }
    }

    fun addAccountRow(list: LinearLayout, label: String, value: String) {
        val row = layoutInflater.inflate(R.layout.item_account_row, list, false)
        ViewCompat.requireViewById<TextView>(row, R.id.tv_row_label).text = label
        ViewCompat.requireViewById<TextView>(row, R.id.tv_row_value).text = value
        list.addView(row)
    }

    /** A sign-in gave a token: the sign-in counts as done and the push token goes to the account. */
    fun onTokenReceived() {
        authCallback?.done?.element = true
        lifecycleScope.launch(Dispatchers.IO) { BrellaApi.INSTANCE.refreshFcmToken() }
    }

    fun applyActiveSubscription() {
        MmkvManager.encodeSettings(UserSession.KEY_ACTIVE, true)
    }

    fun refreshActiveState() {
        setConnectionState(connectionState)
    }

    /** Signs out: the token and the subscription state are dropped. */
    fun clearAccountSession() {
        BrellaApi.clearAccountToken()
        mainViewModel.reloadServers()
    }

    // The sign-in dialog was closed before a sign-in finished.
    fun handleDialogCancel(refresh: Boolean) {
        hideProgress()
        if (refresh) mainViewModel.reloadServers()
    }

    fun onDialogDismissed() {
        authCallback = null
    }

    @Suppress("UNCHECKED_CAST")
    private fun launchTask(task: Any) {
        lifecycleScope.launch(block = task as suspend CoroutineScope.() -> Unit)
    }

    fun showLoading() {
        setProgress(true, false)
    }

    fun hideProgress() {
        setProgress(false, false)
    }

    fun onTaskFinished() {
        hideProgress()
    }
}
