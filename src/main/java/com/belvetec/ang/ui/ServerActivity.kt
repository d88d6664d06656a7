/*
 * Edits a standard server's ProfileItem, taken from editedProfile as either the stored server or a
 * new one. Views are resolved lazily, some through ServerViewSupplier by index and the rest by id,
 * so none may be read before setContentView. The fields list maps each view to a share-link
 * parameter key. onCreate fills the spinners, loads every field from the profile's params, and
 * shows only the views the type uses; changing the network spinner re-runs that. Saving validates
 * the basics, writes back only the visible fields, and stores the result through saveProfile.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.belvetec.ang.databinding.LayoutTransportBinding
import com.belvetec.ang.dto.ConfigType
import com.netcat.vpn.R
import unnamed.CloseUtil
import unnamed.ServerViewSupplier

/**
 * Edits a standard server: its address, id or password, and the share link's parameters that its
 * type uses; the views of the other types are hidden.
 */
class ServerActivity : AppCompatActivity() {
    /**
     * An empty guid means a new server, for which the delete menu item is hidden.
     */
    val editId: String by lazy { intent.getStringExtra("guid").orEmpty() }
    private val profile by lazy { editedProfile(editId) }

    /**
     * The cast to T is unchecked here; a wrong type at an index fails with a ClassCastException
     * when the property is first read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> supplied(index: Int): Lazy<T> = lazy { ServerViewSupplier(this, index).invoke() as T }

    /**
     * Each property is bound to a fixed supplier index from 0 to 29.
     */
    private val etShortId: EditText by supplied(0)
    private val layShortId: LinearLayout by supplied(1)
    private val etSpiderX: EditText by supplied(2)
    private val allowinsecures: Array<String> by supplied(3)
    private val laySpiderX: LinearLayout by supplied(4)
    private val etMldsa65Verify: EditText by supplied(5)
    private val layMldsa65Verify: LinearLayout by supplied(6)
    private val etReserved1: EditText by supplied(7)
    private val securitys: Array<String> by supplied(8)
    private val etLocalAddress: EditText by supplied(9)
    private val etLocalMtu: EditText by supplied(10)
    private val etObfsPassword: EditText by supplied(11)
    private val etPortHop: EditText by supplied(12)
    private val etPortHopInterval: EditText by supplied(13)
    private val uTlsItems: Array<String> by supplied(14)
    private val etBandwidthDown: EditText by supplied(15)
    private val etBandwidthUp: EditText by supplied(16)
    private val etExtra: EditText by supplied(17)
    private val etFm: EditText by supplied(18)
    private val layoutExtra: LinearLayout by supplied(19)
    private val shadowsocksSecuritys: Array<String> by supplied(20)
    private val etEchConfigList: EditText by supplied(21)
    private val layEchConfigList: LinearLayout by supplied(22)
    private val spEchForceQuery: Spinner by supplied(23)
    private val layEchForceQuery: LinearLayout by supplied(24)
    private val alpns: Array<String> by supplied(25)
    private val etPinnedCa256: EditText by supplied(26)
    private val layPinnedCa256: LinearLayout by supplied(27)
    private val flows: Array<String> by supplied(28)
    private val networks: Array<String> by supplied(29)

    /**
     * Resolved on first access, which must come after setContentView in onCreate.
     */
    private val etRemarks by lazy { findViewById<EditText>(R.id.et_remarks)!! }
    private val etAddress by lazy { findViewById<EditText>(R.id.et_address)!! }
    private val etPort by lazy { findViewById<EditText>(R.id.et_port)!! }
    private val etId by lazy { findViewById<EditText>(R.id.et_id)!! }
    private val spSecurity by lazy { findViewById<Spinner>(R.id.sp_security)!! }
    private val spFlow by lazy { findViewById<Spinner>(R.id.sp_flow)!! }
    private val spStreamFingerprint by lazy { findViewById<Spinner>(R.id.sp_stream_fingerprint)!! }
    private val spStreamAlpn by lazy { findViewById<Spinner>(R.id.sp_stream_alpn)!! }
    private val spAllowInsecure by lazy { findViewById<Spinner>(R.id.sp_allow_insecure)!! }
    private val transport by lazy { LayoutTransportBinding.bind(findViewById<View>(R.id.layout_transport_section)!!) }

