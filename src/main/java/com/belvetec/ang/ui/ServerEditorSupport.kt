/*
 * Extensions on AppCompatActivity that the server editors call. editedProfile picks the stored or
 * new profile, and createEditorMenu with onEditorItemSelected drive the save and delete menu.
 * saveProfile stores in the activity's lifecycle scope, then toasts and closes.
 * confirmDeleteServer refuses the running server and otherwise hands the OK button to
 * DialogClickHandler with the editor's kind.
 */
package com.belvetec.ang.ui

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.belvetec.ang.dto.ConfigType
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R
import kotlinx.coroutines.launch
import unnamed.BackgroundJob
import unnamed.CloseUtil
import unnamed.DialogClickHandler
import unnamed.ProfileStore

// What the three server editors share. They are opened with the server list's extras: guid,
// isRunning, createConfigType and subscriptionId.

/** The stored server [guid], or a new one of the createConfigType extra in the subscriptionId extra's subscription. */
internal fun AppCompatActivity.editedProfile(guid: String): ProfileItem =
    MmkvManager.getProfile(guid) ?: ProfileItem(
        ConfigType.entries.firstOrNull { it.value == intent.getIntExtra("createConfigType", 0) } ?: ConfigType.VMESS,
        intent.getStringExtra("subscriptionId").orEmpty(),
    )

/** Save and, for a stored server, delete. */
internal fun AppCompatActivity.createEditorMenu(menu: Menu, guid: String): Boolean {
    menuInflater.inflate(R.menu.action_server, menu)
    // A new server, with an empty guid, has nothing to delete.
    menu.findItem(R.id.del_config).isVisible = guid.isNotEmpty()
    return true
}

/** The menu's delete (DialogClickHandler's [dialogKind]) and save; false for other items. */
internal fun AppCompatActivity.onEditorItemSelected(item: MenuItem, guid: String, dialogKind: Int, save: () -> Unit): Boolean {
    // Returning false for other items lets the caller fall back to super.
    when (item.itemId) {
        R.id.del_config -> confirmDeleteServer(guid, dialogKind)
        R.id.save_config -> save()
        else -> return false
    }
    return true
}

/** Stores the edited server, whose delay result no longer holds, and closes the editor. */
internal fun AppCompatActivity.saveProfile(guid: String, profile: ProfileItem) {
    // The BackgroundJob is run with a ProfileStore for guid as its receiver. The toast and finish
    // come only after it completes, and are skipped if the activity is destroyed first.
    lifecycleScope.launch {
        (BackgroundJob(profile, 0L, null, 1) as suspend ProfileStore.() -> Unit).invoke(ProfileStore(guid))
        CloseUtil.toastSuccess(this@saveProfile, R.string.toast_success)
        finish()
    }
}

/**
 * Asks before DialogClickHandler's [dialogKind] removes the server. The server of the running
 * connection is not removed.
 */
internal fun AppCompatActivity.confirmDeleteServer(guid: String, dialogKind: Int) {
    // Refused only when the editor was opened while running and this server is the selected one;
    // with isRunning false, any server may be deleted.
    if (intent.getBooleanExtra("isRunning", false) && guid == MmkvManager.getSelectedServer()) {
        CloseUtil.toast(this, R.string.toast_action_not_allowed)
        return
    }
    AlertDialog.Builder(this)
        .setMessage(R.string.del_config_comfirm)
        .setPositiveButton(android.R.string.ok, DialogClickHandler(dialogKind, this))
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
