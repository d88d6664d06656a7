/*
 * Runs the activity's server sync as a hand-built suspend lambda. invoke builds a fresh copy
 * through create and starts it, and invokeSuspend is a two-step state machine keyed on label. The
 * first pass starts the sync on the IO dispatcher, and the result comes back either at once or on
 * a later resume. Either way, the activity then hides its progress, toasts the result's message
 * and has its view model reload the servers.
 */
package unnamed;

import com.belvetec.ang.handler.BrellaAccountManager;
import com.belvetec.ang.ui.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/** A task of the main activity run on its lifecycle scope; kind 7 syncs the account's servers. */
public final class BackgroundTaskCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final int kind;
    /**
     * Holds 0 before the first pass and 1 while waiting for the sync result; any other value
     * throws in invokeSuspend.
     */
    public int label;

    public BackgroundTaskCoroutine(MainActivity activity, Continuation continuation, int kind) {
        super(2, continuation);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new BackgroundTaskCoroutine(activity, continuation, kind);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((BackgroundTaskCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before withContext so that a resume carrying the result lands in case 1.
                label = 1;
                // The request runs on the IO dispatcher; the result comes back here on the main one.
                result = BuildersKt.withContext(Dispatchers.getIO(), (scope, continuation) -> BrellaApi.INSTANCE.syncServers(), this);
                if (result == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // A failed sync is rethrown here, so the progress stays shown and no toast
                // appears.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        BrellaAccountManager.SyncResult syncResult = (BrellaAccountManager.SyncResult) result;
        activity.hideProgress();
        CloseUtil.toastText(activity, syncResult.getMessage());
        activity.getMainViewModel().reloadServers();
        return Unit.INSTANCE;
    }
}
