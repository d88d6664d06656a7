/*
 * Loads the profile named by the guid extra into two text fields and writes them back through
 * saveProfile when the shared editor menu reports a save. The menu helpers receive the id and
 * saveServer as the save action.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.netcat.vpn.R
import unnamed.CloseUtil

/** Edits a POLICYGROUP server: its remarks and description. */
class ServerGroupActivity : AppCompatActivity() {
    /**
     * A missing guid extra becomes an empty id, and that id still reaches editedProfile and the
     * menu helpers.
     */
    val editId: String by lazy { intent.getStringExtra("guid").orEmpty() }
    private val profile by lazy { editedProfile(editId) }
    private val etRemarks by lazy { findViewById<EditText>(R.id.et_remarks)!! }
    private val etDescription by lazy { findViewById<EditText>(R.id.et_description)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_group)
        etRemarks.setText(profile.remarks)
        etDescription.setText(profile.description)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = createEditorMenu(menu, editId)

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        onEditorItemSelected(item, editId, 4, ::saveServer) || super.onOptionsItemSelected(item)

    private fun saveServer() {
        val remarks = etRemarks.text.toString().trim()
        // The text is trimmed first, so remarks of only spaces also stop the save with a toast and
        // leave the profile unchanged.
        if (remarks.isEmpty()) {
            CloseUtil.toast(this, R.string.toast_remarks_empty)
            return
        }
        profile.remarks = remarks
        // A blank description is stored as null, not as an empty string.
        profile.description = etDescription.text.toString().trim().ifEmpty { null }
        saveProfile(editId, profile)
    }
}
