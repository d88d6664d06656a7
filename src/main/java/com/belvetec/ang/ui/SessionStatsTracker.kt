/*
 * Tracks how long a session has run and how many bytes this app's UID has received and sent since
 * it began, sending formatted text to a callback once a second while the owner is at least
 * STARTED. start() records the clock and byte baselines only when no session is recorded, so
 * stop(false) followed by start() keeps counting from the first start. stop(true) clears the
 * baselines and emits zeroed text.
 */
package com.belvetec.ang.ui

import android.net.TrafficStats
import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.belvetec.ang.extension.toTrafficString

import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SessionStatsTracker(
    private val lifecycleOwner: LifecycleOwner,
    private val appUid: Int,
    private val onUpdate: (durationText: String, downloadText: String, uploadText: String) -> Unit
) {
    private var job: Job? = null
    // 0 means no session has been started yet
    private var startElapsed: Long = 0L
    // -1 means the byte counter is unavailable
    private var rxBaseline: Long = -1L
    private var txBaseline: Long = -1L

    fun start() {
        if (startElapsed == 0L) {
            startElapsed = SystemClock.elapsedRealtime()
            rxBaseline = readUidRxBytes()
            txBaseline = readUidTxBytes()
        }

        // Returns early so repeated start() calls never run two update loops at once.
        job?.let {
            if (it.isActive) return
        }

        // Refresh once per second while the owner is at least STARTED
        job = lifecycleOwner.lifecycleScope.launch {
            // The loop is cancelled when the owner drops below STARTED and relaunched on return;
            // elapsed time still counts from startElapsed.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (isActive) {
                    update()
                    delay(1000L)
                }
            }
        }
    }

    fun stop(reset: Boolean) {
        job?.cancel()
        job = null
        if (reset) {
            startElapsed = 0L
            rxBaseline = -1L
            txBaseline = -1L
            onUpdate("00:00", "0 B", "0 B")
        }
    }

    internal fun update() {
        val elapsedMs = (SystemClock.elapsedRealtime() - startElapsed).coerceAtLeast(0L)
        onUpdate(
            formatSessionDuration(elapsedMs),
            formatTrafficDelta(readUidRxBytes(), rxBaseline),
            formatTrafficDelta(readUidTxBytes(), txBaseline)
        )
    }

    private fun readUidRxBytes(): Long = TrafficStats.getUidRxBytes(appUid)

    private fun readUidTxBytes(): Long = TrafficStats.getUidTxBytes(appUid)

    private fun formatTrafficDelta(current: Long, baseline: Long): String {
        // TrafficStats reports -1 when per-UID counts are unsupported, and either side being -1
        // shows "0 B".
        if (current == -1L || baseline == -1L) {
            return "0 B"
        }

        // A current count below the baseline shows as zero rather than a negative amount.
        val delta = (current - baseline).coerceAtLeast(0L)
        return delta.toTrafficString()
    }

    /**
     * For 3725000 ms, totalSeconds is 3725, which gives "1:02:05"; 125000 ms gives "02:05".
     */
    private fun formatSessionDuration(elapsedMs: Long): String {
        val totalSeconds = elapsedMs / 1000L
        val hours = totalSeconds / 3600L
        val minutes = (totalSeconds % 3600L) / 60L
        val seconds = totalSeconds % 60L

        return if (hours > 0L) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
