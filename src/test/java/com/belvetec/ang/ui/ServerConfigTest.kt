/*
 * Checks that server settings reach the configuration the core actually runs. Servers are
 * imported, some are edited through the server editor, and then each is selected and connected so
 * the core controller's config JSON can be read by dotted paths. Each connection is torn down
 * before the next, so configs from different servers never mix. A second test saves a
 * subscription's previous and next profiles and checks the chain of outbounds built from them.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.widget.EditText
import android.widget.Spinner

import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.netcat.vpn.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import unnamed.CoreServiceManager

@RunWith(RobolectricTestRunner::class)
class ServerConfigTest {
    @Before
    fun reset() = resetProcessState()

    /** The config that the core keeps after connecting to the server named [remarks]; disconnects after. */
    private fun AppRobot.connectedConfig(remarks: String): JsonObject {
        // first throws NoSuchElementException when no server has these remarks, and the non-null
        // assertion fails if a listed ID has no profile.
        MmkvManager.setSelectServer(MmkvManager.getAllServers().first { MmkvManager.getProfile(it)!!.remarks == remarks })
        val service = connect()
        // The config is read while the service is still connected, before destroy.
        val config = JsonParser.parseString(CoreServiceManager.coreController.config).asJsonObject
        service.destroy()
        idle()
        return config
    }

    /**
     * Walks the JSON by dot-separated keys, indexing arrays by number; a missing middle key gives
     * null and the next cast throws, while a missing last key gives the text null. The final
     * toString yields JSON text with quotes stripped: the string "tls" gives tls, the number 1280
     * gives 1280, and an array stays as ["/p"].
     */
    private fun JsonObject.at(path: String): String = path.split(".").fold(this as Any) { node, key ->
        if (node is JsonArray) node[key.toInt()] else (node as JsonObject).get(key)
    }.toString().removeSurrounding("\"")

    /** Opens the server's editor from its row, sets the given fields and saves. */
    private fun AppRobot.edit(remarks: String, vararg texts: Pair<Int, String>, forceQuery: Int = 0) {
        row(remarks).view(R.id.layout_edit).performClick()
        // The edit row starts ServerActivity; the intent is taken from the shadow and replayed
        // into a newly built editor.
        val editor = Robolectric.buildActivity(ServerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        texts.forEach { (id, text) -> editor.findViewById<EditText>(id)!!.setText(text) }
        // Index 2 is what makes the XH config below carry "full"; the other edits pass 0.
        editor.findViewById<Spinner>(R.id.sp_ech_force_query)!!.setSelection(forceQuery)
        // Saves through the options menu item, the same way a user does.
        shadowOf(editor).clickMenuItem(R.id.save_config)
    }

    @Test
    fun editedServersCarryTheirTransportSecurityAndOwnFieldsToTheCore() {
        val robot = AppRobot().start().showServers().importFromClipboard(listOf(
            "vless://id-1@ws.example:443?type=ws&security=tls&sni=cdn.example&fp=chrome&alpn=h2%2Chttp%2F1.1&allowInsecure=true&host=cdn.example&path=%2Fws#WS",
            "vless://id-2@grpc.example:443?type=grpc&security=reality&sni=www.example&fp=firefox&pbk=KEY&sid=ab12&spx=%2Fsp&path=svc&flow=xtls-rprx-vision#GRPC",
            "vmess://id-3@tcp.example:80?type=tcp&headerType=http&host=a.example&path=%2Fp#TCP",
            "wireguard://secret@wg.example:51820?publickey=PUB&address=10.0.0.2%2F32&mtu=1280&reserved=1%2C2%2C3#WG",
            "vless://id-4@xh.example:443?type=xhttp&security=tls&sni=xh.example#XH",
            "trojan://pw@par.example:443?security=tls&sni=par.example&allowInsecure=1#TR",
            "hysteria2://pass@hy.example:443?sni=hy.example&obfs-password=ob&mport=20000-30000&mportHopInt=30&upmbps=50&downmbps=100#HY",
        ).joinToString("\n"))
        // Fields set in the editor: the ws path, the xhttp server's ECH, pinned CA and JSON fields, the reality server's ML-DSA-65 key.
        robot.edit("WS", R.id.et_path to "/edited-path")
        // The et_fm text is not JSON, so the saved server must leave finalmask out of its stream
        // settings.
        robot.edit("XH", R.id.et_ech_config_list to "ECHLIST", R.id.et_pinned_ca256 to "CA256",
            R.id.et_extra to "{\"xPaddingBytes\":\"100-1000\"}", R.id.et_fm to "not json", forceQuery = 2)
        robot.edit("GRPC", R.id.et_mldsa65_verify to "MLDSA")

        val ws = robot.connectedConfig("WS").outbound("proxy").getAsJsonObject("streamSettings")
        assertEquals("/edited-path", ws.at("wsSettings.path"))
        assertEquals("cdn.example", ws.at("wsSettings.host"))
        assertEquals("cdn.example", ws.at("tlsSettings.serverName"))
        assertEquals("chrome", ws.at("tlsSettings.fingerprint"))
        // The URL-encoded alpn h2%2Chttp%2F1.1 becomes a two-item JSON array.
        assertEquals("[\"h2\",\"http/1.1\"]", ws.at("tlsSettings.alpn"))
        assertEquals("true", ws.at("tlsSettings.allowInsecure"))
        // The editor stores a force query for every server; it goes in only with an ECH list.
        assertFalse(ws.getAsJsonObject("tlsSettings").has("echForceQuery"))

        val xh = robot.connectedConfig("XH").outbound("proxy").getAsJsonObject("streamSettings")
        assertEquals("ECHLIST", xh.at("tlsSettings.echConfigList"))
        assertEquals("full", xh.at("tlsSettings.echForceQuery"))
        assertEquals("CA256", xh.at("tlsSettings.pinnedPeerCertSha256"))
        assertEquals("100-1000", xh.at("xhttpSettings.extra.xPaddingBytes"))
        assertFalse(xh.has("finalmask"))

        // The TR link gives allowInsecure as 1, which must still come out as true, as WS's true
        // does.
        assertEquals("true", robot.connectedConfig("TR").outbound("proxy").at("streamSettings.tlsSettings.allowInsecure"))

        val grpc = robot.connectedConfig("GRPC").outbound("proxy")
        assertEquals("svc", grpc.at("streamSettings.grpcSettings.serviceName"))
        assertEquals("KEY", grpc.at("streamSettings.realitySettings.publicKey"))
        assertEquals("ab12", grpc.at("streamSettings.realitySettings.shortId"))
        assertEquals("/sp", grpc.at("streamSettings.realitySettings.spiderX"))
        assertEquals("www.example", grpc.at("streamSettings.realitySettings.serverName"))
        // Flow is placed on the vnext user, not in the stream settings.
        assertEquals("xtls-rprx-vision", grpc.at("settings.vnext.0.users.0.flow"))
        assertEquals("MLDSA", grpc.at("streamSettings.realitySettings.mldsa65Verify"))

        val tcp = robot.connectedConfig("TCP").outbound("proxy")
        // The TCP link sets no security, so its user gets auto and the stream carries no TLS
        // block.
        assertEquals("auto", tcp.at("settings.vnext.0.users.0.security"))
        assertEquals("http", tcp.at("streamSettings.tcpSettings.header.type"))
        // The single header path and host from the link are each wrapped in an array.
        assertEquals("[\"/p\"]", tcp.at("streamSettings.tcpSettings.header.request.path"))
        assertEquals("[\"a.example\"]", tcp.at("streamSettings.tcpSettings.header.request.headers.Host"))
        assertEquals("none", tcp.at("streamSettings.security"))
        assertFalse(tcp.getAsJsonObject("streamSettings").has("tlsSettings"))

        val wg = robot.connectedConfig("WG").outbound("proxy").getAsJsonObject("settings")
        assertEquals("secret", wg.at("secretKey"))
        assertEquals("[\"10.0.0.2/32\"]", wg.at("address"))
        assertEquals("1280", wg.at("mtu"))
        // reserved=1%2C2%2C3 decodes to 1,2,3 and becomes an array of numbers.
        assertEquals("[1,2,3]", wg.at("reserved"))
        assertEquals("PUB", wg.at("peers.0.publicKey"))
        // The peer endpoint joins the link's host and port.
        assertEquals("wg.example:51820", wg.at("peers.0.endpoint"))

        val hyOutbound = robot.connectedConfig("HY").outbound("proxy")
        assertEquals("tls", hyOutbound.at("streamSettings.security"))
        assertEquals("hy.example", hyOutbound.at("streamSettings.tlsSettings.serverName"))
        val hy = hyOutbound.getAsJsonObject("settings")
        assertEquals("ob", hy.at("obfs.password"))
        assertEquals("20000-30000", hy.at("ports"))
        assertEquals("30", hy.at("hopInterval"))
        // upmbps=50 and downmbps=100 become strings with a " mbps" suffix.
        assertEquals("50 mbps", hy.at("bandwidth.up"))
        assertEquals("100 mbps", hy.at("bandwidth.down"))
    }

    @Test
    fun subscriptionsPreviousAndNextProfilesChainItsServers() {
        AngConfigManager.importBatchConfig("trojan://pw@relay.example:443#Relay\ntrojan://pw@last.example:443#Last", "", true)
        MmkvManager.saveSubscription("sub", SubscriptionItem(remarks = "Sub"))
        // Only Exit belongs to the subscription; Relay and Last are imported outside it.
        AngConfigManager.importBatchConfig("vless://id@exit.example:443#Exit", "sub", true)
        val robot = AppRobot().start()
        val intent = Intent(robot.context, SubEditActivity::class.java).putExtra("subId", "sub")
        val editor = Robolectric.buildActivity(SubEditActivity::class.java, intent).setup().get()
        // Previous and next profiles are named by their remarks.
        editor.binding.etPreProfile.setText("Relay")
        editor.binding.etNextProfile.setText("Last")
        shadowOf(editor).clickMenuItem(R.id.save_config)

        // The routing sends to "proxy": the next profile, which dials through the server, which dials through the previous one.
        val config = robot.connectedConfig("Exit")
        // The trojan outbounds keep their address under settings.servers, while the vless outbound
        // keeps it under settings.vnext, so the paths differ.
        assertEquals("last.example", config.outbound("proxy").at("settings.servers.0.address"))
        assertEquals("proxy-main", config.outbound("proxy").at("streamSettings.sockopt.dialerProxy"))
        assertEquals("exit.example", config.outbound("proxy-main").at("settings.vnext.0.address"))
        assertEquals("proxy-prev", config.outbound("proxy-main").at("streamSettings.sockopt.dialerProxy"))
        assertEquals("relay.example", config.outbound("proxy-prev").at("settings.servers.0.address"))
        // The previous profile dials directly: it has no sockopt at all, so the chain ends there.
        assertNull(config.outbound("proxy-prev").getAsJsonObject("streamSettings").get("sockopt"))

        // A server of another subscription is not chained.
        assertEquals(3, robot.connectedConfig("Relay").getAsJsonArray("outbounds").size())
    }
}
