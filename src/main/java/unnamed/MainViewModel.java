package unnamed;

import android.app.Application;
import android.util.Log;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.ServerAffiliationInfo;
import com.belvetec.ang.dto.ServersCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public final class MainViewModel extends e5 {

    public final ht1 throttler;
    public final t22 mainFlow;
    public final t22 selectedFlow;
    public final t22 pingFlow;
    public final t22 toastFlow;
    public String subscriptionId;
    public final ArrayList serversCache;
    public ArrayList subscriptionList;
    public final ViewModelReceiver receiver;
    public String filterText;

    public MainViewModel(Application application) {
        super(application);
        application.getClass();
        subscriptionList = new ArrayList();
        // An empty subscription id means servers from all subscriptions are listed.
        String string = MmkvManager.settingsStore().decodeString("cache_subscription_id", "");
        if (string == null) {
            string = "";
        }
        subscriptionId = string;
        filterText = "";
        serversCache = new ArrayList();
        mainFlow = new t22(new c3(7));
        selectedFlow = new t22(new c3(8));
        pingFlow = new t22(new c3(9));
        toastFlow = new t22(new c3(10));
        int ignored = it1.a;
        throttler = new ht1(8);
        receiver = new ViewModelReceiver(this);
    }

    /**
     * Rewrites the stored server order of subId by measured delay; missing affiliation info counts
     * as delay 0.
     */
    public static void sortByDelay(String subId) {
        ArrayList<ServerDelay> arrayList = new ArrayList();
        for (Object entry : MmkvManager.getServerList(subId)) {
            String guid = (String) entry;
            ServerAffiliationInfo info = MmkvManager.getAffiliationInfo(guid);
            long testDelayMillis = info != null ? info.getTestDelayMillis() : 0L;
            // Servers without a measured delay go last
            if (testDelayMillis <= 0) {
                // Delays of 0 and negative delays both become 999999, so all unmeasured servers
                // tie with each other.
                testDelayMillis = 999999;
            }
            ServerDelay item = new ServerDelay();
            item.guid = guid;
            item.testDelayMillis = testDelayMillis;
            arrayList.add(item);
        }
        g5 comparator = new g5(7);
        if (arrayList.size() > 1) {
            Collections.sort(arrayList, comparator);
        }
        ArrayList arrayList2 = new ArrayList(ir.f0(arrayList));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((ServerDelay) it.next()).guid);
        }
        // The sorted list replaces the stored order for subId.
        MmkvManager.saveServerList(new ArrayList(arrayList2), subId);
    }

    @Override
    public final void d() {
        // Unregisters receiver from the application before the other cleanup steps.
        Application application = this.b;
        application.getClass();
        ((AngApplication) application).unregisterReceiver(this.receiver);
        b00.g((dx) this.toastFlow.getValue());
        jx1.a.a();
        Log.i("com.netcat.vpn", "Main ViewModel is cleared");
    }

    /**
     * Linear search over serversCache; returns -1 when guid is not present.
     */
    public final int indexOfGuid(String guid) {
        int i = 0;
        guid.getClass();
        Iterator it = this.serversCache.iterator();
        int i2 = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            }
            if (i2 < 0) {
                gr.e0();
                throw null;
            }
            if (os0.b(((ServersCache) it.next()).getGuid(), guid)) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        return i;
    }

    public final m61 getSelectedFlow() {
        return (m61) this.selectedFlow.getValue();
    }

    public final m61 getMainFlow() {
        return (m61) this.mainFlow.getValue();
    }

    /**
     * The guid list is read outside the lock; only the rebuild of serversCache is synchronized.
     */
    public final void reloadServers() {
        if (this.subscriptionId.length() == 0) {
            this.subscriptionList = MmkvManager.getAllServers();
        } else {
            t22 store = MmkvManager.lazyStore;
            this.subscriptionList = MmkvManager.getServerList(this.subscriptionId);
        }
        synchronized (this) {
            this.serversCache.clear();
            String filter = kz1.E0(this.filterText).toString();
            an1 regex = null;
            try {
                if (filter.length() > 0) {
                    // A filter that is not a valid regex leaves regex null; pl2.K still receives
                    // the raw filter text.
                    regex = new an1(filter, p11.k0(bn1.IGNORE_CASE));
                }
            } catch (PatternSyntaxException unused) {
            }
            Iterator it = this.subscriptionList.iterator();
            while (it.hasNext()) {
                String guid = (String) it.next();
                ProfileItem profile = MmkvManager.getProfile(guid);
                // Guids with no stored profile are skipped whether or not a filter is set.
                if (profile != null) {
                    if (filter.length() == 0) {
                        this.serversCache.add(new ServersCache(guid, profile));
                    } else {
                        String remarks = profile.getRemarks();
                        String description = profile.getDescription();
                        // Null description and server become empty strings so they can still be
                        // matched.
                        if (description == null) {
                            description = "";
                        }
                        String server = profile.getServer();
                        if (server == null) {
                            server = "";
                        }
                        String name = profile.getConfigType().name();
                        if (pl2.K(remarks, regex, filter) || pl2.K(description, regex, filter) || pl2.K(server, regex, filter) || pl2.K(name, regex, filter)) {
                            this.serversCache.add(new ServersCache(guid, profile));
                        }
                    }
                }
            }
        }
        // The selection is reset to -1 after every reload.
        getSelectedFlow().j(-1);
    }

    public final int countServers() {
        // Only with no subscription and no filter is the store counted directly; otherwise the
        // counts for each cached guid are summed.
        if (this.subscriptionId.length() == 0 && this.filterText.length() == 0) {
            return MmkvManager.serverCount("");
        }
        Iterator it = ((List) fr.A0(this.serversCache)).iterator();
        int i = 0;
        while (it.hasNext()) {
            ServersCache serversCache = (ServersCache) it.next();
            t22 store = MmkvManager.lazyStore;
            i += MmkvManager.serverCount(serversCache.getGuid());
        }
        return i;
    }

    public final void sortAllSubscriptions() {
        // An empty subscriptionId sorts every subscription one by one.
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
