/*
 * Edits one custom asset kept as JSON in MmkvManager.assetStorage under editId. The fields are
 * prefilled from customAssets when the id is present. Save checks both fields, encodes the item
 * with JsonUtils.gson and closes. Delete asks first and leaves the removal to the dialog's OK
 * handler.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.belvetec.ang.dto.AssetUrlItem
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R
import java.util.UUID
import unnamed.AssetFiles
import unnamed.CloseUtil
import unnamed.DialogClickHandler
import unnamed.JsonUtils

/**
 * A custom asset's file name and URL, stored in MmkvManager.assetStorage under the intent's extra
 * "assetId" (a new id without one), and its deletion after asking.
 */
class UserAssetUrlActivity : AppCompatActivity() {
    /**
     * Without the extra a random UUID with dashes is used, so saving adds a new entry, and it is
     * made once per activity.
     */
    val editId: String by lazy { intent.getStringExtra("assetId") ?: UUID.randomUUID().toString() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_asset_url)
        AssetFiles.customAssets()[editId]?.let {
            findViewById<EditText>(R.id.et_asset_remarks)!!.setText(it.remarks)
            findViewById<EditText>(R.id.et_asset_url)!!.setText(it.url)
        }
        findViewById<View>(R.id.btn_save)!!.setOnClickListener { save() }
        findViewById<View>(R.id.btn_delete)!!.setOnClickListener {
            AlertDialog.Builder(this).setMessage(R.string.asset_delete_confirm)
                .setPositiveButton(android.R.string.ok, DialogClickHandler(7, this))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    private fun save() {
        val item = AssetUrlItem(
            findViewById<EditText>(R.id.et_asset_remarks)!!.text.toString().trim(),
            findViewById<EditText>(R.id.et_asset_url)!!.text.toString().trim(),
        )
        // Both the file name and the URL must be non-empty after trimming, or nothing is written
        // and the screen stays open.
        if (item.remarks.isEmpty() || item.url.isEmpty()) {
            CloseUtil.toast(this, R.string.toast_failure)
            return
        }
        MmkvManager.assetStorage.value.encode(editId, JsonUtils.gson.toJson(item))
        CloseUtil.toast(this, R.string.toast_success)
        finish()
    }
}
