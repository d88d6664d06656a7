/*
 * Edits a CUSTOM server as raw JSON text, loading the profile's customConfig into one text field.
 * Saving parses the text with AngConfigManager.parseCustomConfig and refuses with a toast when
 * that returns null. Otherwise the edited profile's subscription is set on the parsed config,
 * which is stored through saveProfile. Menu handling is shared with the other editors, using
 * delete kind 3.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.belvetec.ang.handler.AngConfigManager
import com.netcat.vpn.R
import unnamed.CloseUtil

/** Edits a CUSTOM server's JSON config. */
class ServerCustomConfigActivity : AppCompatActivity() {
    val editId: String by lazy { intent.getStringExtra("guid").orEmpty() }
    private val profile by lazy { editedProfile(editId) }
    private val etConfig by lazy { findViewById<EditText>(R.id.et_config)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_custom_config)
        etConfig.setText(profile.customConfig)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = createEditorMenu(menu, editId)

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        onEditorItemSelected(item, editId, 3, ::saveServer) || super.onOptionsItemSelected(item)

    private fun saveServer() {
        val config = AngConfigManager.parseCustomConfig(etConfig.text.toString())
        if (config == null) {
            CloseUtil.toast(this, R.string.toast_malformed_json)
            return
        }
        // The config is built from the text alone, so the edited profile's subscription is set on
        // it before storing.
        config.subscriptionId = profile.subscriptionId
        saveProfile(editId, config)
    }
}
