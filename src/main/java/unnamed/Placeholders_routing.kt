// PLACEHOLDER: compile-only, replaced by the editors and update areas at merge
package unnamed


class WebDavForm(val urlInput: Any?, val usernameInput: Any?, val passwordInput: Any?, val pathInput: Any?)
