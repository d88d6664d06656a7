/*
 * Packs several coroutine-style bodies into one class, and functionId picks which body runs in g,
 * n and p. g is the entry point: it has n build a fresh instance bound to the given continuation,
 * then calls p on that instance with bb2.a. captured is fixed when an instance is built. receiver
 * comes either from the two-object constructor or from the value n receives. Case 7 of p downloads
 * text, then launches a new case-6 instance that shares the same om1 holder, so case 6 reads what
 * case 7 stored.
 */
package unnamed;

import android.app.Application;
import android.content.res.AssetManager;

import com.belvetec.ang.dto.SubscriptionUpdateResult;
import com.belvetec.ang.handler.BrellaAccountManager$BrellaNotification;
import com.belvetec.ang.service.V2RayTestService;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.PerAppProxyActivity;
import com.belvetec.ang.ui.RoutingEditActivity;
import com.belvetec.ang.ui.SubSettingActivity;
import com.belvetec.ang.ui.UserAssetActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class SuspendLambdaDispatcher extends a22 implements oj0 {
    /**
     * Selects the branch in g, n and p; n passes it on unchanged, except that any value outside 0
     * to 12 becomes 13.
     */
    public final int functionId;
    public final Object captured;
    /**
     * Not final: the one-object constructor leaves it null, and n assigns it afterwards for ids
     * that take their receiver from the call.
     */
    public Object receiver;

    public SuspendLambdaDispatcher(Object obj, fw continuation, int i) {
        super(2, continuation);
        this.functionId = i;
        this.captured = obj;
    }

    /**
     * obj becomes receiver and obj2 becomes captured, for ids that carry both objects from the
     * start.
     */
    public SuspendLambdaDispatcher(Object obj, Object obj2, fw continuation, int i) {
        super(2, continuation);
        this.functionId = i;
        this.receiver = obj;
        this.captured = obj2;
    }

    @Override
    public final Object g(Object value, Object continuation) {
        int i = this.functionId;
        bb2 unit = bb2.a;
        switch (i) {
            case 0:
                return ((SuspendLambdaDispatcher) n((fw) continuation, (ey1) value)).p(unit);
            case 1:
                return ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
            case 2:
                dx coroutineScope = (dx) value;
                ((SuspendLambdaDispatcher) n((fw) continuation, coroutineScope)).p(unit);
                return unit;
            case 3:
                ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
                return unit;
            case 4:
                return ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
            case 5:
                ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
                return unit;
            case 6:
                ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
                return unit;
            case 7:
                ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
                return unit;
            case 8:
                ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
                return unit;
            case 9:
                ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
                return unit;
            case 10:
                return ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
            case 11:
                return ((SuspendLambdaDispatcher) n((fw) continuation, (o61) value)).p(unit);
            case 12:
                ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
                return unit;
            default:
                ((SuspendLambdaDispatcher) n((fw) continuation, (dx) value)).p(unit);
                return unit;
        }
    }

    @Override
    public final fw n(fw continuation, Object value) {
        switch (this.functionId) {
            case 0:
                SuspendLambdaDispatcher suspendLambdaDispatcher = new SuspendLambdaDispatcher((ey1) this.captured, continuation, 0);
                suspendLambdaDispatcher.receiver = value;
                return suspendLambdaDispatcher;
            case 1:
                SuspendLambdaDispatcher suspendLambdaDispatcher2 = new SuspendLambdaDispatcher((j) this.captured, continuation, 1);
                suspendLambdaDispatcher2.receiver = value;
                return suspendLambdaDispatcher2;
            case 2:
                SuspendLambdaDispatcher suspendLambdaDispatcher3 = new SuspendLambdaDispatcher((ew0) this.captured, continuation, 2);
                suspendLambdaDispatcher3.receiver = value;
                return suspendLambdaDispatcher3;
            case 3:
                return new SuspendLambdaDispatcher((SubscriptionUpdateResult) this.receiver, (MainActivity) this.captured, continuation, 3);
            case 4:
                return new SuspendLambdaDispatcher((MainActivity) this.receiver, (BrellaAccountManager$BrellaNotification) this.captured, continuation, 4);
            case 5:
                return new SuspendLambdaDispatcher((MainViewModel) this.receiver, (AssetManager) this.captured, continuation, 5);
            case 6:
                return new SuspendLambdaDispatcher((PerAppProxyActivity) this.receiver, (om1) this.captured, continuation, 6);
            case 7:
                SuspendLambdaDispatcher suspendLambdaDispatcher4 = new SuspendLambdaDispatcher((PerAppProxyActivity) this.captured, continuation, 7);
                suspendLambdaDispatcher4.receiver = value;
                return suspendLambdaDispatcher4;
            case 8:
                return new SuspendLambdaDispatcher((DelayTester) this.receiver, (String) this.captured, continuation, 8);
            case 9:
                SuspendLambdaDispatcher suspendLambdaDispatcher5 = new SuspendLambdaDispatcher((RoutingEditActivity) this.captured, continuation, 9);
                suspendLambdaDispatcher5.receiver = value;
                return suspendLambdaDispatcher5;
            case 10:
                SuspendLambdaDispatcher suspendLambdaDispatcher6 = new SuspendLambdaDispatcher((oj0) this.captured, continuation, 10);
                suspendLambdaDispatcher6.receiver = value;
                return suspendLambdaDispatcher6;
            case 11:
                SuspendLambdaDispatcher suspendLambdaDispatcher7 = new SuspendLambdaDispatcher((Set) this.captured, continuation, 11);
                suspendLambdaDispatcher7.receiver = value;
                return suspendLambdaDispatcher7;
            case 12:
                return new SuspendLambdaDispatcher((SubscriptionUpdateResult) this.receiver, (SubSettingActivity) this.captured, continuation, 12);
            default:
                return new SuspendLambdaDispatcher((tc2) this.receiver, (UserAssetActivity) this.captured, continuation, 13);
        }
    }

    @Override
    public final Object p(Object result) {
        bb2 unit = bb2.a;
        Object captured = this.captured;
        switch (this.functionId) {
            case 0:
                ResultUtils.checkResult(result);
                ey1 currentState = (ey1) this.receiver;
                // True only when the receiver is an ny whose a is at most captured's a; for
                // example, a values 3 and 5 give true, while 6 and 5 give false.
                return currentState instanceof ny && currentState.a <= ((ey1) captured).a;
            case 1:
                ResultUtils.checkResult(result);
                tw parentContext = ((dx) this.receiver).p();
                try {
                    // Lets the InterruptedException handler below compile.
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    i52 threadState = new i52();
                    threadState.T = o11.N(o11.H(parentContext), true, threadState);
                    AtomicIntegerFieldUpdater updater = i52.U;
                    // Status 0 proceeds once the compareAndSet succeeds and re-reads otherwise; 2
                    // and 3 proceed directly; any other status goes to i52.n instead of the call.
                    while (true) {
                        int status = updater.get(threadState);
                        if (status != 0) {
                            if (status != 2 && status != 3) {
                                i52.n(status);
                                throw null;
                            }
                        } else if (!updater.compareAndSet(threadState, status, 0)) {
                            continue;
                        }
                        try {
                            return uf.b((uf) ((j) captured).P);
                        } finally {
                            // Runs whether reading captured's P returns or throws, so threadState
                            // is finished before the branch exits either way.
                            threadState.m();
                        }
                    }
                } catch (InterruptedException e) {
                    // Interruption is surfaced as CancellationException, with the
                    // InterruptedException kept as its cause.
                    throw (CancellationException) new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e);
                }
            case 2:
                ResultUtils.checkResult(result);
                dx coroutineScope = (dx) this.receiver;
                ew0 lifecycleOwner = (ew0) captured;
                mw0 lifecycle = lifecycleOwner.O;
                // States at or after aw0.INITIALIZED in compareTo order register lifecycleOwner on
                // lifecycle; earlier states instead pass the scope's context and null to o11.f.
                if (lifecycle.d.compareTo(aw0.INITIALIZED) >= 0) {
                    lifecycle.a(lifecycleOwner);
                    return unit;
                }
                o11.f(coroutineScope.p(), null);
                return unit;
            case 4:
                ResultUtils.checkResult(result);
                MainActivity notificationActivity = (MainActivity) this.receiver;
                BrellaAccountManager$BrellaNotification notification = (BrellaAccountManager$BrellaNotification) captured;
                // showNotification's result is returned as-is, and g hands it back to its caller
                // as well.
                return ConfigUtils.showNotification(notificationActivity, notification);
            case 5:
                ResultUtils.checkResult(result);
                AppLogger appLogger = AppSettings.logger;
                Application application = ((MainViewModel) this.receiver).application;
                // getClass() throws NullPointerException if the view model holds no application,
                // before any assets are initialised.
                application.getClass();
                AppSettings.initAssets(application, (AssetManager) captured);
                return unit;
            case 6:
                ResultUtils.checkResult(result);
                PerAppProxyActivity perAppProxyActivity = (PerAppProxyActivity) this.receiver;
                String content = (String) ((om1) captured).O;
                int proxyFlag = PerAppProxyActivity.stableFlag;
                // The content can be an empty string when both downloads in id 7 produced nothing.
                perAppProxyActivity.importProxyApps(content, true);
                CloseUtil.toastSuccess(perAppProxyActivity, com.netcat.vpn.R.string.toast_success);
                perAppProxyActivity.hideProgress();
                return unit;
            case 7:
                ResultUtils.checkResult(result);
                om1 proxyList = new om1();
                proxyList.O = HttpUtil.getUrlContent(0, "https://proxy-list.example/assets/proxy.txt");
                CharSequence charSequence = (CharSequence) proxyList.O;
                // Null or empty text triggers a second download using AppSettings.getHttpPort(); a
                // null second result is stored as an empty string, so id 6 never reads null.
                if (charSequence == null || charSequence.length() == 0) {
                    AppLogger proxyLogger = AppSettings.logger;
                    String fallback = HttpUtil.getUrlContent(AppSettings.getHttpPort(), "https://proxy-list.example/assets/proxy.txt");
                    proxyList.O = fallback != null ? fallback : "";
                }
                // Hands this same holder to a new id-6 instance, launched through ry.z with the
                // receiver and g11.a.
                ry.z((dx) this.receiver, g11.a, null, new SuspendLambdaDispatcher((PerAppProxyActivity) captured, proxyList, null, 6), 2);
                return unit;
            case 8:
                String config = (String) captured;
                ResultUtils.checkResult(result);
                DelayTester tester = (DelayTester) this.receiver;
                AtomicInteger atomicInteger = tester.activeCount;
                AtomicInteger atomicInteger2 = tester.remainingCount;
                V2RayTestService v2RayTestService = tester.service;
                // activeCount rises before the delay test, and the finally block lowers it again,
                // together with remainingCount, even if testDelay throws.
                atomicInteger.incrementAndGet();
                try {
                    long delay = DelayTester.testDelay(tester, config);
                    // Message code 71 carries the config and its measured delay, boxed as a Long.
                    ResultUtils.sendMessage(v2RayTestService, 71, new wc1(config, new Long(delay)));
                    return unit;
                } finally {
                    int decrementAndGet = atomicInteger2.decrementAndGet();
                    // remainingCount is decremented first, then activeCount inside the text; for
                    // example, active 2 and remaining 5 before this task end as the text "2 / 4".
                    ResultUtils.sendMessage(v2RayTestService, 73, atomicInteger.decrementAndGet() + " / " + decrementAndGet);
                }
            case 10:
                ResultUtils.checkResult(result);
                tw scopeContext = ((dx) this.receiver).p();
                pp1 key = pp1.Q;
                // Looks up the element stored under pp1.Q; getClass() then throws
                // NullPointerException when the context has none.
                rw element = scopeContext.C(key);
                element.getClass();
                ww interceptingDispatcher = (ww) element;
                bu0 job = ResultUtils.createJob();
                po block = new po(job, (oj0) captured, null, 14);
                // Combines q80.O with that element; unless the result is f50.a itself or already
                // holds a pp1.Q element, f50.a is added through w.
                tw blockingContext = m9.I(q80.O, interceptingDispatcher, true);
                v10 defaultDispatcher = f50.a;
                if (blockingContext != defaultDispatcher && blockingContext.C(key) == null) {
                    blockingContext = blockingContext.w(defaultDispatcher);
                }
                zx1 coroutine = new zx1(blockingContext, true);
                coroutine.j0(gx.UNDISPATCHED, coroutine, block);
                // Each pass returns ry.N's result; only an InterruptedException makes the loop
                // re-check job.S() and try again.
                while (!job.S()) {
                    try {
                        // Lets the InterruptedException handler below compile.
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        return ry.N(interceptingDispatcher, new zu(job, null, 7));
                    } catch (InterruptedException unused) {
                    }
                }
                // Once job.S() is true, the stored state is read: an as rethrows its a unchecked,
                // a jr0 reports that the job has not completed, and anything else is unwrapped
                // with cu0.a.
                Object state = bu0.O.get(job);
                if (!(state instanceof jr0)) {
                    if (!(state instanceof as)) {
                        return cu0.a(state);
                    }
                    throw sneakyThrow(((as) state).a);
                }
                ca0.n("This job has not completed yet");
                return null;
            case 11:
                ResultUtils.checkResult(result);
                Set set = (Set) captured;
                Iterable keySet = ((o61) this.receiver).a().keySet();
                // Collects the a string of every key in the receiver's map, with the list presized
                // by ir.f0(keySet).
                ArrayList arrayList = new ArrayList(ir.f0(keySet));
                Iterator it = keySet.iterator();
                while (it.hasNext()) {
                    arrayList.add(((cg1) it.next()).a);
                }
                // sv1.a gives true. An empty set gives false, because containsAll on an empty
                // collection is true. Otherwise the result is true as soon as one element is
                // missing: with keys x and y, the set {x, z} gives true and {x} gives false.
                if (set != sv1.a) {
                    if (set != null && set.isEmpty()) {
                        return Boolean.valueOf(true ^ arrayList.containsAll(set));
                    }
                    Iterator it2 = set.iterator();
                    while (it2.hasNext()) {
                        if (!arrayList.contains((String) it2.next())) {
                            return true;
                        }
                    }
                    return false;
                }
                return Boolean.valueOf(true);
            case 12:
                ResultUtils.checkResult(result);
                SubscriptionUpdateResult subscriptionUpdateResult = (SubscriptionUpdateResult) this.receiver;
                SubSettingActivity subSettingActivity = (SubSettingActivity) captured;
                // successCount holds successes plus failures; adding skips gives zero only when
                // nothing was processed, and that case shows the no-subscription toast.
                int successCount = subscriptionUpdateResult.getSuccessCount() + subscriptionUpdateResult.getFailureCount();
                if (successCount + subscriptionUpdateResult.getSkipCount() == 0) {
                    CloseUtil.toast(subSettingActivity, com.netcat.vpn.R.string.title_update_subscription_no_subscription);
                } else {
                    // A run with successes and no failures or skips shows only the config count
                    // and returns early; for example, counts 3, 0, 0 take this path, while 2, 1, 0
                    // fall through to the full summary.
                    if (subscriptionUpdateResult.getSuccessCount() > 0 && subscriptionUpdateResult.getFailureCount() + subscriptionUpdateResult.getSkipCount() == 0) {
                        String string = subSettingActivity.getString(com.netcat.vpn.R.string.title_update_config_count, new Integer(subscriptionUpdateResult.getConfigCount()));
                        string.getClass();
                        CloseUtil.toastText(subSettingActivity, string);
                        subSettingActivity.hideProgress();
                        subSettingActivity.refreshList();
                        return unit;
                    }
                    // The summary string receives the config, success, failure and skip counts in
                    // that order.
                    String string2 = subSettingActivity.getString(com.netcat.vpn.R.string.title_update_subscription_result, new Integer(subscriptionUpdateResult.getConfigCount()), new Integer(subscriptionUpdateResult.getSuccessCount()), new Integer(subscriptionUpdateResult.getFailureCount()), new Integer(subscriptionUpdateResult.getSkipCount()));
                    string2.getClass();
                    CloseUtil.toastText(subSettingActivity, string2);
                }
                // The no-subscription and summary paths both end here, hiding progress and
                // refreshing the list just as the early-return path does.
                subSettingActivity.hideProgress();
                subSettingActivity.refreshList();
                return unit;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased to Throwable, so any checked exception passes through with no
        // throws clause at the caller; the RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
