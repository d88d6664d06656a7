package unnamed

import android.app.Activity

/** Holds the activity that DialogClickHandler's kind 0 closes. */
class ActivityHolder(@JvmField val activity: Activity)
