/*
 * Lists the preset routing rulesets by file name and loads one with Gson. importRules looks a
 * preset up by name, stores it through MmkvManager when it loads, and reports whether it did.
 */
package unnamed

import android.content.Context
import com.belvetec.ang.AngApplication
import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.ui.RoutingSettingActivity
import com.google.gson.reflect.TypeToken
import com.netcat.vpn.R
import kotlinx.coroutines.CoroutineScope

/**
 * The preset routing rulesets shipped in the app's assets (routing/<name>.json) and the stored
 * rulesets that an import replaces.
 */
object RoutingRulesManager {
    private const val PRESET_DIR = "routing"

    fun presetNames(context: Context): List<String> =
        context.assets.list(PRESET_DIR).orEmpty().map { it.removeSuffix(".json") }.sorted()

    /** The preset at [index], or null when there is none there or it can't be read. */
    fun loadRules(context: Context, index: Int): MutableList<RulesetItem>? {
        // An index out of range gives null, including the -1 of an unknown name.
        val name = presetNames(context).getOrNull(index) ?: return null
        return try {
            val json = context.assets.open("$PRESET_DIR/$name.json").bufferedReader().use { it.readText() }
            // Any read or parse error also gives null, including a file that isn't a JSON list.
            JsonUtils.gson.fromJson(json, object : TypeToken<MutableList<RulesetItem>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    fun saveRules(rules: List<RulesetItem>) = MmkvManager.encodeRoutingRulesets(rules)

    /**
     * Replaces the stored rulesets with the preset named [name]; true when it was found and read. The
     * follow-up on the main dispatcher is RoutingImportResultTask.
     */
    fun importRules(name: String): Boolean {
        // Saves the loaded rules only when they are non-null.
        val context = AngApplication.application
        // Example: assets b.json and a.json list as ["a", "b"], so "b" is index 1. An unknown name
        // gives -1, then null, and the stored rulesets stay as they were.
        val rules = loadRules(context, presetNames(context).indexOf(name))
        if (rules != null) {
            saveRules(rules)
        }
        return rules != null
    }
}

/** Shows an import's result on the routing screen and lists the stored rulesets again. */
class RoutingImportResultTask(
    private val imported: Boolean,
    private val activity: RoutingSettingActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The list is reloaded before the toast, whatever the result.
        activity.refreshList()
        CloseUtil.toast(activity, if (imported) R.string.toast_success else R.string.toast_failure)
    }
}
