package com.belvetec.ang.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belvetec.ang.databinding.ActivityMainBinding
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.NetCatRoutingManager
import com.belvetec.ang.handler.RemoteConfigManager
import com.google.android.material.tabs.TabLayoutMediator
import com.netcat.vpn.R

import kotlinx.coroutines.CoroutineScope
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.ClipboardUtil
import unnamed.CloseUtil
import unnamed.ConnectionState
import unnamed.CoreServiceManager
import unnamed.GroupServerFragment
import unnamed.ImportBatchConfigTask
import unnamed.MainActivityClickHandler
import unnamed.MainActivityCoroutine
import unnamed.MainViewModel
import unnamed.NetcatMotion

class MainActivity : AppCompatActivity() {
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
    private var interacting = false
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
    }

    override fun onPause() {
        netcatMotion.active = false
        super.onPause()
    }

    fun setInteracting(value: Boolean) {
        interacting = value
    }

    fun setConnectionState(state: ConnectionState) {
        connectionState = state
        busy = state == ConnectionState.Connecting || state == ConnectionState.Disconnecting
        setProgress(busy, false)
        val profile = MmkvManager.getSelectedServer()?.let { MmkvManager.getProfile(it) }
        binding.tvSelectedServer.text = profile?.remarks.orEmpty()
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
            sessionStatsTracker.start()
        } else if (state == ConnectionState.Disconnected) {
            sessionStatsTracker.stop(true)
            binding.tvTestState.text = ""
        }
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
        val intent = VpnService.prepare(this)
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
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Log.e("com.netcat.vpn", "Failed to open $url", e)
        }
    }

    // Home and the server list share the space above the bottom navigation; one of them shows.
    fun showHome(home: Boolean) {
        binding.layoutHome.visibility = if (home) View.VISIBLE else View.GONE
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

    fun onBatchConfigImported(count: Int, skipped: Int) {
        if (count > 0) {
            CloseUtil.toastText(this, getString(R.string.title_import_config_count, count, skipped))
        }
        launchTask(MainActivityCoroutine(if (count > 0) 1 else 0, null, this))
    }

    fun onBatchConfigImportFailed() {
        launchTask(MainActivityCoroutine(0, null, this))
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
