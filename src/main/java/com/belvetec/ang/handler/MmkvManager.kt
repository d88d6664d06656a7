/*
 * Wraps MMKV as typed reads and writes, using Gson for objects. Profiles live under their guid in
 * one store. The main store holds the selected guid and one JSON guid list per subscription id,
 * with "" for servers outside any subscription. encodeServerConfig, removeServer and
 * removeSubscription keep lists, profiles, delay info and selection in step. Each call reads a
 * list, changes it and writes it back whole.
 */
package com.belvetec.ang.handler

import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.dto.ServerAffiliationInfo
import com.belvetec.ang.dto.SubscriptionItem
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import unnamed.JsonUtils

/**
 * The one store of the app: settings, the server list of each subscription, profiles, the selected
 * server, delay info and subscriptions, each in its own MMKV instance.
 */
object MmkvManager {
    /**
     * These ids and keys name the data on disk; renaming one loses whatever was stored under the
     * old name.
     */
    private const val ID_MAIN = "MAIN"
    private const val ID_PROFILE_FULL_CONFIG = "PROFILE_FULL_CONFIG"
    private const val ID_SERVER_AFF = "SERVER_AFF"
    private const val ID_SUB = "SUB"
    private const val ID_SETTING = "SETTING"
    private const val ID_ASSET = "ASSET"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    /**
     * A subscription's list key is this prefix plus its id, e.g. SERVER_LIST_abc for "abc".
     */
    private const val KEY_SERVER_LIST = "SERVER_LIST_"
    private const val KEY_ROUTING_RULESETS = "ROUTING_RULESETS"

    private val gson = JsonUtils.gson

    /** The user's custom assets: each id keys an AssetUrlItem's JSON. */
    @JvmField
    val assetStorage: Lazy<MMKV> = lazy { MMKV.mmkvWithID(ID_ASSET, MMKV.MULTI_PROCESS_MODE) }

