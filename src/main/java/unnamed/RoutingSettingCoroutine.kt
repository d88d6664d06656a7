package unnamed

import com.belvetec.ang.ui.RoutingSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only kind 0 is told apart; every other kind selects result task variant 1.
 */
suspend fun routingSettingCoroutine(kind: Int, routeName: String, activity: RoutingSettingActivity) {
    val tag = RoutingRulesManager.importRules(routeName)
    // The result is shown on the main thread; the task variant depends on which import started this
    withContext(Dispatchers.Main, RoutingImportResultTask(tag, activity, null, if (kind == 0) 0 else 1))
}
