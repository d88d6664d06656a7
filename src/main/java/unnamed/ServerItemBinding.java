/*
 * Holds the views of one server row, so they are found once rather than on each bind. These are
 * the layouts for edit, more, remove and share, an info container, an indicator, and text views
 * for the flag, name, statistics, subscription, test result and type. getRoot returns the row's
 * LinearLayout, which ServerViewHolder hands to RecyclerView as the item view.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** ViewBinding of item_recycler_main, one server row; ServerAdapter looks the views up. */
public final class ServerItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout infoContainer;
    public final LinearLayout layoutEdit;
    public final LinearLayout layoutIndicator;
    public final LinearLayout layoutMore;
    public final LinearLayout layoutRemove;
    public final LinearLayout layoutShare;
    public final TextView tvCountryFlag;
    public final TextView tvName;
    public final TextView tvStatistics;
    public final TextView tvSubscription;
    public final TextView tvTestResult;
    public final TextView tvType;

    /**
     * The thirteen views are stored as given, in the same order as the fields.
     */
    public ServerItemBinding(LinearLayout rootView, LinearLayout infoContainer, LinearLayout layoutEdit,
            LinearLayout layoutIndicator, LinearLayout layoutMore, LinearLayout layoutRemove,
            LinearLayout layoutShare, TextView tvCountryFlag, TextView tvName, TextView tvStatistics,
            TextView tvSubscription, TextView tvTestResult, TextView tvType) {
        this.rootView = rootView;
        this.infoContainer = infoContainer;
        this.layoutEdit = layoutEdit;
        this.layoutIndicator = layoutIndicator;
        this.layoutMore = layoutMore;
        this.layoutRemove = layoutRemove;
        this.layoutShare = layoutShare;
        this.tvCountryFlag = tvCountryFlag;
        this.tvName = tvName;
        this.tvStatistics = tvStatistics;
        this.tvSubscription = tvSubscription;
        this.tvTestResult = tvTestResult;
        this.tvType = tvType;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
