package unnamed;

/**
 * Controls a popup's visibility and exposes the ListView it belongs to.
 */
public interface PopupController {
    boolean isShowing();
    void show();
    void dismiss();
    android.widget.ListView getHost();
}
