/*
 * Deletes the edited subscription on the dispatcher it was launched with, then closes the editor
 * on the main thread. create stores the launching scope in each new instance, and invokeSuspend
 * uses it to launch ActivityTask id 3 as a child of that scope.
 */
package unnamed;

import com.belvetec.ang.handler.MmkvManager;
import com.belvetec.ang.ui.SubEditActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * The subscription editor's delete (DialogClickHandler kind 5): removes the subscription and its
 * servers, then ActivityTask id 3 closes the editor on the main thread.
 */
public final class SubEditTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SubEditActivity activity;
    public final int kind;
    /**
     * Set only by create; invoke always goes through create, so invokeSuspend finds it set.
     */
    public CoroutineScope scope;

    public SubEditTask(SubEditActivity activity, Continuation continuation, int kind) {
        super(2, continuation);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        SubEditTask task = new SubEditTask(activity, continuation, kind);
        task.scope = (CoroutineScope) value;
        return task;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SubEditTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Nothing here suspends, so the whole body runs in a single pass.
        ResultKt.throwOnFailure(result);
        MmkvManager.removeSubscription(activity.getSubId());
        // The close is launched only after removeSubscription has returned, so the editor never
        // closes before the subscription is removed. Cancelling the scope also cancels this
        // launch.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ActivityTask(activity, null, 3));
        return Unit.INSTANCE;
    }
}
