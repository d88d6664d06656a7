/*
 * Tests the server, custom config, group and subscription editors. Some tests import a link or
 * JSON through the clipboard into the list of all servers and open an editor from a row's edit
 * action. Others seed the store and build an editor directly from intent extras. Edits are made by
 * setting field text, running menu items and pressing a dialog's positive button. Results are read
 * back from the stores, toasts, the finishing state, the list's rows and the share link rebuilt
 * from the saved profile.
 */
package com.belvetec.ang.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.os.Looper

import androidx.appcompat.app.AlertDialog

import com.belvetec.ang.dto.ConfigType
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditorsTest {
    @Before
    fun reset() = resetProcessState()

    /**
     * The %20 in the fragment gives the row name "Tokyo jp". The ws network and tls security
     * decide which fields the editor shows.
     */
    private val tokyo = "vless://id-1@tokyo.example:443?type=ws&security=tls&sni=tokyo.example#Tokyo%20jp"
    /**
     * Text that is a JSON config rather than a link imports as a custom config named after its
     * remarks.
     */
    private val custom = """{"remarks":"Mine","outbounds":[{"settings":{"vnext":[{"address":"1.2.3.4","port":443}]}}]}"""

    /**
     * The servers view must be showing before the import so that the clipboard menu item acts on
     * its list.
     */
    private fun startWith(text: String): AppRobot = AppRobot().start().showServers().importFromClipboard(text)

    /** Taps the row's edit action and opens the editor that the list started, with its extras. */
    private fun AppRobot.edit(name: String): Activity {
        row(name).view(R.id.layout_edit).performClick()
        // The editor class comes from the started intent's component, so each test covers which
        // editor the list picks for the row's type.
        val intent: Intent = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Back in the list after the editor closed. */
    private fun AppRobot.backToList(): AppRobot {
        // Pausing and resuming runs the list's onResume, which is where the saved edit is read
        // back.
        controller.pause().resume()
        idle()
        return this
    }

    private fun Activity.text(id: Int, value: String) = findViewById<EditText>(id)!!.setText(value)

    private fun Activity.click(menuId: Int) {
        // Running the item and then idling lets the editor finish, or show its toast, before the
        // test checks.
        shadowOf(this).clickMenuItem(menuId)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun serverEditorShowsTheTypesValuesAndSavesTheEdit() {
        val robot = startWith(tokyo)
        val editor = robot.edit("Tokyo jp")
        assertTrue(editor is ServerActivity)
        assertEquals("tokyo.example", editor.findViewById<EditText>(R.id.et_address)!!.text.toString())
        // Which fields show depends on the config type and network. For this vless link over ws,
        // flow shows while security and local address do not.
        assertEquals("ws", editor.findViewById<Spinner>(R.id.sp_network)!!.selectedItem)
        assertTrue(editor.findViewById<View>(R.id.sp_flow)!!.isShown)
        assertFalse(editor.findViewById<View>(R.id.sp_security)!!.isShown)
        assertFalse(editor.findViewById<View>(R.id.et_local_address)!!.isShown)

        editor.text(R.id.et_remarks, "Osaka jp")
        editor.text(R.id.et_port, "8443")
        editor.text(R.id.et_path, "/ray")
        editor.click(R.id.save_config)
        assertTrue(editor.isFinishing)
        assertEquals(listOf("Osaka jp"), robot.backToList().rowNames())
        // The share link is rebuilt from the saved profile: the new port, the path encoded as %2F
        // and the new remarks in the fragment.
        val link = AngConfigManager.shareConfig(MmkvManager.decodeServerList("")[0])
        assertTrue(link, link.startsWith("vless://id-1@tokyo.example:8443?type=ws&security=tls&sni=tokyo.example"))
        assertTrue(link, link.contains("&path=%2Fray") && link.endsWith("#Osaka%20jp"))
    }

    @Test
    fun emptyRequiredFieldAndBadPortAreRefused() {
        val editor = startWith(tokyo).edit("Tokyo jp")
        // The id is captured so the test can show that neither refused save changed the stored
        // profile.
        val guid = (editor as ServerActivity).editId
        editor.text(R.id.et_address, "")
        editor.click(R.id.save_config)
        assertEquals("Enter the address", ShadowToast.getTextOfLatestToast())
        editor.text(R.id.et_address, "osaka.example")
        // 70000 is above the highest port, 65535.
        editor.text(R.id.et_port, "70000")
        editor.click(R.id.save_config)
        assertEquals("The port must be from 1 to 65535", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        assertEquals("tokyo.example", MmkvManager.getProfile(guid)!!.server)
    }

    @Test
    fun newServerIsAddedToTheGivenSubscription() {
        // The createConfigType and subscriptionId extras open an empty trojan editor whose new
        // server goes to subscription "a".
        val intent = Intent(AppRobot().context, ServerActivity::class.java)
            .putExtra("createConfigType", ConfigType.TROJAN.value).putExtra("subscriptionId", "a")
        val editor = Robolectric.buildActivity(ServerActivity::class.java, intent).setup().get()
        editor.text(R.id.et_remarks, "Paris")
        editor.text(R.id.et_address, "paris.example")
        editor.text(R.id.et_port, "443")
        editor.text(R.id.et_id, "secret")
        editor.click(R.id.save_config)
        // single() fails unless exactly one server was saved to "a". For trojan the et_id field is
        // stored as the password.
        val profile = MmkvManager.getProfile(MmkvManager.decodeServerList("a").single())!!
        assertEquals(ConfigType.TROJAN, profile.configType)
        assertEquals("secret", profile.password)
    }

    @Test
    fun deleteAsksFirstAndKeepsTheRunningServer() {
        val robot = startWith(tokyo)
        val guid = MmkvManager.decodeServerList("")[0]
        MmkvManager.setSelectServer(guid)
        // With isRunning set for the selected server, delete is refused with a toast and no dialog
        // is shown.
        val running = Intent(robot.context, ServerActivity::class.java).putExtra("guid", guid).putExtra("isRunning", true)
        Robolectric.buildActivity(ServerActivity::class.java, running).setup().get().click(R.id.del_config)
        assertEquals("This action is not allowed for the selected server", ShadowToast.getTextOfLatestToast())

        val editor = robot.edit("Tokyo jp")
        editor.click(R.id.del_config)
        // Delete only asks at first; the profile stays until the positive button is pressed.
        assertTrue(MmkvManager.getProfile(guid) != null)
        confirm()
        assertNull(MmkvManager.getProfile(guid))
        assertTrue(editor.isFinishing)
    }

    @Test
    fun customConfigEditorSavesJsonAndRefusesOtherText() {
        val robot = startWith(custom)
        val editor = robot.edit("Mine")
        assertTrue(editor is ServerCustomConfigActivity)
        assertEquals(custom, editor.findViewById<EditText>(R.id.et_config)!!.text.toString())
        editor.text(R.id.et_config, "{not json")
        editor.click(R.id.save_config)
        assertEquals("The config is not JSON", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)

        editor.text(R.id.et_config, custom.replace("Mine", "Ours"))
        editor.click(R.id.save_config)
        assertEquals(listOf("Ours"), robot.backToList().rowNames())
    }

    @Test
    fun customAndGroupEditorsDeleteAfterAsking() {
        // The group is written to the store before the app starts, so both it and the imported
        // custom config appear as rows.
        MmkvManager.encodeServerConfig("group1", ProfileItem(ConfigType.POLICYGROUP, remarks = "Group"))
        val robot = startWith(custom)
        for (name in listOf("Mine", "Group")) {
            val editor = robot.edit(name)
            editor.click(R.id.del_config)
            confirm()
            assertTrue(editor.isFinishing)
        }
        // Both deletions removed their profiles, leaving no server at all.
        assertTrue(MmkvManager.getAllServers().isEmpty())
    }

    @Test
    fun groupEditorSavesRemarksAndDescription() {
        MmkvManager.encodeServerConfig("group1", ProfileItem(ConfigType.POLICYGROUP, remarks = "Group"))
        val robot = AppRobot().start().showServers()
        val editor = robot.edit("Group")
        assertTrue(editor is ServerGroupActivity)
        editor.text(R.id.et_remarks, "Fast")
        editor.text(R.id.et_description, "fastest of all")
        editor.click(R.id.save_config)
        assertEquals(listOf("Fast"), robot.backToList().rowNames())
        assertEquals("fastest of all", MmkvManager.getProfile("group1")!!.description)
    }

    @Test
    fun subscriptionEditorShowsAndSavesItsFields() {
        // The subscription is seeded in the store, and the editor loads it by its subId extra.
        MmkvManager.saveSubscription("a", SubscriptionItem(remarks = "First", url = "https://sub.example/a"))
        val intent = Intent(AppRobot().context, SubEditActivity::class.java).putExtra("subId", "a")
        val editor = Robolectric.buildActivity(SubEditActivity::class.java, intent).setup().get()
        assertEquals("https://sub.example/a", editor.binding.etUrl.text.toString())
        editor.text(R.id.et_remarks, "Second")
        editor.text(R.id.et_user_agent, "cat/1")
        // The checkbox is set directly, without a click.
        editor.binding.autoUpdateCheck.isChecked = true
        editor.click(R.id.save_config)
        assertTrue(editor.isFinishing)
        val item = MmkvManager.getSubscription("a")!!
        assertEquals(listOf("Second", "cat/1", true), listOf(item.remarks, item.userAgent, item.autoUpdate))
    }

    @Test
    fun subscriptionDeleteRemovesItAndItsServers() {
        MmkvManager.saveSubscription("a", SubscriptionItem(remarks = "First"))
        // The server belongs to subscription "a", so deleting the subscription must take it too.
        AngConfigManager.importBatchConfig(tokyo, "a", true)
        val robot = AppRobot()
        val intent = Intent(robot.context, SubEditActivity::class.java).putExtra("subId", "a")
        val editor = Robolectric.buildActivity(SubEditActivity::class.java, intent).setup().get()
        editor.click(R.id.del_config)
        confirm()
        // Deletion finishes the editor only after background work, so the test polls until it is
        // finishing.
        robot.waitUntil { editor.isFinishing }
        assertNull(MmkvManager.getSubscription("a"))
        assertTrue(MmkvManager.getAllServers().isEmpty())
    }
}
