// PLACEHOLDER: compile-only, replaced by the routing area at merge
package unnamed

import kotlin.coroutines.Continuation

class ActivityTask(activity: Any?, continuation: Continuation<*>?, id: Int) : (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, continuation: Any?): Any? = throw UnsupportedOperationException()
}

object AppConfig {
    @JvmField
    val GEO_FILES_SOURCES: List<String> = emptyList()
}