    // Each view with the share link's parameter that it edits
    private val fields: List<Pair<View, String>> by lazy {
        // Building this list reads every listed view, so it must not be touched before
        // setContentView; the security spinner edits "method" for Shadowsocks and "encryption"
        // otherwise.
        listOf(
            spSecurity to (if (profile.configType == ConfigType.SHADOWSOCKS) "method" else "encryption"),
            spFlow to "flow",
            etLocalAddress to "address", etLocalMtu to "mtu", etReserved1 to "reserved",
            etObfsPassword to "obfs-password", etPortHop to "mport", etPortHopInterval to "mportHopInt",
            etBandwidthDown to "downmbps", etBandwidthUp to "upmbps",
            transport.spNetwork to "type", transport.spHeaderType to "headerType",
            transport.etRequestHost to "host", transport.etPath to "path", etExtra to "extra", etFm to "fm",
            spStreamFingerprint to "fp", spStreamAlpn to "alpn", spAllowInsecure to "allowInsecure",
            etShortId to "sid", etSpiderX to "spx", etMldsa65Verify to "pqv",
            etEchConfigList to "ech", spEchForceQuery to "echForceQuery", etPinnedCa256 to "pcs",
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server)
        title = profile.configType.name
        // Shadowsocks uses its own security list.
        fill(spSecurity, if (profile.configType == ConfigType.SHADOWSOCKS) shadowsocksSecuritys else securitys)
        fill(spFlow, flows)
        fill(spStreamFingerprint, uTlsItems)
        fill(spStreamAlpn, alpns)
        fill(spAllowInsecure, allowinsecures)
        // All spinners are filled before the fields loop, which reads their items to choose a
        // selection.
        fill(spEchForceQuery, resources.getStringArray(R.array.ech_force_query))
        fill(transport.spNetwork, networks)
        fill(transport.spHeaderType, resources.getStringArray(R.array.header_types))

        etRemarks.setText(profile.remarks)
        etAddress.setText(profile.server)
        etPort.setText(profile.serverPort)
        etId.setText(profile.password)
        // A missing key loads as an empty string.
        fields.forEach { (view, key) ->
            val value = profile.params[key].orEmpty()
            if (view is Spinner) {
                // A stored value that the list lacks becomes an item of its own, so a save keeps it.
                val items = (0 until view.count).map { view.getItemAtPosition(it) as String }
                if (value.isNotEmpty() && value !in items) fill(view, (items + value).toTypedArray())
                // indexOfFirst gives -1 when nothing matches, such as an empty value, and maxOf
                // turns that into the first item.
                view.setSelection(maxOf(0, (0 until view.count).indexOfFirst { view.getItemAtPosition(it) == value }))
            } else {
                (view as EditText).setText(value)
            }
        }
        // Runs once now; the listener below re-runs it whenever the network selection changes.
        showTypeViews()
        transport.spNetwork.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = showTypeViews()

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun fill(spinner: Spinner, items: Array<String>) {
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items)
    }

    /** Shows the views that the server's type (and its network and security) use. */
    private fun showTypeViews() {
        val type = profile.configType
        val stream = type in STREAM_TYPES
        val network = transport.spNetwork.selectedItem as String
        // Security comes from the stored params, not from a spinner, so the TLS and REALITY views
        // follow the stored value while editing.
        val security = profile.params["security"]
        val reality = security == "reality"
        // HYSTERIA2 and TUIC always count as TLS. For VLESS with "reality", the fingerprint and
        // the short id, SpiderX and Mldsa65 views show, while ALPN, allowInsecure, ECH and pinned
        // CA stay hidden.
        val tls = type == ConfigType.HYSTERIA2 || type == ConfigType.TUIC || security == "tls" || reality
        // Some targets are the spinner's parent, so that the label around it hides too.
        show(spSecurity.parent, type == ConfigType.VMESS || type == ConfigType.SHADOWSOCKS)
        show(spFlow.parent, type == ConfigType.VLESS)
        listOf(etLocalAddress, etLocalMtu, etReserved1).forEach { show(it, type == ConfigType.WIREGUARD) }
        listOf(etObfsPassword, etPortHop, etPortHopInterval, etBandwidthDown, etBandwidthUp)
            .forEach { show(it, type == ConfigType.HYSTERIA2) }
        show(transport.root, stream)
        show(transport.spHeaderType.parent, network == "tcp")
        show(layoutExtra, network == "xhttp")
        show(spStreamFingerprint.parent, tls)
        listOf(spStreamAlpn.parent, spAllowInsecure.parent, layEchConfigList, layEchForceQuery, layPinnedCa256)
            .forEach { show(it, tls && !reality) }
        listOf(layShortId, laySpiderX, layMldsa65Verify).forEach { show(it, reality) }
    }

    /**
     * Takes Any so a ViewParent can be passed; anything that is not a View throws on the cast.
     */
    private fun show(view: Any, shown: Boolean) {
        (view as View).visibility = if (shown) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = createEditorMenu(menu, editId)

    /**
     * Kind 2 is what this editor passes to DialogClickHandler on delete; unhandled items fall
     * through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        onEditorItemSelected(item, editId, 2, ::saveServer) || super.onOptionsItemSelected(item)

    private fun saveServer() {
        val remarks = etRemarks.text.toString().trim()
        val address = etAddress.text.toString().trim()
        val port = etPort.text.toString().trim()
        // Checks run in order and the first failure is shown. Port "70000" is out of range, and
        // "abc" parses to null, becomes 0 and is also refused.
        val refusal = when {
            remarks.isEmpty() -> R.string.toast_remarks_empty
            address.isEmpty() -> R.string.toast_address_empty
            port.isEmpty() -> R.string.toast_port_empty
            (port.toIntOrNull() ?: 0) !in 1..65535 -> R.string.toast_invalid_port
            else -> 0
        }
        // 0 means no check failed.
        if (refusal != 0) {
            CloseUtil.toast(this, refusal)
            return
        }
        // Starts from a copy of the stored params, so keys with no field, such as "security", are
        // kept.
        val params = profile.params.toMutableMap()
        // isShown needs the view and all its ancestors visible, so hidden fields keep their stored
        // value; a stored "mtu" survives saving a VMESS server.
        fields.filter { it.first.isShown }.forEach { (view, key) ->
            val value = if (view is Spinner) view.selectedItem as String else (view as EditText).text.toString().trim()
            // A blank value removes the key rather than storing "".
            if (value.isEmpty()) params.remove(key) else params[key] = value
        }
        profile.remarks = remarks
        profile.server = address
        profile.serverPort = port
        // A blank id is stored as null.
        profile.password = etId.text.toString().trim().ifEmpty { null }
        profile.params = params
        saveProfile(editId, profile)
    }

    private companion object {
        // The types whose transport (network, host, path, ...) is set in the editor
        val STREAM_TYPES = setOf(ConfigType.VMESS, ConfigType.VLESS, ConfigType.TROJAN, ConfigType.SHADOWSOCKS)
    }
}
