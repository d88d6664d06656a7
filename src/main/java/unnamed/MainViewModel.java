/*
 * Holds the server list state: it loads server guids from MMKV storage for one subscription or for
 * all of them, filters them into serversCache, runs delay tests, and sorts subscriptions by
 * measured delay. serversCache is the state shared by delay testing, counting, lookup and pruning,
 * and reloadServers rebuilds it and then posts -1 to selectedFlow. Delay tests launch on a lazily
 * created IO scope with a supervisor job, and each result comes back through
 * onServerDelayMeasured, which counts down pendingDelayTests. The constructor registers a
 * broadcast receiver, and onCleared unregisters it and cancels the IO scope.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.ServerAffiliationInfo;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.handler.MmkvManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.PatternSyntaxException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Semaphore;
import kotlinx.coroutines.sync.SemaphoreKt;

public final class MainViewModel extends AndroidViewModel {

    /**
     * Eight permits, none acquired at creation, since the second argument is the count already
     * acquired.
     */
    public final Semaphore throttler;
    /**
     * The three LiveData holders are created on first read, and mainFlow also backs
     * getRunningState.
     */
    public final Lazy mainFlow;
    public final Lazy selectedFlow;
    public final Lazy pingFlow;
    /**
     * Created on first use, and every delay test launches here; onCleared reads it to cancel it,
     * which creates the scope even when no test ever ran.
     */
    public final Lazy ioScope;
    /**
     * Empty means all servers, and any other value is the subscription whose server list is
     * loaded; it starts from the stored setting cache_subscription_id.
     */
    public String subscriptionId;
    /**
     * Filtered ServersCache entries for subscriptionList, rebuilt under this object's lock in
     * reloadServers.
     */
    public final ArrayList serversCache;
    /**
     * Guids of the current subscription, or of all servers when subscriptionId is empty.
     */
    public ArrayList subscriptionList;
    public final ViewModelReceiver receiver;
    public final Context appContext;
    // The answer of the connection test, as the screen shows it
    public final MutableLiveData<String> testResult = new MutableLiveData<>();
    /**
     * Trimmed before use, and an empty value keeps every server.
     */
    public String filterText;
    /**
     * Incremented for each launched test and decremented for each reported result, and reaching 0
     * triggers afterDelayTest.
     */
    private int pendingDelayTests;

    public MainViewModel(Application application) {
        super(application);
        application.getClass();
        subscriptionList = new ArrayList();
        // decodeString may return null, so null is turned into an empty string, which selects all
        // servers.
        String cachedSubscriptionId = MmkvManager.settingsStorage().decodeString("cache_subscription_id", "");
        if (cachedSubscriptionId == null) {
            cachedSubscriptionId = "";
        }
        subscriptionId = cachedSubscriptionId;
        filterText = "";
        serversCache = new ArrayList();
        mainFlow = LazyKt.lazy(MutableLiveData::new);
        selectedFlow = LazyKt.lazy(MutableLiveData::new);
        pingFlow = LazyKt.lazy(MutableLiveData::new);
        ioScope = LazyKt.lazy(() -> CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO())));
        throttler = SemaphoreKt.Semaphore(8, 0);
        appContext = application;
        receiver = new ViewModelReceiver(this);
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the receiver, and
        // onCleared unregisters it.
        ContextCompat.registerReceiver(application, receiver, ViewModelReceiver.FILTER, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** A valid regex filter matches anywhere in text; an invalid one is matched as plain text. */
    public static boolean matchesFilter(String text, Regex regex, String filter) {
        // Plain-text matching ignores case, so the filter "tok" matches "Tokyo".
        return regex != null ? regex.containsMatchIn(text) : StringsKt.contains(text, filter, true);
    }

    public final void refresh() {
        reloadServers();
    }

    public final MutableLiveData getPingFlow() {
        return (MutableLiveData) this.pingFlow.getValue();
    }

    /** Measures the TCP delay of every listed server, at most 8 at a time. */
    public final void testAllTcping() {
        CoroutineScope scope = (CoroutineScope) this.ioScope.getValue();
        // Iterates a copy of serversCache, so a reload during the loop does not change the entries
        // being launched.
        for (Object item : CollectionsKt.toList(this.serversCache)) {
            ServersCache cache = (ServersCache) item;
            String server = cache.getProfile().getServer();
            String port = cache.getProfile().getServerPort();
            // Servers without an address or a port get no test and are not counted, so
            // pendingDelayTests equals the number of launched tasks.
            if (server != null && port != null) {
                this.pendingDelayTests++;
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (s, continuation) -> new ServerDelayTask(this, server, port, cache).run((CoroutineScope) s, continuation));
            }
        }
    }

    /** Runs on the main thread; the last result of a test run ends it. */
    public final void onServerDelayMeasured(ServersCache cache, long delay) {
        // LiveData.setValue must run on the main thread; the delay is stored under the guid before
        // the guid is published.
        MmkvManager.encodeServerTestDelayMillis(cache.getGuid(), delay);
        getPingFlow().setValue(cache.getGuid());
        // With 3 launched tests, the third result takes the count from 1 to 0 and runs
        // afterDelayTest once.
        this.pendingDelayTests--;
        if (this.pendingDelayTests == 0) {
            ServerDelayTaskKt.afterDelayTest(this);
        }
    }

    /** Removes the listed servers whose last delay test failed. */
    public final void removeInvalidServers() {
        for (Object item : CollectionsKt.toList(this.serversCache)) {
            String guid = ((ServersCache) item).getGuid();
            ServerAffiliationInfo info = MmkvManager.getServerAffiliationInfo(guid);
            // A negative stored delay marks a failed test, while servers with no info or a delay
            // of 0 or more stay; only storage changes, so serversCache keeps the entry until the
            // next reload.
            if (info != null && info.getTestDelayMillis() < 0) {
                MmkvManager.removeServer(guid);
            }
        }
    }

    public final void sortServers() {
        // Sorting rewrites the stored order, so the list is reloaded afterwards to reflect it.
        sortAllSubscriptions();
        reloadServers();
    }

    /**
     * Reorders one subscription's stored guid list by ascending test delay and writes it back.
     */
    public static void sortByDelay(String subId) {
        ArrayList<ServerDelay> delays = new ArrayList();
        for (Object entry : MmkvManager.decodeServerList(subId)) {
            String guid = (String) entry;
            ServerAffiliationInfo info = MmkvManager.getServerAffiliationInfo(guid);
            // A missing info record gives 0, which the next step treats like a failed delay.
            long testDelayMillis = info != null ? info.getTestDelayMillis() : 0L;
            // Servers without a measured delay go last
            if (testDelayMillis <= 0) {
                // For example, delays [120, -1, 45] become [120, 999999, 45] and sort to 45, 120,
                // 999999; ties keep their input order because Collections.sort is stable.
                testDelayMillis = 999999;
            }
            ServerDelay item = new ServerDelay();
            item.guid = guid;
            item.testDelayMillis = testDelayMillis;
            delays.add(item);
        }
        Comparator<ServerDelay> comparator = (a, b) -> Long.compare(a.testDelayMillis, b.testDelayMillis);
        if (delays.size() > 1) {
            Collections.sort(delays, comparator);
        }
        ArrayList guids = new ArrayList(delays.size());
        Iterator it = delays.iterator();
        while (it.hasNext()) {
            guids.add(((ServerDelay) it.next()).guid);
        }
        // Stores a fresh copy of the reordered guid list under subId.
        MmkvManager.encodeServerList(new ArrayList(guids), subId);
    }

    @Override
    public final void onCleared() {
        Application application = getApplication();
        ((AngApplication) application).unregisterReceiver(this.receiver);
        // Cancelling the scope also cancels any delay tests still running.
        CoroutineScopeKt.cancel((CoroutineScope) this.ioScope.getValue(), null);
        Log.i("com.netcat.vpn", "Main ViewModel is cleared");
    }

    /**
     * Linear search that returns the position of guid in serversCache, or -1 when it is absent.
     */
    public final int indexOfGuid(String guid) {
        int index = 0;
        // Throws NullPointerException for a null guid.
        guid.getClass();
        Iterator it = this.serversCache.iterator();
        int position = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            // Overflow guard: position only goes negative after passing Integer.MAX_VALUE.
            if (position < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (Intrinsics.areEqual(((ServersCache) it.next()).getGuid(), guid)) {
                index = position;
                break;
            } else {
                position++;
            }
        }
        return index;
    }

    public final MutableLiveData getSelectedFlow() {
        return (MutableLiveData) this.selectedFlow.getValue();
    }

    /** True while the VPN runs. */
    public final MutableLiveData getRunningState() {
        return getMainFlow();
    }

    public final MutableLiveData getMainFlow() {
        return (MutableLiveData) this.mainFlow.getValue();
    }

    public final void reloadServers() {
        // An empty subscriptionId loads every server; otherwise only that subscription's list is
        // copied.
        if (this.subscriptionId.length() == 0) {
            this.subscriptionList = MmkvManager.getAllServers();
        } else {
            this.subscriptionList = new ArrayList(MmkvManager.decodeServerList(this.subscriptionId));
        }
        // Clearing and refilling the cache happen under one lock on this object.
        synchronized (this) {
            this.serversCache.clear();
            // Surrounding whitespace is ignored, so a filter of only spaces shows everything.
            String filter = StringsKt.trim((CharSequence) this.filterText).toString();
            Regex regex = null;
            try {
                if (filter.length() > 0) {
                    // A filter that is not a valid regex leaves regex null; matchesFilter still receives
                    // the raw filter text.
                    regex = new Regex(filter, SetsKt.setOf(RegexOption.IGNORE_CASE));
                }
            } catch (PatternSyntaxException unused) {
            }
            Iterator it = this.subscriptionList.iterator();
            while (it.hasNext()) {
                String guid = (String) it.next();
                ProfileItem profile = MmkvManager.getProfile(guid);
                // Guids with no stored profile are dropped.
                if (profile != null) {
                    if (filter.length() == 0) {
                        this.serversCache.add(new ServersCache(guid, profile));
                    } else {
                        String remarks = profile.getRemarks();
                        String description = profile.getDescription();
                        // A null description or server is matched as empty text.
                        if (description == null) {
                            description = "";
                        }
                        String server = profile.getServer();
                        if (server == null) {
                            server = "";
                        }
                        String name = profile.getConfigType().name();
                        // A profile stays when its remarks, description, server address or config
                        // type name matches; with IGNORE_CASE set, the regex "^de" matches remarks
                        // "DE-1".
                        if (matchesFilter(remarks, regex, filter) || matchesFilter(description, regex, filter) || matchesFilter(server, regex, filter) || matchesFilter(name, regex, filter)) {
                            this.serversCache.add(new ServersCache(guid, profile));
                        }
                    }
                }
            }
        }
        // Posts -1 after every reload, and postValue allows this call from any thread.
        getSelectedFlow().postValue(-1);
    }

    public final int countServers() {
        // With no subscription and no filter, the count comes from a single serverCount call;
        // otherwise it sums serverCount for each cached guid.
        if (this.subscriptionId.length() == 0 && this.filterText.length() == 0) {
            return MmkvManager.serverCount("");
        }
        Iterator it = CollectionsKt.toList(this.serversCache).iterator();
        int count = 0;
        while (it.hasNext()) {
            ServersCache serversCache = (ServersCache) it.next();
            count += MmkvManager.serverCount(serversCache.getGuid());
        }
        return count;
    }

    public final void sortAllSubscriptions() {
        // An empty subscriptionId sorts every stored subscription; otherwise only the current one
        // is sorted.
        if (this.subscriptionId.length() == 0) {
            Iterator it = MmkvManager.getSubscriptionIds().iterator();
            while (it.hasNext()) {
                sortByDelay((String) it.next());
            }
            return;
        }
        sortByDelay(this.subscriptionId);
    }
}
