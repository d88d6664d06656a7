/*
 * Supplies a RecyclerView with one row per ServersCache entry in servers, plus a trailing footer
 * row. onCreateViewHolder inflates a row or the footer and checks that every required child view
 * exists. bindServerItem fills a row from its profile and stored subscription, choosing the name,
 * flag emoji, type label, delay and action buttons, while bindTestDelay refreshes only the delay
 * text and colour. Drag moves swap rows in servers. When the model's subscriptionId is non-empty
 * they also swap the model's lists and save their order. doubleColumn is read once at construction
 * and chooses between a single layoutMore button and the share, edit and remove buttons.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.netcat.vpn.R;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.ServerAffiliationInfo;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AngConfigManager;
import com.belvetec.ang.handler.MmkvManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class ServerAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    /**
     * Rows in display order: entry n is shown at adapter position n, and position servers.size()
     * is the footer. The field is not final, so the list object itself can be replaced.
     */
    public ArrayList servers;
    public final MainViewModel model;
    public final GroupServerFragment listener;
    public final boolean doubleColumn;

    @Override
    public final void onItemMoveCompleted() {
    }

    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        // Inside a subscription (non-empty subscriptionId), the model's subscriptionList and
        // serversCache are swapped in step and the new order is written through MmkvManager, so
        // the saved order follows the screen. Both positions must be below servers.size(), which
        // keeps the footer position out of every swap. The model lists must hold at least that
        // many entries, or Collections.swap throws IndexOutOfBoundsException.
        if (this.model.subscriptionId.length() != 0 && fromPosition < this.servers.size() && toPosition < this.servers.size()) {
            Collections.swap(this.model.subscriptionList, fromPosition, toPosition);
            Collections.swap(this.model.serversCache, fromPosition, toPosition);
            MmkvManager.encodeServerList(this.model.subscriptionList, this.model.subscriptionId);
        }
        if (fromPosition < this.servers.size() && toPosition < this.servers.size()) {
            Collections.swap(this.servers, fromPosition, toPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final int getItemCount() {
        // There is one position more than there are servers, for the footer: with 3 servers the
        // count is 4 and position 3 is the footer.
        return this.servers.size() + 1;
    }

    @Override
    public final int getItemViewType(final int n) {
        // Type 2 is returned only at position servers.size(), the footer. Every other position is
        // 1, the server-row type that onCreateViewHolder checks for.
        return (n == this.servers.size()) ? 2 : 1;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        final BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        this.bindServerItem(baseViewHolder, n);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n, final List list) {
        final BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        // Payloads are the objects passed with notifyItemChanged. If every payload is the string
        // "test-result", only the delay is rebound through bindTestDelay, and any other payload
        // triggers a full bindServerItem. Footer holders and empty payload lists also go to
        // bindServerItem, which ignores the footer.
        if (baseViewHolder instanceof ServerViewHolder && !list.isEmpty()) {
            if (list.isEmpty()) {
                bindTestDelay((ServerViewHolder) baseViewHolder, ((ServersCache) this.servers.get(n)).getGuid());
                return;
            }
            // Only a test result changed: rebind just the delay, otherwise rebind the whole item
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!Intrinsics.areEqual(iterator.next(), "test-result")) {
                    this.bindServerItem(baseViewHolder, n);
                    return;
                }
            }
            bindTestDelay((ServerViewHolder) baseViewHolder, ((ServersCache) this.servers.get(n)).getGuid());
            return;
        }
        this.bindServerItem(baseViewHolder, n);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Id of the first missing view, reported in the error message
        int missingId = R.id.layout_edit;
        // Type 1 inflates a server row; any other type inflates the footer. Each lookup must
        // succeed, and missingId is set to the id about to be sought.
        if (viewType == 1) {
            // attachToRoot is false because RecyclerView adds the holder's view to the parent
            // itself.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_main, viewGroup, false);
            final LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.info_container);
            if (infoContainer != null) {
                final LinearLayout root = (LinearLayout) view;
                // missingId already holds layout_edit from its initial value, so this lookup needs
                // no assignment before it.
                final LinearLayout layoutEdit = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_edit);
                if (layoutEdit != null) {
                    missingId = R.id.layout_indicator;
                    final LinearLayout layoutIndicator = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_indicator);
                    if (layoutIndicator != null) {
                        missingId = R.id.layout_more;
                        final LinearLayout layoutMore = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_more);
                        if (layoutMore != null) {
                            missingId = R.id.layout_remove;
                            final LinearLayout layoutRemove = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_remove);
                            if (layoutRemove != null) {
                                missingId = R.id.layout_share;
                                final LinearLayout layoutShare = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_share);
                                if (layoutShare != null) {
                                    missingId = R.id.tv_country_flag;
                                    final TextView tvCountryFlag = (TextView) ViewBindings.findChildViewById(view, R.id.tv_country_flag);
                                    if (tvCountryFlag != null) {
                                        missingId = R.id.tv_name;
                                        final TextView tvName = (TextView) ViewBindings.findChildViewById(view, R.id.tv_name);
                                        if (tvName != null) {
                                            missingId = R.id.tv_statistics;
                                            final TextView tvStatistics = (TextView) ViewBindings.findChildViewById(view, R.id.tv_statistics);
                                            if (tvStatistics != null) {
                                                missingId = R.id.tv_subscription;
                                                final TextView tvSubscription = (TextView) ViewBindings.findChildViewById(view, R.id.tv_subscription);
                                                if (tvSubscription != null) {
                                                    missingId = R.id.tv_test_result;
                                                    final TextView tvTestResult = (TextView) ViewBindings.findChildViewById(view, R.id.tv_test_result);
                                                    if (tvTestResult != null) {
                                                        missingId = R.id.tv_type;
                                                        final TextView tvType = (TextView) ViewBindings.findChildViewById(view, R.id.tv_type);
                                                        if (tvType != null) {
                                                            // All thirteen views go to ServerItemBinding in this
                                                            // order. The root is the inflated view itself, cast
                                                            // to LinearLayout.
                                                            return new ServerViewHolder(new ServerItemBinding(root, infoContainer, layoutEdit, layoutIndicator, layoutMore, layoutRemove, layoutShare, tvCountryFlag, tvName, tvStatistics, tvSubscription, tvTestResult, tvType));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Only a missing info_container comes here. Failures further in leave the nested
                // ifs with missingId already set to the view being sought.
                missingId = R.id.info_container;
            }
            // Reached when any lookup failed; missingId names the first missing view.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
        }
        final View footerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_footer, viewGroup, false);
        final LinearLayout footerRoot = (LinearLayout) footerView;
        // The footer must contain a layout_edit child, even though only its root is handed to
        // FooterViewHolder.
        if ((LinearLayout) ViewBindings.findChildViewById(footerView, R.id.layout_edit) != null) {
            return new FooterViewHolder(Objects.requireNonNull(footerRoot));
        }
        throw new NullPointerException("Missing required view with ID: " + footerView.getResources().getResourceName(R.id.layout_edit));
    }

    /**
     * Does nothing unless the holder is a ServerViewHolder, so the footer is skipped. text is the
     * profile's description, or a generated one when CloseUtil.nullIfBlank returns null, and it
     * becomes the row's statistics line.
     */
    public final void bindServerItem(BaseViewHolder baseViewHolder, int n) {
        if (baseViewHolder instanceof ServerViewHolder) {
            final String guid = ((ServersCache) this.servers.get(n)).getGuid();
            final ProfileItem profile = ((ServersCache) this.servers.get(n)).getProfile();
            String text = CloseUtil.nullIfBlank(profile.getDescription());
            if (text == null) {
                text = AngConfigManager.generateDescription(profile);
            }
            // input joins remarks and description with a space: "Home" and "a.b:443" give "Home
            // a.b:443". The display-name, flag and country searches below all run over it.
            final String input = profile.getRemarks() + " " + text;
            String remarks;
            // Subscription remarks are looked up only when subscriptionId is empty, i.e. when
            // listing all servers. A non-empty subscriptionId or an unknown subscription both
            // leave remarks as "" rather than null.
            if (this.model.subscriptionId.length() == 0) {
                final SubscriptionItem item = MmkvManager.getSubscription(profile.getSubscriptionId());
                if (item != null) {
                    remarks = item.getRemarks();
                } else {
                    remarks = null;
                }
            } else {
                remarks = null;
            }
            if (remarks == null) {
                remarks = "";
            }
            // restricted switches the row to a reduced form: an extracted display name, no
            // statistics line, fixed type and subscription labels, and no action buttons.
            final boolean restricted = FlagUtils.isRestrictedProfile(remarks, profile);
            // Holders are reused, so any background set on this itemView by an earlier binding is
            // cleared to transparent.
            baseViewHolder.itemView.setBackgroundColor(0);
            final ServerViewHolder serverViewHolder = (ServerViewHolder) baseViewHolder;
            final ServerItemBinding binding = serverViewHolder.binding;
            String remarks2;
            if (restricted) {
                // Falls back to the plain remarks when extractDisplayName finds nothing in input.
                remarks2 = FlagUtils.extractDisplayName(input);
                if (remarks2 == null) {
                    remarks2 = profile.getRemarks();
                }
            } else {
                remarks2 = profile.getRemarks();
            }
            binding.tvName.setText(remarks2);
            binding.tvStatistics.setText(!FlagUtils.isRestrictedProfile(remarks, profile) ? text : "");
            binding.tvStatistics.setVisibility(restricted ? View.GONE : View.VISIBLE);
            binding.tvType.setText(restricted ? "Brella" : profile.getConfigType().name());

            // Look for two consecutive regional indicator symbols (a flag emoji) in the name
            final String lowerCase = input.toLowerCase(Locale.US);
            // Working on code points lets each regional indicator, which takes two chars, occupy
            // one array slot. length is one less than the slot count so that array[n3 + 1] stays
            // in bounds, and input with fewer than two code points skips the loop entirely.
            final int[] array = lowerCase.codePoints().toArray();
            final int length = array.length - 1;
            String flag = null;
            for (int n3 = 0; n3 < length; n3++) {
                final IntRange range = FlagUtils.regionalIndicators;
                final int first = range.getFirst();
                final int last = range.getLast();
                final int n4 = array[n3];
                // Both neighbouring code points must lie inside FlagUtils.regionalIndicators, and
                // the first such pair wins. For example, with "x" followed by two indicators and
                // more text, the match is at index 1.
                if (first <= n4 && n4 <= last) {
                    final int n5 = array[n3 + 1];
                    if (first <= n5 && n5 <= last) {
                        // This String constructor counts code points, so a count of 2 copies both
                        // indicators even though they span four chars.
                        flag = new String(array, n3, 2);
                        break;
                    }
                }
            }
            if (flag == null) {
                // Globe emoji when no country can be determined
                flag = "\ud83c\udf0d";
                // findCountryCode searches the lower-cased input. Any result is upper-cased and
                // cut to at most two characters.
                final String code = FlagUtils.findCountryCode(lowerCase);
                if (code != null) {
                    final String upper = StringsKt.take(code.toUpperCase(Locale.US), 2);
                    // Only exactly two letters from 'A' to 'Z' ('[' follows 'Z') become a flag. A
                    // one-letter code, a digit or any other character leaves the globe in place.
                    if (upper.length() == 2) {
                        boolean letters = true;
                        for (int i = 0; i < upper.length(); i++) {
                            final char c = upper.charAt(i);
                            if ('A' > c || c >= '[') {
                                letters = false;
                                break;
                            }
                        }
                        if (letters) {
                            // Map A-Z onto the regional indicator symbols
                            final ArrayList list = new ArrayList<>(upper.length());
                            for (int j = 0; j < upper.length(); j++) {
                                // Adding the same offset to each letter keeps their order, so "DE"
                                // yields the indicator for D followed by the one for E.
                                final char[] chars = Character.toChars(upper.charAt(j) + 127397);
                                list.add(new String(chars));
                            }
                            flag = String.join("", list);
                        }
                    }
                }
            }
            binding.tvCountryFlag.setText(flag);
            bindTestDelay(serverViewHolder, guid);
            // Marks the row of the server that MmkvManager reports as selected. Resource 0 removes
            // a mark left on a recycled holder.
            if (guid.equals(MmkvManager.getSelectedServer())) {
                binding.layoutIndicator.setBackgroundResource(R.color.colorIndicator);
            } else {
                binding.layoutIndicator.setBackgroundResource(0);
            }
            // Restricted rows always show the fixed label. Other rows show remarks, which is ""
            // inside a subscription, and in that case the next lines hide the view.
            binding.tvSubscription.setText(restricted ? "Brella" : remarks);
            final CharSequence text3 = binding.tvSubscription.getText();
            binding.tvSubscription.setVisibility(text3.length() == 0 ? View.GONE : View.VISIBLE);
            // Each branch sets the visibility of all four buttons. A button set to GONE is neither
            // shown nor clickable, whatever listener a recycled holder still carries.
            if (restricted) {
                binding.layoutShare.setVisibility(View.GONE);
                binding.layoutEdit.setVisibility(View.GONE);
                binding.layoutRemove.setVisibility(View.GONE);
                binding.layoutMore.setVisibility(View.GONE);
                binding.layoutShare.setOnClickListener(null);
                binding.layoutEdit.setOnClickListener(null);
                binding.layoutRemove.setOnClickListener(null);
                binding.layoutMore.setOnClickListener(null);
            } else if (this.doubleColumn) {
                binding.layoutShare.setVisibility(View.GONE);
                binding.layoutEdit.setVisibility(View.GONE);
                binding.layoutRemove.setVisibility(View.GONE);
                binding.layoutMore.setVisibility(View.VISIBLE);
                // Each listener captures guid, profile and position n as they were at this
                // binding.
                binding.layoutMore.setOnClickListener(new ItemClickListener(this, guid, profile, n, 0));
            } else {
                binding.layoutShare.setVisibility(View.VISIBLE);
                binding.layoutEdit.setVisibility(View.VISIBLE);
                binding.layoutRemove.setVisibility(View.VISIBLE);
                binding.layoutMore.setVisibility(View.GONE);
                binding.layoutShare.setOnClickListener(new ItemClickListener(this, guid, profile, n, 1));
                binding.layoutEdit.setOnClickListener(new ShareClickListener(this, guid, n, profile));
                binding.layoutRemove.setOnClickListener(new ClickListener(this, guid, n, 2));
            }
            // The info area is clickable on every server row, restricted ones included.
            binding.infoContainer.setOnClickListener(new EditClickListener(this, guid, 0));
        }
    }

    /**
     * Also called on its own for "test-result" payloads. Without affiliation info the text is
     * empty and the delay counts as 0, which takes colorPing. Only a negative delay, such as -1,
     * picks colorPingRed, while a delay of 120 stays colorPing.
     */
    public static void bindTestDelay(ServerViewHolder serverViewHolder, String guid) {
        final ServerAffiliationInfo info = MmkvManager.getServerAffiliationInfo(guid);
        final ServerItemBinding binding = serverViewHolder.binding;
        final TextView testResultView = binding.tvTestResult;
        String testDelayString;
        if (info != null) {
            testDelayString = info.getTestDelayString();
        }
        else {
            testDelayString = null;
        }
        testResultView.setText(testDelayString == null ? "" : testDelayString);
        long n;
        if (info != null) {
            n = info.getTestDelayMillis();
        }
        else {
            n = 0L;
        }
        int missingId;
        if (n < 0L) {
            missingId = R.color.colorPingRed;
        }
        else {
            missingId = R.color.colorPing;
        }
        binding.tvTestResult.setTextColor(serverViewHolder.itemView.getContext().getColor(missingId));
    }


    /**
     * doubleColumn is read once here from the pref_double_column_display setting (default false)
     * and is final. A later change to the setting therefore reaches only a newly built adapter.
     */
    public ServerAdapter(MainViewModel model, GroupServerFragment listener) {
        // A null model throws NullPointerException before any field is assigned.
        Objects.requireNonNull(model);
        this.model = model;
        this.listener = listener;
        this.servers = new ArrayList();
        this.doubleColumn = MmkvManager.settingsStorage().decodeBool("pref_double_column_display", false);
    }
}
