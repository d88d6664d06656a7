package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

public abstract class MainThreadHandler {

    public static final int NONE = 0;

    static {
        // reading the shared interpolator initializes its holder class
        LinearInterpolator interpolator = Interpolators.LINEAR;
        // Runs once at class initialization, binding a Handler to the main looper.
        new Handler(Looper.getMainLooper(), new MainLooperCallback());
    }
}
