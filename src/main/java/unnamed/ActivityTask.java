/*
 * Works as a two-argument suspend lambda: create copies the activity and id into a fresh instance
 * and keeps the scope, and invoke runs it once. Any id other than 3 takes the ruleset path and
 * casts the activity to RoutingEditActivity. The changed list is written before the closing task
 * is launched, so the screen closes only after storage is updated.
 */
package unnamed;

import android.app.Activity;

import com.belvetec.ang.handler.MmkvManager;
import com.belvetec.ang.ui.RoutingEditActivity;

import java.util.List;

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
 * A task of a screen run on its lifecycle scope: id 9 deletes the routing ruleset that
 * RoutingEditActivity shows, id 3 (launched by id 9 and by SubEditTask on the main dispatcher) closes the screen.
 */
public final class ActivityTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;
    public final int id;
    /**
     * Only create sets this, and the ruleset path launches into it, so that path needs an instance
     * made by create or invoke.
     */
    public Object scope;

    public ActivityTask(Activity activity, Continuation continuation, int id) {
        super(2, continuation);
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        ActivityTask task = new ActivityTask(activity, continuation, id);
        task.scope = scope;
        return task;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ActivityTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        if (id == 3) {
            ResultKt.throwOnFailure(result);
            activity.finish();
            return unit;
        }
        ResultKt.throwOnFailure(result);
        RoutingEditActivity routingEditActivity = (RoutingEditActivity) activity;
        int position = routingEditActivity.getPosition();
        // A negative position removes nothing, and neither does a null or empty list. The
        // follow-up lambda is launched either way.
        if (position >= 0) {
            List rulesets = MmkvManager.decodeRoutingRulesets();
            if (rulesets != null && !rulesets.isEmpty()) {
                // Removes by index from the decoded list and re-encodes the whole list, e.g.
                // position 1 of [a, b, c] stores [a, c].
                rulesets.remove(position);
                MmkvManager.encodeRoutingRulesets(rulesets);
            }
        }
        BuildersKt.launch((CoroutineScope) this.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ActivityTask(routingEditActivity, null, 3));
        return unit;
    }
}
