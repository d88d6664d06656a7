/*
 * Runs the subscription update in the background through WorkManager. schedule either cancels the
 * unique work or enqueues it with the interval from the settings. Each run calls
 * updateConfigViaSubAll limited to subscriptions with auto update on.
 */
package com.belvetec.ang.handler

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * The automatic update of the subscriptions with auto update on: one unique periodic work, every
 * pref_auto_update_interval minutes while pref_auto_update_subscription is on.
 */
class SubscriptionUpdater(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        AngConfigManager.updateConfigViaSubAll(true)
        // Success is returned whatever the counts are, so WorkManager never retries a run and the
        // next one comes at the next period.
        return Result.success()
    }

    companion object {
        const val WORK_NAME = "subscription_auto_update"

        /** Schedules the work as the settings give it, or cancels it while the switch is off. */
        @JvmStatic
        fun schedule(context: Context) {
            val workManager = WorkManager.getInstance(context)
            if (!MmkvManager.decodeSettingsBool("pref_auto_update_subscription", false)) {
                workManager.cancelUniqueWork(WORK_NAME)
                return
            }
            // An unset or non-numeric interval gives 1440 minutes, one day. WorkManager raises
            // intervals below its 15-minute minimum.
            val minutes = MmkvManager.decodeSettingsString("pref_auto_update_interval", null)?.toLongOrNull() ?: 1440
            // UPDATE keeps the existing work and applies the new interval to it, so calling
            // schedule again after a settings change adds no duplicate.
            workManager.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE,
                PeriodicWorkRequest.Builder(SubscriptionUpdater::class.java, minutes, TimeUnit.MINUTES).build())
        }
    }
}
