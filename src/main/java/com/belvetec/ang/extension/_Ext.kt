/*
 * Formats byte counts for display. Below 1024 the count is shown as bytes; otherwise it is divided
 * by 1024 until it is under 1024 or reaches TB, e.g. 5,242,880 gives "5.0 MB".
 */
package com.belvetec.ang.extension

import java.util.Locale

/** A byte count as text, e.g. 1536 gives "1.5 KB". */
fun Long.toTrafficString(): String {
    if (this < 1024) return "$this B"
    val units = arrayOf("KB", "MB", "GB", "TB")
    var value = this / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.1f %s", value, units[unit])
}
