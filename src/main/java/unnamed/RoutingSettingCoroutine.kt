package unnamed

import com.belvetec.ang.ui.RoutingSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Imports the preset named [routeName] and shows the result on the routing screen; [kind] is not read.
 */
suspend fun routingSettingCoroutine(kind: Int, routeName: String, activity: RoutingSettingActivity) {
    val imported = RoutingRulesManager.importRules(routeName)
    // The result is shown on the main thread
    withContext(Dispatchers.Main, RoutingImportResultTask(imported, activity))
}
