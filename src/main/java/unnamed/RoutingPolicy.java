/*
 * Rewrites a routing config passed in as a string and returns the rewritten text, or null when the
 * config has no outbounds or, for DNS, no inbound tag could be gathered. applyRoutingPolicy parses
 * the text once, mutates the parsed root in place and gathers the tags already in use into one
 * set. uniqueTag both checks that set and adds each new name to it, so generated names differ from
 * those tags. With traffic and direct set, two direct rules go after the last private, bittorrent
 * or UDP 443 rule. With dns set, port 53 from all inbounds goes to a new dns outbound, and
 * sniffing is then adjusted on tun, socks, http and mixed inbounds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class RoutingPolicy {
    /**
     * Two addresses that the dns hosts map assigns to the DoH server's host name when dns is
     * requested.
     */
    public static final List adGuardDnsServers = gr.b0(new String[]{"94.140.14.14", "94.140.15.15"});

    /**
     * traffic adds the direct rules and sniffing, dns adds DNS interception, and direct has an
     * effect only together with traffic.
     */
    public static String applyRoutingPolicy(String config, boolean traffic, boolean dns, boolean direct) {
        // With neither feature requested the input comes back untouched and is never parsed.
        if (!traffic && !dns) {
            return config;
        }
        qu0 root = p11.T(config).d();
        // A missing or empty outbounds array falls through to the log line and the null return at
        // the bottom of the method.
        gu0 outbounds = root.k("outbounds");
        if (outbounds != null) {
            ArrayList outboundList = outbounds.O;
            if (outboundList.size() > 0) {
                gu0 inbounds = root.k("inbounds");
                // A missing inbounds array is replaced by a new one that is not attached to root,
                // so the later loops simply see no inbounds.
                if (inbounds == null) {
                    inbounds = new gu0();
                }
                ArrayList inboundList = inbounds.O;
                // Added to root when absent; its rules key is replaced at the end by the
                // reassembled list.
                qu0 routing = getOrCreateObject(root, "routing");
                gu0 rules = routing.k("rules");
                // A missing rules array becomes an empty one, so on the direct path the two new
                // rules make up the whole routed list.
                if (rules == null) {
                    rules = new gu0();
                }
                ArrayList ruleList = rules.O;
                // Rules that are placed in front of all other routing rules
                gu0 leadingRules = new gu0();
                ArrayList allBounds;
                if ((Object) outbounds instanceof Collection) {
                    allBounds = fr.s0((Collection) (Object) outbounds, inbounds);
                } else {
                    allBounds = new ArrayList<>();
                    fr.g0(outbounds, allBounds);
                    fr.g0(inbounds, allBounds);
                }
                // Entries whose tag getStringValue returns as null are skipped.
                ArrayList tagList = new ArrayList<>();
                for (Object item : allBounds) {
                    String tag = getStringValue(((lu0) item).d(), "tag");
                    if (tag != null) {
                        tagList.add(tag);
                    }
                }
                // usedTags is the shared pool that every uniqueTag call below checks and extends;
                // the existing dns tag joins it so no generated tag can reuse it.
                Set usedTags = fr.D0(tagList);
                qu0 dnsConfig = getObject(root, "dns");
                if (dnsConfig != null) {
                    String dnsConfigTag = getStringValue(dnsConfig, "tag");
                    if (dnsConfigTag != null) {
                        usedTags.add(dnsConfigTag);
                    }
                }
                gu0 routedRules;
                // Only the traffic-with-direct path builds a new routed list; otherwise the
                // existing rules array is used as it stands.
                if (traffic && direct) {
                    qu0 directOutbound = null;
                    // Reuses the first outbound for which os0.b accepts tag "direct" and protocol
                    // "freedom"; failing that, a freedom outbound with a reserved tag such as
                    // netcat-direct is appended.
                    for (Object item : outboundList) {
                        lu0 outbound = (lu0) item;
                        if (os0.b(getStringValue(outbound.d(), "tag"), "direct")
                                && os0.b(getStringValue(outbound.d(), "protocol"), "freedom")) {
                            directOutbound = outbound.d();
                            break;
                        }
                    }
                    if (directOutbound == null) {
                        directOutbound = new qu0();
                        directOutbound.h("protocol", "freedom");
                        directOutbound.h("tag", uniqueTag("netcat-direct", usedTags));
                        outbounds.g(directOutbound);
                    }
                    String directTag = getStringValue(directOutbound, "tag");
                    if (directTag == null) {
                        directTag = uniqueTag("netcat-direct", usedTags);
                        directOutbound.h("tag", directTag);
                    }
                    // Tags of blackhole outbounds, used below to pick out blocking rules.
                    ArrayList blackholeOutbounds = new ArrayList<>();
                    for (Object item : outboundList) {
                        if (os0.b(getStringValue(((lu0) item).d(), "protocol"), "blackhole")) {
                            blackholeOutbounds.add(item);
                        }
                    }
                    ArrayList tags = new ArrayList<>();
                    for (Object item : blackholeOutbounds) {
                        String tag = getStringValue(((lu0) item).d(), "tag");
                        if (tag != null) {
                            tags.add(tag);
                        }
                    }
                    // Blocking rules that match by domain, ip or protocol
                    ArrayList blackholeRules = new ArrayList<>();
                    // A rule qualifies when its outboundTag is one of those tags and it has a
                    // domain, ip or protocol key; the break keeps it from being added once per
                    // key.
                    for (Object item : ruleList) {
                        qu0 rule = ((lu0) item).d();
                        if (tags.contains(getStringValue(rule, "outboundTag"))) {
                            for (Object key : gr.b0(new String[]{"domain", "ip", "protocol"})) {
                                if (rule.O.containsKey(key)) {
                                    blackholeRules.add(item);
                                    break;
                                }
                            }
                        }
                    }
                    // The a() result of each qualifying rule goes into leadingRules, while the
                    // rule itself also stays in ruleList at its old position.
                    for (Object item : blackholeRules) {
                        leadingRules.g(((lu0) item).a());
                    }
                    // Index of the last rule for private addresses, bittorrent or QUIC
                    int lastExceptionIndex = -1;
                    int index = 0;
                    // A rule counts when its ip list holds one of the two private geoip entries,
                    // its domain list holds geosite:private, its protocol list holds bittorrent,
                    // or its port is 443 with network udp. The checks stop at the first hit.
                    for (Object item : ruleList) {
                        qu0 rule = ((lu0) item).d();
                        boolean matched = false;
                        gu0 ips = rule.k("ip");
                        if (ips != null) {
                            for (Object ip : ips.O) {
                                if (gr.b0(new String[]{"geoip:private", "ext:geoip-only-cn-private.dat:private"})
                                        .contains(((lu0) ip).f())) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (!matched) {
                            gu0 domains = rule.k("domain");
                            if (domains != null) {
                                for (Object domain : domains.O) {
                                    if (os0.b(((lu0) domain).f(), "geosite:private")) {
                                        matched = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!matched) {
                            gu0 protocols = rule.k("protocol");
                            if (protocols != null) {
                                for (Object protocol : protocols.O) {
                                    if (os0.b(((lu0) protocol).f(), "bittorrent")) {
                                        matched = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!matched && os0.b(getStringValue(rule, "port"), "443")
                                && os0.b(getStringValue(rule, "network"), "udp")) {
                            matched = true;
                        }
                        if (matched) {
                            lastExceptionIndex = index;
                        }
                        index++;
                    }
                    // For rules [private ip, bittorrent, proxy all], lastExceptionIndex is 1, so
                    // the pair lands at index 2, ahead of the proxy rule; with no match it is 0
                    // and the pair comes first.
                    int insertIndex = lastExceptionIndex + 1;
                    routedRules = new gu0();
                    int ruleCount = ruleList.size();
                    // The bound is inclusive so that the pair is still emitted when insertIndex
                    // equals ruleCount, which is the case when the final rule matched.
                    for (int i = 0; i <= ruleCount; i++) {
                        if (i == insertIndex) {
                            // The domain rule goes before the IP rule, and both send to directTag.
                            qu0 domainRule = new qu0();
                            domainRule.h("type", "field");
                            domainRule.h("outboundTag", directTag);
                            domainRule.g("domain", toJsonArray(m9.Q("geosite:category-ru")));
                            routedRules.g(domainRule);
                            qu0 ipRule = new qu0();
                            ipRule.h("type", "field");
                            ipRule.h("outboundTag", directTag);
                            ipRule.g("ip", toJsonArray(m9.Q("geoip:ru")));
                            routedRules.g(ipRule);
                        }
                        if (i < ruleList.size()) {
                            routedRules.g((lu0) ruleList.get(i));
                        }
                    }
                } else {
                    routedRules = rules;
                }
                ArrayList routedList = routedRules.O;
                if (dns) {
                    // queryTag becomes the dns section's tag and strUniqueTag the tag of the new
                    // dns outbound.
                    String queryTag = uniqueTag("netcat-filter-query", usedTags);
                    String strUniqueTag = uniqueTag("netcat-filter-out", usedTags);
                    qu0 dnsSection = getObject(root, "dns");
                    // The old dns tag has to be read here, before the dns section's tag is
                    // replaced with queryTag further down, or no existing route could be found.
                    String dnsTag = dnsSection != null ? getStringValue(dnsSection, "tag") : null;
                    // Existing rule that routes the DNS module's own traffic
                    qu0 dnsRoute = null;
                    // Finds the first routed rule whose inboundTag list holds the old dns tag and
                    // that names an outboundTag or balancerTag; without an old tag nothing
                    // matches.
                    for (Object item : routedList) {
                        qu0 rule = ((lu0) item).d();
                        if (dnsTag == null) {
                            continue;
                        }
                        gu0 ruleInboundTags = rule.k("inboundTag");
                        if (ruleInboundTags == null) {
                            continue;
                        }
                        boolean fromDns = false;
                        for (Object tag : ruleInboundTags.O) {
                            if (os0.b(((lu0) tag).f(), dnsTag)) {
                                fromDns = true;
                                break;
                            }
                        }
                        if (fromDns && (rule.O.containsKey("outboundTag") || rule.O.containsKey("balancerTag"))) {
                            dnsRoute = ((lu0) item).d();
                            break;
                        }
                    }
                    qu0 queryRoute = new qu0();
                    queryRoute.h("type", "field");
                    queryRoute.g("inboundTag", toJsonArray(m9.Q(queryTag)));
                    // queryRoute sends traffic tagged queryTag to where the old DNS traffic went,
                    // and prefers balancerTag over outboundTag. Failing both, it uses the first
                    // outbound's tag and gives that outbound a reserved tag if it has none.
                    if (dnsRoute != null && getStringValue(dnsRoute, "balancerTag") != null) {
                        queryRoute.h("balancerTag", getStringValue(dnsRoute, "balancerTag"));
                    } else if (dnsRoute != null && getStringValue(dnsRoute, "outboundTag") != null) {
                        queryRoute.h("outboundTag", getStringValue(dnsRoute, "outboundTag"));
                    } else {
                        qu0 firstOutbound = ((lu0) outboundList.get(0)).d();
                        String defaultTag = getStringValue(firstOutbound, "tag");
                        if (defaultTag == null) {
                            defaultTag = uniqueTag("netcat-default", usedTags);
                            firstOutbound.h("tag", defaultTag);
                        }
                        queryRoute.h("outboundTag", defaultTag);
                    }
                    // Each inbound without a tag gets a reserved netcat-in tag so the intercept
                    // rule can list it.
                    ArrayList inboundTags = new ArrayList<>(ir.f0(inbounds));
                    for (Object item : inboundList) {
                        qu0 inbound = ((lu0) item).d();
                        String inboundTag = getStringValue(inbound, "tag");
                        if (inboundTag == null) {
                            inboundTag = uniqueTag("netcat-in", usedTags);
                            inbound.h("tag", inboundTag);
                        }
                        inboundTags.add(inboundTag);
                    }
                    // Returns null instead of a config when no inbound tag was gathered.
                    if (inboundTags.isEmpty()) {
                        Logger.k("No inbound for DNS interception");
                        return null;
                    }
                    // The dns section is overwritten: servers becomes the single DoH URL, tag
                    // becomes queryTag, and hosts maps the server's host name to
                    // adGuardDnsServers.
                    qu0 dnsObject = getOrCreateObject(root, "dns");
                    dnsObject.g("servers", toJsonArray(m9.Q("https://dns.adguard-dns.com/dns-query")));
                    dnsObject.h("tag", queryTag);
                    getOrCreateObject(dnsObject, "hosts").g("dns.adguard-dns.com", toJsonArray(adGuardDnsServers));
                    // Drops the root fakedns key; for the same dns case, fakedns entries in
                    // sniffing are removed further down.
                    root.O.remove("fakedns");
                    qu0 dnsOutbound = new qu0();
                    dnsOutbound.h("tag", strUniqueTag);
                    dnsOutbound.h("protocol", "dns");
                    outbounds.g(dnsOutbound);
                    // dnsRules holds the intercept rule, then queryRoute, then the earlier
                    // leadingRules, and it takes their place so it heads the final list.
                    gu0 dnsRules = new gu0();
                    qu0 interceptRule = new qu0();
                    interceptRule.h("type", "field");
                    interceptRule.h("outboundTag", strUniqueTag);
                    interceptRule.g("inboundTag", toJsonArray(inboundTags));
                    // Matches port 53 over both TCP and UDP from every gathered inbound tag and
                    // sends it to the new dns outbound.
                    interceptRule.h("port", "53");
                    interceptRule.h("network", "tcp,udp");
                    dnsRules.g(interceptRule);
                    dnsRules.g(queryRoute);
                    dnsRules.O.addAll(leadingRules.O);
                    leadingRules = dnsRules;
                }
                for (Object item : inboundList) {
                    qu0 inbound = ((lu0) item).d();
                    // Only inbounds whose protocol is tun, socks, http or mixed are touched, and a
                    // sniffing section is created when absent.
                    if (gr.b0(new String[]{"tun", "socks", "http", "mixed"}).contains(getStringValue(inbound, "protocol"))) {
                        qu0 sniffing = getOrCreateObject(inbound, "sniffing");
                        gu0 destOverride = sniffing.k("destOverride");
                        Set overrides;
                        if (destOverride != null) {
                            // Existing destOverride values are gathered into a Set, so duplicates
                            // collapse.
                            ArrayList values = new ArrayList<>(ir.f0(destOverride));
                            for (Object value : destOverride.O) {
                                values.add(((lu0) value).f());
                            }
                            overrides = fr.D0(values);
                        } else {
                            overrides = new LinkedHashSet<>();
                        }
                        if (dns) {
                            // With dns, entries that rz1.d0 matches against "fakedns" are removed.
                            Iterator iterator = overrides.iterator();
                            while (iterator.hasNext()) {
                                if (rz1.d0((String) iterator.next(), "fakedns", false)) {
                                    iterator.remove();
                                }
                            }
                        }
                        // traffic adds http, tls and quic and enables sniffing. routeOnly is set
                        // only when no entry matches "fakedns", which, after the same rz1.d0 check
                        // above, holds whenever dns is also set.
                        if (traffic) {
                            overrides.addAll(gr.b0(new String[]{"http", "tls", "quic"}));
                            sniffing.g("enabled", new ru0(Boolean.TRUE));
                            boolean hasFakeDns = false;
                            for (Object value : overrides) {
                                if (rz1.d0((String) value, "fakedns", false)) {
                                    hasFakeDns = true;
                                    break;
                                }
                            }
                            if (!hasFakeDns) {
                                sniffing.g("routeOnly", new ru0(Boolean.TRUE));
                            }
                        }
                        // destOverride is rewritten in every case, so a dns-only run on an inbound
                        // that had none leaves an empty array.
                        sniffing.g("destOverride", toJsonArray(overrides));
                    }
                }
                // routedList goes last, and routing's rules key is replaced outright rather than
                // merged.
                leadingRules.O.addAll(routedList);
                routing.g("rules", leadingRules);
                return root.toString();
            }
        }
        Logger.k("No outbound for traffic policy");
        return null;
    }

    /**
     * Tries prefix, then prefix-1, prefix-2 and so on, and stops at the first name Set.add
     * accepts, which also reserves it. With netcat-direct and netcat-direct-1 already in the set,
     * both are rejected and netcat-direct-2 is returned.
     */
    public static final String uniqueTag(String prefix, Set set) {
        int i = 0;
        String str;
        for (str = prefix; !set.add(str); str = prefix + "-" + i) {
            i++;
        }
        return str;
    }

    /**
     * Returns the child under str, adding an empty one to jsonObject when getObject returns null.
     */
    public static qu0 getOrCreateObject(qu0 jsonObject, String str) {
        qu0 jsonObject2 = getObject(jsonObject, str);
        if (jsonObject2 == null) {
            jsonObject2 = new qu0();
            jsonObject.g(str, jsonObject2);
        }
        return jsonObject2;
    }

    /**
     * Returns null when the key is absent or holds a pu0 instance; otherwise returns what d()
     * yields for the element.
     */
    public static qu0 getObject(qu0 jsonObject, String str) {
        lu0 element = jsonObject.j(str);
        if (element != null) {
            if (element instanceof pu0) {
                element = null;
            }
            if (element != null) {
                return element.d();
            }
        }
        return null;
    }

    /**
     * Elements must be strings, since each is cast to String while iterating and any other type
     * throws ClassCastException.
     */
    public static gu0 toJsonArray(Iterable iterable) {
        gu0 jsonArray = new gu0();
        for (String value : (Iterable<String>) iterable) {
            jsonArray.h(value);
        }
        return jsonArray;
    }

    /**
     * Returns null for an absent key, a pu0 value, a null from f() or a value that kz1.p0 rejects,
     * so callers treat all of these as no tag.
     */
    public static String getStringValue(qu0 jsonObject, String str) {
        lu0 element = jsonObject.j(str);
        if (element != null) {
            if (element instanceof pu0) {
                element = null;
            }
            if (element != null) {
                String value = element.f();
                if (value != null && !kz1.p0(value)) {
                    return value;
                }
            }
        }
        return null;
    }
}
