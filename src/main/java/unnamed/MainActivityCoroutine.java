/*
 * Runs a two-argument suspend lambda for MainActivity whose body depends on caseIndex. Case 0
 * shows a failure toast, and any other case refreshes the activity's main view model. Both then
 * call onTaskFinished. invoke builds a fresh instance through create and runs invokeSuspend on it
 * with Unit, so each invocation works on its own copy.
 */
package unnamed;

import com.belvetec.ang.ui.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// One-shot coroutines run on behalf of the main activity; caseIndex selects the body.
public final class MainActivityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int caseIndex;

    public final MainActivity activity;

    public MainActivityCoroutine(int caseIndex, Continuation continuation, MainActivity activity) {
        // Arity 2 matches the Function2 interface this class implements.
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                return ((MainActivityCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(unit);
            default:
                return ((MainActivityCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(unit);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (caseIndex) {
            case 0:
                // create maps caseIndex 0 to 0 and any other value to 1. A copy made from a
                // nonzero index therefore still runs the default branch, as the original would.
                return new MainActivityCoroutine(0, continuation, activity);
            default:
                return new MainActivityCoroutine(1, continuation, activity);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                // Report the failure to the user, then finish.
                ResultKt.throwOnFailure(obj);
                CloseUtil.toast(activity, com.netcat.vpn.R.string.toast_failure);
                activity.onTaskFinished();
                return unit;
            default:
                // throwOnFailure rethrows when the resumed value holds a failure, so the refresh
                // and onTaskFinished run only after a successful resume.
                ResultKt.throwOnFailure(obj);
                activity.getMainViewModel().refresh();
                activity.onTaskFinished();
                return unit;
        }
    }
}
