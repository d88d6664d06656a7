package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belvetec.ang.databinding.ActivityMainBinding
import com.belvetec.ang.handler.MmkvManager
import com.google.android.material.tabs.TabLayoutMediator
import com.netcat.vpn.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.ClipboardUtil
import unnamed.CloseUtil
import unnamed.GroupServerFragment
import unnamed.ImportBatchConfigTask
import unnamed.MainActivityCoroutine
import unnamed.MainViewModel

class MainActivity : AppCompatActivity() {
    val binding: ActivityMainBinding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    val mainViewModel: MainViewModel by viewModels()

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
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        binding.progressBar.visibility = View.INVISIBLE
    }

    fun onTaskFinished() {
        hideProgress()
    }
}
