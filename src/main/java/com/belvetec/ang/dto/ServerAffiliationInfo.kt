/*
 * A server's tested delay, shown as e.g. "120ms", or as empty text when it is 0.
 */
package com.belvetec.ang.dto

data class ServerAffiliationInfo(var testDelayMillis: Long = 0L) {
    fun getTestDelayString(): String = if (testDelayMillis == 0L) "" else "${testDelayMillis}ms"
}
