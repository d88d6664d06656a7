/*
 * Runs one suspendable action chosen by the variant, casting the captured object to the type that
 * branch expects. If the variant and the captured type do not match, the cast throws
 * ClassCastException. Each branch either returns a computed value or returns Unit after its side
 * effect.
 */
package unnamed

import android.content.Intent
import android.util.Log
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.ui.UrlSchemeActivity

/**
 * Suspend bodies selected by [variant]. For variant 2, [label] carries the
 * result code that picks the success or the failure toast.
 */
class TrackerFlow(
    private val variant: Int,
    private var label: Int,
    private val captured: Any?
) {
    suspend fun run(): Any? {
        when (variant) {
            0 -> {
                return ConstraintTrackingWorker.f(
                    captured as ConstraintTrackingWorker
                )
            }
            1 -> {
                (captured as hf0).b(i91.O)
                return Unit
            }
            3 -> {
                (captured as xs0).a()
                return Unit
            }
            4 -> {
                val pt = captured as pt0
                val x = pt.c.P
                val flow = (x as wy).u()
                val first = b00.I(flow) as o61?
                // Falls back to t80.O when nothing was found
                return if (first != null) first.a() else t80.O
            }
            5 -> {
                b00.C(1200L)
                (captured as a11).a()
                return Unit
            }
            7 -> {
                return (captured as xr).o()
            }
            8 -> {
                val capturedWrapper = captured as qu1
                val bindError = capturedWrapper.a
                val casted = ke(capturedWrapper, null, 16)
                val bindLifecycle = bindError.O
                // Proceeds only while the lifecycle state is not DESTROYED; a destroyed lifecycle
                // makes this branch return Unit without scheduling anything.
                if (bindLifecycle.d != aw0.DESTROYED) {
                    b00.v(po(bindLifecycle, casted, null, 13))
                }
                return Unit
            }
            9 -> {
                (captured as n82).f()
                return Unit
            }
            10 -> {
                val activity = captured as UrlSchemeActivity
                // An Exception thrown while processing the intent is logged and shown to the user
                // as a failure toast instead of being propagated.
                try {
                    val intent = activity.intent
                    UrlSchemeActivity.processIntent(activity, intent)
                } catch (e: Exception) {
                    Log.e("com.netcat.vpn", "Error processing URL scheme", e)
                    Toasts.toastError(activity, com.netcat.vpn.R.string.toast_failure)
                } finally {
                    // Runs whether processing succeeded, failed with a caught Exception, or threw
                    // something else, so this activity hands over to MainActivity and closes on
                    // each of those outcomes.
                    activity.startActivity(
                        Intent(activity, MainActivity::class.java),
                    )
                    activity.finish()
                }
                return Unit
            }
        }
    }

}
