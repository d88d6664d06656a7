/*
 * Loads the stored ruleset list once to fill the fields when the position points at an existing
 * entry; otherwise the fields stay blank. Saving builds a RulesetItem from the fields and rereads
 * the list. It then replaces the entry at that position or appends a new one, writes the whole
 * list back, toasts and closes. Delete first asks for confirmation and passes kind 1 and this
 * activity to DialogClickHandler for the OK button.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R
import unnamed.CloseUtil
import unnamed.DialogClickHandler

/**
 * One stored routing ruleset, at the list position its intent's extra "position" gives (-1 for a new
 * one): its fields, saved back in place, and its deletion after asking.
 */
class RoutingEditActivity : AppCompatActivity() {
    /**
     * Read on first use; -1 when the extra is absent.
     */
    val position: Int by lazy { intent.getIntExtra("position", -1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_routing_edit)
        // getOrNull turns -1, an out-of-range position or no stored list into no prefill, the
        // new-ruleset case.
        MmkvManager.decodeRoutingRulesets()?.getOrNull(position)?.let { ruleset ->
            text(R.id.et_remarks).setText(ruleset.remarks)
            // Lists are joined with commas, which list() splits again on save, so ["a","b"]
            // becomes "a,b" and back.
            text(R.id.et_domain).setText(ruleset.domain?.joinToString(","))
            text(R.id.et_ip).setText(ruleset.ip?.joinToString(","))
            text(R.id.et_port).setText(ruleset.port)
            text(R.id.et_protocol).setText(ruleset.protocol?.joinToString(","))
            text(R.id.et_network).setText(ruleset.network)
            text(R.id.et_outbound_tag).setText(ruleset.outboundTag)
            findViewById<CheckBox>(R.id.cb_enabled)!!.isChecked = ruleset.enabled
        }
        findViewById<View>(R.id.btn_save)!!.setOnClickListener { save() }
        findViewById<View>(R.id.btn_delete)!!.setOnClickListener {
            AlertDialog.Builder(this).setMessage(R.string.routing_delete_confirm)
                .setPositiveButton(android.R.string.ok, DialogClickHandler(1, this))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    private fun text(id: Int): EditText = findViewById<EditText>(id)!!

    /**
     * Splits on commas, trims and drops blanks: " a, ,b " gives ["a","b"], and text with no
     * entries gives null rather than an empty list.
     */
    private fun list(id: Int): List<String>? =
        text(id).text.split(",").map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty { null }

    private fun save() {
        // port and network become null when blank, while remarks and outboundTag stay trimmed
        // strings that may be empty.
        val ruleset = RulesetItem(
            remarks = text(R.id.et_remarks).text.toString().trim(),
            ip = list(R.id.et_ip),
            domain = list(R.id.et_domain),
            outboundTag = text(R.id.et_outbound_tag).text.toString().trim(),
            port = text(R.id.et_port).text.toString().trim().ifEmpty { null },
            network = text(R.id.et_network).text.toString().trim().ifEmpty { null },
            protocol = list(R.id.et_protocol),
            enabled = findViewById<CheckBox>(R.id.cb_enabled)!!.isChecked,
        )
        // Reread at save time, so the store's current list is the one modified.
        val rulesets = MmkvManager.decodeRoutingRulesets() ?: mutableListOf()
        // A valid index replaces in place; -1 or past the end appends. With three rulesets,
        // position 1 replaces the second, and -1 adds a fourth.
        if (position in rulesets.indices) rulesets[position] = ruleset else rulesets.add(ruleset)
        MmkvManager.encodeRoutingRulesets(rulesets)
        CloseUtil.toast(this, R.string.toast_success)
        finish()
    }
}
