/*
 * Fills a bound form with one subscription from MmkvManager and, on save, writes every field back
 * and closes. When subIdLazy yields an empty id, a random id made once per activity serves both
 * loading and saving. So a new subscription starts from default values and is stored under that
 * id. Delete asks first, and the dialog's OK button carries a DialogClickHandler.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R
import unnamed.ActivitySubEditBinding
import unnamed.CloseUtil
import unnamed.DialogClickHandler
import unnamed.SubEditProvider
import java.util.UUID

/**
 * Edits the subscription of the `subId` extra; without one, saving adds a new subscription. Nothing
 * in the app opens it: it is started by its intent.
 */
class SubEditActivity : AppCompatActivity() {
    private val bindingLazy = lazy(SubEditProvider(this, 0))
    private val subIdLazy = lazy(SubEditProvider(this, 1))
    /**
     * 32 hex characters from a random UUID with its dashes removed. It is made at most once, so
     * onCreate and saveSubscription use the same id.
     */
    private val newSubId by lazy { UUID.randomUUID().toString().replace("-", "") }

    val binding: ActivitySubEditBinding get() = bindingLazy.value as ActivitySubEditBinding

    /** The edited subscription's id; a new one's when the extra is missing. */
    val subId: String get() = (subIdLazy.value as String).ifEmpty { newSubId }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // When no subscription is stored under the id, as with a new one, the form is filled from
        // a default SubscriptionItem.
        val item = MmkvManager.getSubscription(subId) ?: SubscriptionItem()
        binding.etRemarks.setText(item.remarks)
        binding.etUrl.setText(item.url)
        binding.etFilter.setText(item.filter)
        binding.etUserAgent.setText(item.userAgent)
        binding.chkEnable.isChecked = item.enabled
        binding.autoUpdateCheck.isChecked = item.autoUpdate
        binding.allowInsecureUrl.isChecked = item.allowInsecureUrl
        binding.etPreProfile.setText(item.prevProfile)
        binding.etNextProfile.setText(item.nextProfile)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = createEditorMenu(menu, subIdLazy.value as String)

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Returns true after only showing the dialog, and any deletion happens in the OK handler.
        R.id.del_config -> true.also {
            AlertDialog.Builder(this)
                .setMessage(R.string.del_subscription_comfirm)
                .setPositiveButton(android.R.string.ok, DialogClickHandler(5, this))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        R.id.save_config -> true.also { saveSubscription() }
        else -> super.onOptionsItemSelected(item)
    }

    private fun saveSubscription() {
        // Starting from the stored item keeps any field this form does not set.
        val item = MmkvManager.getSubscription(subId) ?: SubscriptionItem()
        item.remarks = binding.etRemarks.text.toString().trim()
        item.url = binding.etUrl.text.toString().trim()
        // Optional fields left blank become null, while remarks and url are stored even when
        // empty.
        item.filter = binding.etFilter.text.toString().trim().ifEmpty { null }
        item.userAgent = binding.etUserAgent.text.toString().trim().ifEmpty { null }
        item.enabled = binding.chkEnable.isChecked
        item.autoUpdate = binding.autoUpdateCheck.isChecked
        item.allowInsecureUrl = binding.allowInsecureUrl.isChecked
        item.prevProfile = binding.etPreProfile.text.toString().trim().ifEmpty { null }
        item.nextProfile = binding.etNextProfile.text.toString().trim().ifEmpty { null }
        MmkvManager.saveSubscription(subId, item)
        CloseUtil.toastSuccess(this, R.string.toast_success)
        finish()
    }
}
