/*
 * After a disconnect starts, waits 3000 ms and then moves MainActivity from Disconnecting to
 * Disconnected. create builds a fresh instance for each launch, and invoke starts it.
 * invokeSuspend runs in two steps around the delay, with label naming the next step.
 */
package unnamed;

import com.belvetec.ang.ui.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/** Ends a disconnect on the screen: if the service has not reported its stop by then, shows disconnected. */
public final class DisconnectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public int label;

    public DisconnectCoroutine(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new DisconnectCoroutine(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DisconnectCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before delay so that when the wait suspends and later resumes this method,
                // execution goes on past the delay rather than waiting again.
                label = 1;
                if (DelayKt.delay(3000L, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Any other state is left unchanged, such as one set during the wait by the service's stop
        // report or by a new connect.
        if (activity.getConnectionState() == ConnectionState.Disconnecting) {
            activity.setConnectionState(ConnectionState.Disconnected);
        }
        return Unit.INSTANCE;
    }
}
