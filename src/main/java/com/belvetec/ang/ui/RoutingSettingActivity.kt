/*
 * Lists the stored rulesets as "remarks → outboundTag" lines, with an empty message when there are
 * none. The import button lists RoutingRulesManager's preset names. Picking one asks for
 * confirmation naming it, and the OK button passes kind 4, this activity and the name to
 * DialogClickHandler2. refreshList reads the store afresh on every call.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R
import unnamed.DialogClickHandler2
import unnamed.RoutingRulesManager

/** The stored routing rulesets, and the import of a preset set that replaces them. */
class RoutingSettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_routing_setting)
        findViewById<View>(R.id.btn_import_presets)!!.setOnClickListener {
            // Kept as one array so the dialog's which index picks from the same names it showed.
            val names = RoutingRulesManager.presetNames(this).toTypedArray()
            AlertDialog.Builder(this).setTitle(R.string.routing_import_presets)
                .setItems(names) { _, which -> confirmImport(names[which]) }
                .show()
        }
        refreshList()
    }

    private fun confirmImport(name: String) {
        AlertDialog.Builder(this).setMessage(getString(R.string.routing_import_confirm, name))
            .setPositiveButton(android.R.string.ok, DialogClickHandler2(4, this, name))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun refreshList() {
        // No stored list is shown the same as an empty one.
        val rulesets = MmkvManager.decodeRoutingRulesets().orEmpty()
        findViewById<ListView>(R.id.list_rulesets)!!.adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, rulesets.map { "${it.remarks} → ${it.outboundTag}" })
        findViewById<View>(R.id.tv_empty)!!.visibility = if (rulesets.isEmpty()) View.VISIBLE else View.GONE
    }
}
