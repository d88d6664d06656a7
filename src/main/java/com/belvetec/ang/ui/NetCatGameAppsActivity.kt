/*
 * Shows the installed apps other than this one, sorted by label, and hands the tapped app back to
 * the caller. onCreate wires the search box and list, shows the progress bar, then loads the apps
 * on the IO dispatcher through LoadGameAppsLambda. When the load finishes, the result goes into
 * appList and the screen switches to the filtered list. applyFilter rebuilds both shown and the
 * adapter from appList and the search text, so list positions always index shown. The result is
 * RESULT_OK with an Intent carrying the chosen package name.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.netcat.vpn.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** An installed app as the game-apps list shows it. */
data class GameApp(val name: String, val packageName: String)

/**
 * The game-apps screen that the main screen opens for a result: the installed apps, loaded off the
 * main thread and filtered by the search text; a chosen app is handed back as the result.
 */
class NetCatGameAppsActivity : AppCompatActivity() {
    /**
     * The full loaded list, empty until the load completes, so filtering before then shows
     * nothing.
     */
    var appList: List<GameApp> = emptyList()
    var isLoading = true
    /**
     * What the adapter currently displays; click positions index this list, so it is only replaced
     * together with the adapter.
     */
    private var shown: List<GameApp> = emptyList()
    private lateinit var searchInput: EditText
    private lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_apps)
        searchInput = findViewById<EditText>(R.id.et_search)!!
        listView = findViewById<ListView>(R.id.list_apps)!!
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit, also during loading, when it filters an empty list and keeps the
            // empty text hidden because isLoading is still true.
            override fun afterTextChanged(s: Editable?) = applyFilter()
        })
        // position comes from the adapter that applyFilter built from shown, so shown[position] is
        // the tapped app.
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().setPackage(shown[position].packageName))
            finish()
        }
        // With isLoading still true this shows the progress bar and hides the list.
        refreshViews()
        lifecycleScope.launch {
            // The lambda object is the block: its invoke runs on the IO dispatcher, and the
            // coroutine resumes on the main thread with the result; it is cancelled if the
            // activity is destroyed first.
            val loaded = withContext(Dispatchers.IO, LoadGameAppsLambda(this@NetCatGameAppsActivity))
            // The list is stored before isLoading is cleared and the views are refreshed, and
            // the filter runs last.
            appList = loaded
            isLoading = false
            refreshViews()
            applyFilter()
        }
    }

    fun refreshViews() {
        findViewById<View>(R.id.pb_loading)!!.visibility = if (isLoading) View.VISIBLE else View.GONE
        listView.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    fun applyFilter() {
        // An empty query matches every app, because contains("") is always true.
        val query = searchInput.text.toString().trim()
        // Case-insensitive match on label or package, e.g. "chess" matches the label "Chess Pro"
        // or the package "org.x.chess".
        shown = appList.filter { it.name.contains(query, true) || it.packageName.contains(query, true) }
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, shown.map { it.name })
        // The empty message appears only once loading is done and nothing matches.
        findViewById<TextView>(R.id.tv_empty)!!.visibility =
            if (!isLoading && shown.isEmpty()) View.VISIBLE else View.GONE
    }
}

/** Reads the installed apps other than this one, by name. */
class LoadGameAppsLambda(private val activity: NetCatGameAppsActivity) :
    suspend (CoroutineScope) -> List<GameApp> {
    override suspend fun invoke(scope: CoroutineScope): List<GameApp> {
        val pm = activity.packageManager
        // Flag 0 asks for no extra application info; own package is dropped, and sorting on the
        // lowercased label puts "apple" before "Zebra".
        return pm.getInstalledApplications(0)
            .filter { it.packageName != activity.packageName }
            .map { GameApp(pm.getApplicationLabel(it).toString(), it.packageName) }
            .sortedBy { it.name.lowercase() }
    }
}
