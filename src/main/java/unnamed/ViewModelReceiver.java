package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Receives the VPN service's messages to the UI and hands them to the view model. */
public final class ViewModelReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.netcat.vpn.action.activity";
    public static final IntentFilter FILTER = new IntentFilter(ACTION);
    public static final int MSG_STATE_RUNNING = 11;
    public static final int MSG_STATE_NOT_RUNNING = 12;

    public final MainViewModel model;

    public ViewModelReceiver(MainViewModel model) {
        this.model = model;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("key", 0)) {
            case MSG_STATE_RUNNING:
                model.getMainFlow().setValue(true);
                break;
            case MSG_STATE_NOT_RUNNING:
                model.getMainFlow().setValue(false);
                break;
            default:
                break;
        }
    }
}
