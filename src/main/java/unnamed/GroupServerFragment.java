/*
 * Shows the servers of one subscription in a one- or two-column RecyclerView, with an empty panel
 * whose text depends on sign-in state. The subscription id comes from the fragment arguments and
 * is pushed into the activity-scoped MainViewModel on each resume before the servers reload. Menu,
 * share and QR actions take a server guid and read its config through AngConfigManager, handing
 * the result to the clipboard, a QR dialog or an editor activity. Removal updates the view model,
 * persistent storage and the adapter together, so onViewCreated must have created the adapter
 * before any removal.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.netcat.vpn.R;
import com.belvetec.ang.databinding.FragmentGroupServerBinding;
import com.belvetec.ang.dto.ConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.handler.AngConfigManager;
import com.belvetec.ang.handler.MmkvManager;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.ServerActivity;
import com.belvetec.ang.ui.ServerCustomConfigActivity;
import com.belvetec.ang.ui.ServerGroupActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class GroupServerFragment extends BaseFragment<FragmentGroupServerBinding> implements SyncSupport {
    /**
     * Read on first use; getQrDescriptions serves it and showQrCode uses its first entry as the QR
     * image's content description.
     */
    public final Lazy qrDescriptionsLazy = LazyKt.lazy(() -> getResources().getStringArray(R.array.share_method));
    /**
     * Falls back to the empty string when the argument is absent; onResume pushes this value into
     * the shared view model.
     */
    public final Lazy subscriptionIdLazy = LazyKt.lazy(() -> requireArguments().getString("subscriptionId", ""));
    /**
     * Scoped to the host activity's ViewModelStore, so this fragment shares one MainViewModel and
     * its server cache with the activity.
     */
    public final ViewModelLazy viewModelLazy = new ViewModelLazy(JvmClassMappingKt.getKotlinClass(MainViewModel.class), () -> requireActivity().getViewModelStore(), () -> requireActivity().getDefaultViewModelProviderFactory(), () -> requireActivity().getDefaultViewModelCreationExtras());
    /**
     * The full server menu; it needs at least two entries, because groupMenuItems copies it from
     * index 2 on and copyOfRange throws when the start passes the end.
     */
    public final Lazy menuItemsLazy = LazyKt.lazy(() -> getResources().getStringArray(R.array.share_method_more));
    // A policy group's menu: the actions from the third on (full config, edit, remove).
    public final Lazy groupMenuItems = LazyKt.lazy(() -> Arrays.copyOfRange(getMenuItems(), 2, getMenuItems().length));
    /**
     * Set in onViewCreated; removeServer throws an uninitialized-property exception if it runs
     * before that.
     */
    public ServerAdapter adapter;

    @Override
    public final void onResume() {
        super.onResume();
        MainViewModel viewModel = this.getViewModel();
        String subscriptionId = (String) this.subscriptionIdLazy.getValue();
        // Only a changed id is written to the view model and persisted under
        // cache_subscription_id; the reload below runs on every resume either way.
        if (!Intrinsics.areEqual(viewModel.subscriptionId, subscriptionId)) {
            viewModel.subscriptionId = subscriptionId;
            MmkvManager.encodeSettings("cache_subscription_id", subscriptionId);
        }
        viewModel.reloadServers();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        view.getClass();
        this.adapter = new ServerAdapter(this.getViewModel(), this);
        this.binding.recyclerView.setHasFixedSize(true);
        // The pref_double_column_display setting chooses two grid columns, otherwise one, and it
        // is read only when the view is created.
        if (MmkvManager.settingsStorage().decodeBool("pref_double_column_display", false)) {
            this.binding.recyclerView.setLayoutManager(new GridLayoutManager(this.requireContext(), 2));
        } else {
            this.binding.recyclerView.setLayoutManager(new GridLayoutManager(this.requireContext(), 1));
        }
        Drawable divider = this.requireContext().getDrawable(R.drawable.custom_divider);
        // Without the divider drawable the method throws before the adapter, touch helper, click
        // handlers and observers are set up.
        if (divider != null) {
            this.binding.recyclerView.addItemDecoration(new DividerItemDecoration(divider));
            this.binding.recyclerView.setAdapter(this.adapter);
            (new ItemTouchHelper(new ItemTouchAdapterWrapper(this.adapter))).attachToRecyclerView(this.binding.recyclerView);
            // Swipe-to-refresh is turned off; the layout stays as the list container whose
            // visibility updateEmptyView toggles.
            this.binding.refreshLayout.setEnabled(false);
            // Each ClickHandler gets this fragment and a distinct index, 0 to 2, that tells the
            // login, trial and import buttons apart.
            this.binding.btnEmptyLogin.setOnClickListener(new ClickHandler(this, 0));
            this.binding.btnEmptyTrial.setOnClickListener(new ClickHandler(this, 1));
            this.binding.btnEmptyImport.setOnClickListener(new ClickHandler(this, 2));
            // Both observers are bound to the view lifecycle, so they stop when the view is
            // destroyed and are added again for each new view.
            this.getViewModel().getSelectedFlow().observe(this.getViewLifecycleOwner(), new ServerListCallback(2, this));
            this.getViewModel().getPingFlow().observe(this.getViewLifecycleOwner(), new ServerListCallback(3, this));
            // Sets the first empty-panel state from the cache as it stands, before onResume
            // triggers a reload.
            this.updateEmptyView();
        } else {
            throw new IllegalStateException("Drawable resource not found");
        }
    }

    @Override
    public final FragmentGroupServerBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_group_server, parent, false);
        // id always holds the view currently being looked up, so the exception at the end names
        // the first required child that is missing.
        int id = R.id.btn_empty_import;
        MaterialButton btnEmptyImport = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_empty_import);
        if (btnEmptyImport != null) {
            id = R.id.btn_empty_login;
            MaterialButton btnEmptyLogin = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_empty_login);
            if (btnEmptyLogin != null) {
                id = R.id.btn_empty_trial;
                MaterialButton btnEmptyTrial = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_empty_trial);
                if (btnEmptyTrial != null) {
                    id = R.id.layout_empty_servers;
                    LinearLayout layoutEmptyServers = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_empty_servers);
                    if (layoutEmptyServers != null) {
                        id = R.id.recycler_view;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
                        if (recyclerView != null) {
                            id = R.id.refresh_layout;
                            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.refresh_layout);
                            if (refreshLayout != null) {
                                id = R.id.tv_empty_message;
                                TextView tvEmptyMessage = (TextView) ViewBindings.findChildViewById(view, R.id.tv_empty_message);
                                if (tvEmptyMessage != null) {
                                    id = R.id.tv_empty_title;
                                    TextView tvEmptyTitle = (TextView) ViewBindings.findChildViewById(view, R.id.tv_empty_title);
                                    if (tvEmptyTitle != null) {
                                        // The root view is cast to FrameLayout, so the layout's
                                        // root must be one.
                                        return new FragmentGroupServerBinding((FrameLayout) view, btnEmptyImport, btnEmptyLogin, btnEmptyTrial, layoutEmptyServers, recyclerView, refreshLayout, tvEmptyMessage, tvEmptyTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public final void openServerEditor(String guid, ProfileItem profile) {
        Intent intent = new Intent().putExtra("guid", guid).putExtra("isRunning", (Serializable) this.getViewModel().getMainFlow().getValue()).putExtra("createConfigType", profile.getConfigType().value).putExtra("subscriptionId", (String) this.subscriptionIdLazy.getValue());
        // The config type's ordinal chooses the editor: 1 opens ServerCustomConfigActivity, 10
        // opens ServerGroupActivity, and any other ordinal opens ServerActivity; the host must be
        // a MainActivity or the cast throws.
        switch (profile.getConfigType().ordinal()) {
            case 1:
                ((MainActivity) this.requireActivity()).startActivity(intent.setClass((MainActivity) this.requireActivity(), ServerCustomConfigActivity.class));
                break;
            case 10:
                ((MainActivity) this.requireActivity()).startActivity(intent.setClass((MainActivity) this.requireActivity(), ServerGroupActivity.class));
                break;
            default:
                ((MainActivity) this.requireActivity()).startActivity(intent.setClass((MainActivity) this.requireActivity(), ServerActivity.class));
        }
    }

    public final MainViewModel getViewModel() {
        return (MainViewModel) this.viewModelLazy.getValue();
    }

    public final String[] getQrDescriptions() {
        Object value = this.qrDescriptionsLazy.getValue();
        value.getClass();
        return (String[]) value;
    }

    public final void confirmRemoveServer(int position, String guid) {
        // The server currently selected in storage is never removed here; the user only gets a
        // toast.
        if (Intrinsics.areEqual(guid, MmkvManager.getSelectedServer())) {
            CloseUtil.toast((MainActivity) this.requireActivity(), R.string.toast_action_not_allowed);
        } else {
            boolean confirmRemove = MmkvManager.settingsStorage().decodeBool("pref_confirm_remove", false);
            // With pref_confirm_remove on, the removal waits for the dialog's OK handler, which
            // gets the guid and position; otherwise the server is removed at once and position
            // goes unused.
            if (confirmRemove) {
                AlertDialog.Builder builder = new AlertDialog.Builder((MainActivity) this.requireActivity());
                builder.setMessage(R.string.del_config_comfirm);
                builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(this, guid, position));
                builder.setNegativeButton(android.R.string.cancel, new DismissHandler(1));
                builder.show();
            } else {
                this.removeServer(guid);
            }
        }
    }

    /**
     * Removes the guid in order from the view model's subscription list, persistent storage, the
     * view model's server cache and finally the adapter's list.
     */
    public final void removeServer(String guid) {
        MainViewModel viewModel = this.getViewModel();
        guid.getClass();
        viewModel.subscriptionList.remove(guid);
        MmkvManager.removeServer(guid);
        int cacheIndex = viewModel.indexOfGuid(guid);
        // A guid missing from the cache gives a negative index and leaves the cache unchanged.
        if (cacheIndex >= 0) {
            viewModel.serversCache.remove(cacheIndex);
        }

        // When the adapter is unset this throws, but the stored and cached copies are already gone
        // by then.
        ServerAdapter serverAdapter = this.adapter;
        if (serverAdapter != null) {
            ArrayList servers = serverAdapter.servers;
            int size = servers.size();
            int index = -1;
            // Linear search that stops at the first adapter entry with this guid; any later
            // duplicate stays in the list.
            for (int i = 0; i < size; i++) {
                if (Intrinsics.areEqual(((ServersCache) servers.get(i)).getGuid(), guid)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                serverAdapter.servers.remove(index);
                serverAdapter.notifyItemRemoved(index);
                // Rows after the removed one shift up, so they are rebound: with 5 rows and index
                // 1 removed, 4 remain and positions 1 to 3 are refreshed.
                serverAdapter.notifyItemRangeChanged(index, serverAdapter.servers.size() - index);
            }

            // The count and the empty panel follow the list, as after a reload.
            viewModel.getSelectedFlow().setValue(-1);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    public final void shareConfigToClipboard(String guid) {
        MainActivity activity = (MainActivity) this.requireActivity();
        boolean copied = false;
        try {
            String config = AngConfigManager.shareConfig(guid);
            // A null or empty config, or any exception from sharing or copying, leaves copied
            // false and shows the failure toast.
            if (!TextUtils.isEmpty(config)) {
                ClipboardUtil.copyToClipboard(activity, config);
                copied = true;
            }
        } catch (Exception e) {
            Log.e("com.netcat.vpn", "Failed to share config to clipboard", e);
        }

        if (copied) {
            CloseUtil.toastSuccess((MainActivity) this.requireActivity(), R.string.toast_success);
        } else {
            CloseUtil.toastError((MainActivity) this.requireActivity(), R.string.toast_failure);
        }
    }

    /** Copies the server's full config to the clipboard off the main thread (BackgroundJob case 0). */
    public final void shareFullContent(String guid) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new BackgroundJob(this, guid, null, 0));
    }

    public final void showQrCode(String guid) {
        EditTextHelper qrBinding = EditTextHelper.inflate(LayoutInflater.from((MainActivity) this.requireActivity()));
        ImageView qrImage = qrBinding.imageView;

        Bitmap bitmap = null;
        try {
            String config = AngConfigManager.shareConfig(guid);
            if (!TextUtils.isEmpty(config)) {
                bitmap = QrEncoder.encode(config);
            }
        } catch (Exception e) {
            Log.e("com.netcat.vpn", "Failed to share config as QR code", e);
        }

        // When the config is empty or encoding failed, bitmap stays null and the dialog still
        // opens, with no image.
        qrImage.setImageBitmap(bitmap);
        // An empty share_method array falls back to a fixed content description.
        if (this.getQrDescriptions().length == 0) {
            qrImage.setContentDescription("QR Code");
        } else {
            qrImage.setContentDescription(this.getQrDescriptions()[0]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder((MainActivity) this.requireActivity());
        builder.setView(qrBinding.root);
        builder.show();
    }

    /** Exactly one of the empty panel and the list container is visible. */
    public final void updateEmptyView() {
        boolean isEmpty = getViewModel().serversCache.isEmpty();
        binding.layoutEmptyServers.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        binding.refreshLayout.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        if (!isEmpty) {
            return;
        }
        // Runs only for an empty cache; the sign-in state selects an enum value whose ordinal
        // chooses the texts below.
        boolean signedIn = AuthManager.INSTANCE.isSignedIn();
        int i = (signedIn ? LoginState.SyncOrSupport : LoginState.SignInRequired).ordinal();
        // Ordinal 0 shows the sign-in texts, makes the trial button visible and hides import.
        if (i == 0) {
            binding.tvEmptyTitle.setText(getString(R.string.servers_empty_sign_in_title));
            binding.tvEmptyMessage.setText(getString(R.string.servers_empty_message));
            binding.btnEmptyLogin.setText(getString(R.string.first_run_login));
            binding.btnEmptyTrial.setVisibility(View.VISIBLE);
            binding.btnEmptyImport.setVisibility(View.GONE);
            return;
        }
        if (i != 1) {
            // Ordinal 2 reverses the visibility set above and shows the list container although
            // the cache is empty; any ordinal above 2 throws.
            if (i != 2) {
                throw new NoWhenBranchMatchedException();
            }
            binding.layoutEmptyServers.setVisibility(View.GONE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Ordinal 1 shows the signed-in texts and hides both the trial and import buttons.
        binding.tvEmptyTitle.setText(getString(R.string.servers_empty_signed_in_title));
        binding.tvEmptyMessage.setText(getString(R.string.servers_empty_signed_in_message));
        binding.btnEmptyLogin.setText(getString(R.string.sync_access));
        binding.btnEmptyTrial.setVisibility(View.GONE);
        binding.btnEmptyImport.setVisibility(View.GONE);
    }

    @Override
    public final void syncServers() {
        MainActivity activity = (MainActivity) requireActivity();
        // The loading indicator goes on the activity, and the work runs on the main dispatcher in
        // the activity's lifecycle scope, so it is bound to the activity and not to this
        // fragment's view.
        activity.showLoading();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getMain(), CoroutineStart.DEFAULT, new BackgroundTaskCoroutine(activity, null, 7));
    }

    public final String[] getMenuItems() {
        return (String[]) this.menuItemsLazy.getValue();
    }

    /**
     * CUSTOM and POLICYGROUP profiles get a shortened menu (the first 3 group items or the first
     * group item) with an offset of 2. Others get the full list with 0. The offset is passed to the
     * click listener.
     */
    public void showProfileMenu(String guid, ProfileItem profileItem, int pos, boolean isGroup) {
        GroupServerFragment fragment = this;
        boolean display;
        ConfigType type = profileItem.getConfigType();
        // The labelled blocks set display to true exactly when the config type is CUSTOM or
        // POLICYGROUP.
        block6: {
            block5: {
                if (type != ConfigType.CUSTOM) {
                    type = profileItem.getConfigType();
                    if (type != ConfigType.POLICYGROUP) break block5;
                }
                display = true;
                break block6;
            }
            display = false;
        }
        // With isGroup and display, the first 3 group items at offset 2; isGroup without display,
        // all group items at offset 0; display without isGroup, only the first group item at
        // offset 2; otherwise the full menu at offset 0. Offset 2 equals the entries
        // groupMenuItems skips, so a CUSTOM server outside a group sees one item, the full menu's
        // third entry.
        Pair pair = isGroup ? (display ? new Pair(CollectionsKt.take(Arrays.asList((String[]) fragment.groupMenuItems.getValue()), 3), 2) : new Pair(Arrays.asList((String[]) fragment.groupMenuItems.getValue()), 0)) : (display ? new Pair(CollectionsKt.take(Arrays.asList((String[]) fragment.groupMenuItems.getValue()), 1), 2) : new Pair(Arrays.asList(fragment.getMenuItems()), 0));
        List list = (List) pair.getFirst();
        int offset = ((Number) pair.getSecond()).intValue();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder((MainActivity) fragment.requireActivity());
        CharSequence[] items = (CharSequence[]) list.toArray(new String[0]);
        // The dialog reports a click by its index in the shown list, and the listener also
        // receives the offset, guid, profile and position.
        ItemClickListener2 itemClickListener2 = new ItemClickListener2(offset, fragment, guid, profileItem, pos);
        dialogBuilder.setItems(items, itemClickListener2);
        dialogBuilder.show();
    }
}
