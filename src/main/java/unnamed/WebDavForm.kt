package unnamed

import android.view.View

/** The WebDAV settings dialog's inputs (BackupActivity), read by DialogClickHandler2's kind 0. */
class WebDavForm(val urlInput: View, val usernameInput: View, val passwordInput: View, val pathInput: View)