    /**
     * Multi-process mode lets every process of the app open the same files.
     */
    private fun mainStorage() = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)
    private fun profileStorage() = MMKV.mmkvWithID(ID_PROFILE_FULL_CONFIG, MMKV.MULTI_PROCESS_MODE)
    private fun serverAffStorage() = MMKV.mmkvWithID(ID_SERVER_AFF, MMKV.MULTI_PROCESS_MODE)
    private fun subStorage() = MMKV.mmkvWithID(ID_SUB, MMKV.MULTI_PROCESS_MODE)

    /** The app's main storage. */
    @JvmStatic
    fun mmkv(): MMKV = mainStorage()

    @JvmStatic
    fun encodeString(key: String, value: String?): Boolean = mainStorage().encode(key, value)

    @JvmStatic
    fun settingsStorage(): MMKV = MMKV.mmkvWithID(ID_SETTING, MMKV.MULTI_PROCESS_MODE)

    //region settings

    @JvmStatic
    fun encodeSettings(key: String, value: String?): Boolean = settingsStorage().encode(key, value)

    @JvmStatic
    fun encodeSettings(key: String, value: Boolean): Boolean = settingsStorage().encode(key, value)

    @JvmStatic
    fun decodeSettingsString(key: String, defaultValue: String?): String? = settingsStorage().decodeString(key, defaultValue)

    @JvmStatic
    fun decodeSettingsBool(key: String, defaultValue: Boolean): Boolean = settingsStorage().decodeBool(key, defaultValue)

    //endregion

    //region servers

    /** The guids of one subscription's servers, in their stored order. */
    @JvmStatic
    fun decodeServerList(subscriptionId: String): MutableList<String> {
        // An id that was never written gives an empty list. Callers change this copy and save it
        // with encodeServerList.
        val json = mainStorage().decodeString(KEY_SERVER_LIST + subscriptionId) ?: return mutableListOf()
        return gson.fromJson(json, object : TypeToken<MutableList<String>>() {}.type)
    }

    @JvmStatic
    fun encodeServerList(serverList: List<String>, subscriptionId: String) {
        mainStorage().encode(KEY_SERVER_LIST + subscriptionId, gson.toJson(serverList))
    }

    /** Every server: the default list first, then each subscription's. */
    @JvmStatic
    fun getAllServers(): ArrayList<String> {
        val all = ArrayList(decodeServerList(""))
        // Subscriptions follow the sorted order of their ids, not the order they were created in.
        // A list whose id has no stored subscription, other than "", is left out.
        subStorage().allKeys().sorted().forEach { all.addAll(decodeServerList(it)) }
        return all
    }

    /** A subscription id counts its servers, a stored server's guid counts 1, "" counts them all. */
    @JvmStatic
    fun serverCount(id: String): Int = when {
        // The checks run in this order, so an unknown id counts 0.
        id.isEmpty() -> getAllServers().size
        getProfile(id) != null -> 1
        else -> decodeServerList(id).size
    }

    @JvmStatic
    fun getProfile(guid: String): ProfileItem? {
        val json = profileStorage().decodeString(guid) ?: return null
        return gson.fromJson(json, ProfileItem::class.java)
    }

    /** Stores the profile under guid and appends it to its subscription's list when new. */
    @JvmStatic
    fun encodeServerConfig(guid: String, profile: ProfileItem): String {
        // Encoding an existing guid overwrites its profile and does not add it to the list a
        // second time.
        profileStorage().encode(guid, gson.toJson(profile))
        val serverList = decodeServerList(profile.subscriptionId)
        if (!serverList.contains(guid)) {
            serverList.add(guid)
            encodeServerList(serverList, profile.subscriptionId)
        }
        return guid
    }

    @JvmStatic
    fun removeServer(guid: String) {
        // The profile is read before it is deleted because it holds the subscription id whose list
        // must lose the guid. Without a profile, no list changes.
        val profile = getProfile(guid)
        if (profile != null) {
            val serverList = decodeServerList(profile.subscriptionId)
            serverList.remove(guid)
            encodeServerList(serverList, profile.subscriptionId)
        }
        // A removed server is never left selected.
        if (getSelectedServer() == guid) {
            mainStorage().removeValueForKey(KEY_SELECTED_SERVER)
        }
        profileStorage().removeValueForKey(guid)
        serverAffStorage().removeValueForKey(guid)
    }

    @JvmStatic
    fun getSelectedServer(): String? = mainStorage().decodeString(KEY_SELECTED_SERVER)

    @JvmStatic
    fun setSelectServer(guid: String) {
        mainStorage().encode(KEY_SELECTED_SERVER, guid)
    }

    @JvmStatic
    fun getServerAffiliationInfo(guid: String): ServerAffiliationInfo? {
        val json = serverAffStorage().decodeString(guid) ?: return null
        return gson.fromJson(json, ServerAffiliationInfo::class.java)
    }

    @JvmStatic
    fun encodeServerTestDelayMillis(guid: String, testDelayMillis: Long) {
        // Keeps the other fields of any stored info and replaces only the delay.
        val info = getServerAffiliationInfo(guid) ?: ServerAffiliationInfo()
        info.testDelayMillis = testDelayMillis
        serverAffStorage().encode(guid, gson.toJson(info))
    }

    //endregion

    //region routing

    @JvmStatic
    fun decodeRoutingRulesets(): MutableList<RulesetItem>? {
        // Returns null, not an empty list, when rulesets were never saved.
        val json = settingsStorage().decodeString(KEY_ROUTING_RULESETS) ?: return null
        return gson.fromJson(json, object : TypeToken<MutableList<RulesetItem>>() {}.type)
    }

    @JvmStatic
    fun encodeRoutingRulesets(rulesets: List<RulesetItem>?) {
        settingsStorage().encode(KEY_ROUTING_RULESETS, rulesets?.let { gson.toJson(it) })
    }

    //endregion

    //region subscriptions

    /** The stored subscriptions' ids, after "" when servers were imported outside any subscription. */
    @JvmStatic
    fun getSubscriptionIds(): List<String> {
        val ids = subStorage().allKeys().sorted()
        // Example: stored subscriptions "b" and "a" plus two imported default servers give ["",
        // "a", "b"].
        return if (decodeServerList("").isEmpty()) ids else listOf("") + ids
    }

    @JvmStatic
    fun getSubscription(subscriptionId: String): SubscriptionItem? {
        val json = subStorage().decodeString(subscriptionId) ?: return null
        return gson.fromJson(json, SubscriptionItem::class.java)
    }

    @JvmStatic
    fun saveSubscription(subscriptionId: String, subscription: SubscriptionItem) {
        subStorage().encode(subscriptionId, gson.toJson(subscription))
    }

    /** Removes the subscription with all of its servers. */
    @JvmStatic
    fun removeSubscription(subscriptionId: String) {
        // Servers are removed first, because removeServer finds each guid's list through its
        // profile. Then the now-empty list key and the subscription itself are removed.
        decodeServerList(subscriptionId).forEach { removeServer(it) }
        mainStorage().removeValueForKey(KEY_SERVER_LIST + subscriptionId)
        subStorage().removeValueForKey(subscriptionId)
    }

    //endregion
}
