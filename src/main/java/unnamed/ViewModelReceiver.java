/*
 * Turns the VPN service's broadcasts into view-model state, choosing the action by the int extra
 * "key". A successful start sets the running state to true, and a failed start or a finished stop
 * sets it to false. Delay measurement results are formatted with the "content" extra into the test
 * result text. Any other key is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Receives the VPN service's messages to the UI and hands them to the view model. */
public final class ViewModelReceiver extends BroadcastReceiver {
    /**
     * Only ACTION_ACTIVITY broadcasts match this filter, so a receiver registered with it never
     * sees other actions.
     */
    public static final IntentFilter FILTER = new IntentFilter(CoreServiceManager.ACTION_ACTIVITY);

    public final MainViewModel model;

    public ViewModelReceiver(MainViewModel model) {
        this.model = model;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("key", 0)) {
            case CoreServiceManager.MSG_STATE_START_SUCCESS:
                model.getRunningState().setValue(true);
                break;
            case CoreServiceManager.MSG_STATE_START_FAILURE:
            case CoreServiceManager.MSG_STATE_STOP_SUCCESS:
                model.getRunningState().setValue(false);
                break;
            case CoreServiceManager.MSG_MEASURE_DELAY_SUCCESS:
                model.testResult.setValue(context.getString(com.netcat.vpn.R.string.connection_test_available, intent.getSerializableExtra("content")));
                break;
            case CoreServiceManager.MSG_MEASURE_DELAY_FAILURE:
                model.testResult.setValue(context.getString(com.netcat.vpn.R.string.connection_test_error, intent.getSerializableExtra("content")));
                break;
            default:
                break;
        }
    }
}
