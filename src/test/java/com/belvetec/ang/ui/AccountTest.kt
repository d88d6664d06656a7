package com.belvetec.ang.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import accountserver.AccountServer

import com.belvetec.ang.databinding.DialogAuthChoiceBinding
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import unnamed.AuthManager
import unnamed.BrellaApi
import unnamed.SecureStorage
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * The text after # becomes the server's name, which the later assertions expect as Tokyo.
     */
    private val tokyo = "vless://id-1@tokyo.example:443#Tokyo"
    private lateinit var server: AccountServer

    @Before
    fun startServer() {
        server = startAccountServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Null when no dialog has opened yet or the view isn't in it, which the expired-session test
     * waits on.
     */
    private fun latestDialogView(id: Int): View? = (ShadowDialog.getLatestDialog() as AlertDialog?)?.findViewById(id)

    private fun openAuthDialog(robot: AppRobot): DialogAuthChoiceBinding {
        robot.activity.binding.btnAccount.performClick()
        // The binding is made from panel_email's parent, so that parent must be the root of the
        // dialog's sign-in layout.
        return DialogAuthChoiceBinding.bind(latestDialogView(R.id.panel_email)!!.parent as View)
    }

    private fun emailSignIn(dialog: DialogAuthChoiceBinding, email: String, password: String, confirm: String = "", register: Boolean = false) {
        dialog.etEmail.setText(email)
        dialog.etPassword.setText(password)
        // The confirm field is set on every call, to empty unless given, so no earlier text is
        // left over.
        dialog.etPasswordConfirm.setText(confirm)
        (if (register) dialog.btnEmailRegister else dialog.btnEmailLogin).performClick()
    }

    @Test
    fun emailSignInKeepsTokenAndSyncsServers() {
        server.register("cat@example.com", "password1").configs.add(tokyo)
        server.activate("cat@example.com", "Month", "2027-01-16T10:00:00.000Z", 5)
        val robot = AppRobot().start()
        val dialog = openAuthDialog(robot)
        // Spaces and capitals in the address must still find the lowercase account registered
        // above.
        emailSignIn(dialog, " Cat@Example.com ", "password1")
        robot.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast())
        assertTrue(AuthManager.isSignedIn())
        assertEquals(listOf("Tokyo"), MmkvManager.decodeServerList("brella-account").map { MmkvManager.getProfile(it)!!.remarks })
        // The first synced server also becomes the selected one.
        assertEquals(MmkvManager.decodeServerList("brella-account")[0], MmkvManager.getSelectedServer())
        robot.showServers()
        assertEquals(listOf("Tokyo"), robot.rowNames())
        // The account's servers are locked down: no sharing, editing or removal.
        assertEquals("Brella", robot.row("Tokyo").textOf(R.id.tv_type))
        assertEquals(View.GONE, robot.row("Tokyo").view(R.id.layout_share).visibility)
    }

    @Test
    fun registerCreatesAccountAfterChecks() {
        val robot = AppRobot().start()
        val dialog = openAuthDialog(robot)
        // The checks run in order: address format, then a length of at least 8 (short has 5), then
        // matching passwords. Each message replaces the last.
        emailSignIn(dialog, "not-an-email", "password1", register = true)
        assertEquals("Enter a valid e-mail address", dialog.tvEmailStatus.text)
        emailSignIn(dialog, "new@example.com", "short", register = true)
        assertEquals("The password needs 8 characters or more", dialog.tvEmailStatus.text)
        emailSignIn(dialog, "new@example.com", "password1", "password2", register = true)
        assertEquals("The passwords do not match", dialog.tvEmailStatus.text)
        emailSignIn(dialog, "new@example.com", "password1", "password1", register = true)
        // Login is disabled while the register request runs.
        assertFalse(dialog.btnEmailLogin.isEnabled)
        robot.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertNotNull(server.accounts["new@example.com"])
        assertTrue(AuthManager.isSignedIn())
    }

    @Test
    fun wrongPasswordShowsMessageAndReenablesButtons() {
        server.register("cat@example.com", "password1")
        val robot = AppRobot().start()
        val dialog = openAuthDialog(robot)
        emailSignIn(dialog, "cat@example.com", "password2")
        // The buttons come back after the failure, which signals that the answer arrived.
        robot.waitUntil { dialog.btnEmailLogin.isEnabled }
        assertEquals("Wrong e-mail or password", dialog.tvEmailStatus.text)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(AuthManager.isSignedIn())
    }

    @Test
    fun siteCodeSignInSyncsIntoItsSubscription() {
        server.register("cat@example.com", "password1").configs.add(tokyo)
        server.activate("cat@example.com", "Month", null, 5)
        val robot = AppRobot().start()
        val dialog = openAuthDialog(robot)
        // Tab 1 is the site-code panel and tab 2 the Telegram one, going by the panels these tests
        // check.
        dialog.tabAuthMethods.getTabAt(1)!!.select()
        assertEquals(View.VISIBLE, dialog.panelCode.visibility)
        dialog.etSiteCode.setText(server.issueSiteCode("cat@example.com"))
        dialog.btnSiteCodeLogin.performClick()
        robot.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(AuthManager.isSignedIn())
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast())
        assertEquals("Tokyo", robot.activity.binding.tvSelectedServer.text)
        assertEquals(listOf("Tokyo"), robot.showServers().rowNames())
    }

    @Test
    fun telegramSignInWaitsForApproval() {
        server.register("cat@example.com", "password1")
        val robot = AppRobot().start()
        val dialog = openAuthDialog(robot)
        dialog.tabAuthMethods.getTabAt(2)!!.select()
        dialog.btnOpenTgBot.performClick()
        // Both must hold: the server has the login, and the task has written its code into the
        // dialog.
        robot.waitUntil { server.pendingLogins().isNotEmpty() && dialog.tvLinkCode.text.isNotEmpty() }
        val loginId = server.pendingLogins()[0]
        // The code is app_ plus the login id, and the bot's URL ends with start= and that same
        // code.
        assertEquals("app_$loginId", dialog.tvLinkCode.text.toString())
        val bot = shadowOf(robot.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, bot.action)
        assertTrue(bot.data.toString().endsWith("start=app_$loginId"))
        server.approveLogin(loginId, "cat@example.com")
        robot.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(AuthManager.isSignedIn())
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun expiredTelegramLoginShowsFailure() {
        val robot = AppRobot().start()
        val dialog = openAuthDialog(robot)
        // The bot button is tapped without choosing a tab first.
        dialog.btnOpenTgBot.performClick()
        robot.waitUntil { server.pendingLogins().isNotEmpty() }
        server.expireLogin(server.pendingLogins()[0])
        // An expired login replaces the code with this message in the same view.
        robot.waitUntil { dialog.tvLinkCode.text.toString() == "The Telegram login expired" }
        assertFalse(AuthManager.isSignedIn())
    }

    private fun openAccountDialog(robot: AppRobot): View {
        robot.activity.binding.btnAccount.performClick()
        val root = latestDialogView(R.id.panel_account_content)!!
        // The panel stays hidden until the account data loads.
        robot.waitUntil { root.visibility == View.VISIBLE }
        return root
    }

    @Test
    fun accountDialogShowsActiveSubscription() {
        signedIn(server)
        server.activate("cat@example.com", "Year", "2027-01-16T10:00:00.000Z", 3)
        server.verifyEmail("cat@example.com")
        val panel = openAccountDialog(AppRobot().start())
        assertEquals("Active", panel.textOf(R.id.tv_account_status_chip))
        val rows = AppRobot.texts(panel.view(R.id.list_account_fields))
        // The timestamp shows to the minute without T, seconds or zone, and Devices shows used
        // over allowed, 1 of 3.
        assertEquals(listOf("E-mail", "cat@example.com", "Plan", "Year", "Status", "Active", "Valid until", "2027-01-16 10:00",
            "Devices", "1 / 3", "E-mail verified", "Yes"), rows)
        assertEquals(View.GONE, panel.view(R.id.panel_tariffs).visibility)
    }

    @Test
    fun inactiveAccountShowsTariffsAndPlans() {
        signedIn(server)
        server.addTariff(1, "Month", 4.5, "eur", 30)
        server.addTariff(2, "Pro", 30.0, "usd", 365)
        val robot = AppRobot().start()
        val panel = openAccountDialog(robot)
        assertEquals("Inactive", panel.textOf(R.id.tv_account_status_chip))
        // Prices: 4.5 eur reads €4.50, while 30.0 usd reads $30 with no cents; 30 days read as
        // month and 365 as year.
        assertEquals(listOf("Month", "Access to all servers", "€4.50", "month", "Pro", "Access to all servers", "$30", "year"),
            AppRobot.texts(panel.view(R.id.list_tariffs)))
        (panel.view(R.id.list_tariffs) as LinearLayout).getChildAt(0).performClick()
        assertEquals("https://vpn.example/plans.html", shadowOf(robot.activity).nextStartedActivity.data.toString())
    }

    @Test
    fun passwordResetAndSignOut() {
        signedIn(server)
        val robot = AppRobot().start()
        val panel = openAccountDialog(robot)
        panel.view(R.id.btn_reset_password).performClick()
        // The button is disabled until the reset request answers.
        robot.waitUntil { panel.view(R.id.btn_reset_password).isEnabled }
        assertEquals("A password reset link was sent to your e-mail", panel.textOf(R.id.tv_reset_status))
        assertTrue("cat@example.com" in server.passwordResets)

        panel.view(R.id.btn_sign_out).performClick()
        // Sign-out is checked right after the tap, with no wait, and it returns the dialog to the
        // sign-in panel.
        assertFalse(AuthManager.isSignedIn())
        assertNotNull(latestDialogView(R.id.panel_email))
    }

    @Test
    fun expiredSessionReturnsToSignIn() {
        // The server doesn't know this token, so opening the account fails and the app falls back
        // to sign-in.
        SecureStorage.putEncryptedPref("account_token", "account_token_iv", "unknown-token", "Brella account token")
        val robot = AppRobot().start()
        robot.activity.binding.btnAccount.performClick()
        robot.waitUntil { latestDialogView(R.id.panel_email) != null }
        assertFalse(AuthManager.isSignedIn())
    }

    @Test
    fun emptyListSyncsAccessWhenSignedInAndClearsTokenOn401() {
        signedIn(server).configs.add(tokyo)
        server.activate("cat@example.com", "Month", null, 5)
        val robot = AppRobot().start().showServers()
        val binding = robot.fragment().binding
        assertEquals("Sync access", binding.btnEmptyLogin.text)
        binding.btnEmptyLogin.performClick()
        // Two waits: first for the sync's progress bar to hide, then for the row list to refresh.
        robot.waitUntil { robot.activity.binding.progressBar.visibility != View.VISIBLE }
        robot.waitUntil { robot.rowNames() == listOf("Tokyo") }
        assertTrue(UserSession.isActive())
        // A later sync that finds the subscription expired clears it.
        server.accounts["cat@example.com"]!!.active = false
        // syncServers runs on the test thread and blocks until the answer arrives, so its status
        // is read at once.
        assertEquals("inactive", BrellaApi.INSTANCE.syncServers().status)
        assertFalse(UserSession.isActive())

        // A token the server rejects with 401 clears the sign-in and reports login_required.
        SecureStorage.putEncryptedPref("account_token", "account_token_iv", "revoked", "Brella account token")
        assertEquals("login_required", BrellaApi.INSTANCE.syncServers().status)
        assertFalse(AuthManager.isSignedIn())
    }

    @Test
    fun emptyListOffersSignInAndTrial() {
        server.trialConfig = tokyo
        val robot = AppRobot().start().showServers()
        val binding = robot.fragment().binding
        binding.btnEmptyLogin.performClick()
        assertNotNull(latestDialogView(R.id.panel_email))
        ShadowDialog.getLatestDialog().dismiss()
        // The trial stores its server in the brella-telegram-bootstrap list and selects it.
        binding.btnEmptyTrial.performClick()
        robot.waitUntil { MmkvManager.getSelectedServer() != null }
        assertEquals(MmkvManager.decodeServerList("brella-telegram-bootstrap")[0], MmkvManager.getSelectedServer())
    }

    @Test
    fun dismissingSignInCancelsItsRunningLogin() {
        server.register("cat@example.com", "password1")
        val robot = AppRobot().start()
        val dialog = openAuthDialog(robot)
        dialog.btnOpenTgBot.performClick()
        robot.waitUntil { server.pendingLogins().isNotEmpty() }
        ShadowDialog.getLatestDialog().dismiss()
        // Idling lets the dismissal's work run, which is what must cancel the poll.
        robot.idle()
        server.approveLogin(server.pendingLogins()[0], "cat@example.com")
        // The wait gives a poll that is still running time to claim the approved login; afterwards
        // the login stays pending and nobody is signed in.
        Thread.sleep(2500)
        robot.idle()
        assertFalse(AuthManager.isSignedIn())
        assertEquals(listOf(server.pendingLogins()[0]), server.pendingLogins())
    }
}
