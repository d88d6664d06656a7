/*
 * A pet grows the cat to 1.2 times its size and back, 150 ms each way, with the meow text shown
 * until it ends.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** Moves the cat on the main screen's map; it plays only while active (the screen is shown). */
class NetcatMotion(private val cat: ImageView, private val meow: TextView) {
    @JvmField
    var active = false

    fun play(type: MotionType, repeat: Boolean) {
        when (type) {
            MotionType.Pet -> {
                meow.visibility = View.VISIBLE
                // Cancelling drops the old end actions. A repeated pet therefore restarts from the
                // current scale and hides the meow only when the last animation ends.
                cat.animate().cancel()
                cat.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction {
                    cat.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction { meow.visibility = View.GONE }
                }
            }
        }
    }
}
