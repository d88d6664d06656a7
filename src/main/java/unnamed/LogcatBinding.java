/*
 * Holds the Logcat screen's three views, all found by the caller and passed in. getRoot returns
 * the RelativeLayout to be set as the activity's content.
 */
package unnamed;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** ViewBinding of activity_logcat: the log list inside its pull-to-refresh layout. */
public final class LogcatBinding implements androidx.viewbinding.ViewBinding {
    public final RelativeLayout rootView;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    public LogcatBinding(RelativeLayout rootView, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
