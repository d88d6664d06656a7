package unnamed

/**
 * Kind 0 ends a store's data flow; others read through a SafeFileReader.
 */
suspend fun storeCleanupCoroutine(kind: Int, t: Any?): Any? = when (kind) {
    0 -> {
        val store = t as FileDataStore
        store.onDataFlowCompleted()
        Unit
    }
    else -> (t as SafeFileReader).readFile()
}
