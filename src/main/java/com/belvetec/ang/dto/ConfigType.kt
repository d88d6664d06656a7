/*
 * Server protocols, each pairing a stored number with the share-link scheme that parseShareLink
 * matches. CUSTOM and POLICYGROUP have no scheme, so no link ever yields them.
 */
package com.belvetec.ang.dto

// The order is relied on: GroupServerFragment picks the editor by ordinal (1 = CUSTOM, 10 = POLICYGROUP).
enum class ConfigType(@JvmField val value: Int, val scheme: String) {
    VMESS(1, "vmess://"),
    CUSTOM(2, ""),
    SHADOWSOCKS(3, "ss://"),
    SOCKS(4, "socks://"),
    VLESS(5, "vless://"),
    TROJAN(6, "trojan://"),
    WIREGUARD(7, "wireguard://"),
    HYSTERIA2(9, "hysteria2://"),
    HTTP(10, "http://"),
    TUIC(11, "tuic://"),
    POLICYGROUP(101, "");
}
