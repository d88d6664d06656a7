/*
 * Runs one of many suspendable bodies as a resumable state machine, with bodyIndex choosing the
 * body and all bodies sharing one invoke, op and invokeSuspend path. A caller enters through
 * invoke. invoke calls op to build a fresh instance bound to the given continuation, then starts
 * that instance by calling invokeSuspend with Unit. Before any call that may return
 * COROUTINE_SUSPENDED, each body stores its next step in resumeLabel, and it passes that marker
 * straight up. On resumption the same instance re-enters invokeSuspend, and resumeLabel picks the
 * branch that uses the delivered result. savedState holds either the value given to op or data a
 * body still needs after it suspends.
 */
package unnamed

import android.net.TrafficStats
import android.os.IInterface
import android.os.SystemClock
import com.belvetec.ang.ui.RoutingSettingActivity
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Several suspend lambda bodies merged into one class; [bodyIndex] selects the body that runs.
 */
class SwitchingSuspendLambda : SuspendLambdaBase, BinaryFunction {
    /**
     * Fixed at construction, and op copies it into every new instance. Indexes that have no branch
     * of their own in invokeSuspend fall through to its last branch, which emits savedState.
     */
    val bodyIndex: Int
    /**
     * Each body casts this to a different type, so it must match what the running body expects, or
     * the cast throws ClassCastException.
     */
    val capturedArg: Any?
    var resumeLabel = 0
    /**
     * For most bodies this is the value handed to op. Bodies 16 and 17 also overwrite it to keep
     * the scope or the pending action across a suspension, and body 17 clears it before running
     * the action.
     */
    var savedState: Any? = null

    /**
     * Always selects body 15 and copies the caller's resumeLabel. savedState stays null until op
     * assigns it.
     */
    constructor(activity: RoutingSettingActivity, resumeLabel: Int, completion: CoroutineContinuation?) : super(2, completion) {
        bodyIndex = 15
        capturedArg = activity
        this.resumeLabel = resumeLabel
    }

    /**
     * Leaves savedState null. op uses this constructor for bodies 10 and 17 and, followed by an
     * explicit savedState assignment, for the default case.
     */
    constructor(capturedArg: Any?, completion: CoroutineContinuation?, bodyIndex: Int) : super(2, completion) {
        this.bodyIndex = bodyIndex
        this.capturedArg = capturedArg
    }

    /**
     * Lets op copy an instance together with its existing savedState, so the new instance keeps
     * that state instead of taking the incoming value.
     */
    constructor(savedState: Any?, capturedArg: Any?, completion: CoroutineContinuation?, bodyIndex: Int) : super(2, completion) {
        this.bodyIndex = bodyIndex
        this.savedState = savedState
        this.capturedArg = capturedArg
    }

    /**
     * p1 is the value and p2 the continuation. A fresh instance from op is started with Unit as
     * its first result. For body 15, Unit is returned whatever invokeSuspend produced, so a
     * suspension marker is not passed up. Every other body returns invokeSuspend's own result,
     * which may be COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val result = UnitValue.INSTANCE
        return when (bodyIndex) {
            15 -> {
                val op = op(p2 as CoroutineContinuation?, p1) as SwitchingSuspendLambda
                op.invokeSuspend(result)
                result
            }
            else -> {
                val op = op(p2 as CoroutineContinuation?, p1) as SwitchingSuspendLambda
                op.invokeSuspend(result)
            }
        }
    }

    /**
     * Always returns a new instance, so every run gets its own resumeLabel and savedState and this
     * instance stays unchanged. Only body 15 and the default group store the incoming value in
     * savedState.
     */
    override fun op(completion: CoroutineContinuation?, value: Any?): CoroutineContinuation {
        return when (bodyIndex) {
            // These bodies carry their saved state over instead of taking the new value
            3, 4, 6, 8, 9, 11, 12, 13, 14, 18 -> SwitchingSuspendLambda(savedState, capturedArg, completion, bodyIndex)
            // The incoming value is dropped here, so savedState stays null for these two bodies.
            10, 17 -> SwitchingSuspendLambda(capturedArg, completion, bodyIndex)
            15 -> {
                // Passes this instance's resumeLabel through the dedicated constructor, then
                // stores value as savedState.
                val lambda = SwitchingSuspendLambda(capturedArg as RoutingSettingActivity, resumeLabel, completion)
                lambda.savedState = value
                lambda
            }
            else -> {
                val lambda = SwitchingSuspendLambda(capturedArg, completion, bodyIndex)
                lambda.savedState = value
                lambda
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Any?): Any? {
        when (bodyIndex) {
            0 -> {
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                // This shape repeats across the bodies. Label 0 checks the start result, sets the
                // next label, then calls a suspending function with this instance as continuation.
                // If that call returns COROUTINE_SUSPENDED, the marker is returned at once. A
                // later resume re-enters with label 1, where throwOnFailure rethrows any failure
                // the resume delivered.
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val producer = savedState as ProducerChannelScope
                        val controller = capturedArg as ConstraintController
                        // Registering the listener, possibly starting tracking and sending the
                        // first state all happen while tracker.lock is held.
                        val listener = TrackerListener(controller, producer)
                        val tracker = controller.tracker
                        synchronized(tracker.lock) {
                            // When add reports no change, this call neither starts tracking nor
                            // sends a state, but the removal below is still handed to awaitClose.
                            if (tracker.listeners.add(listener)) {
                                // The first listener reads the initial state and starts tracking
                                if (tracker.listeners.size == 1) {
                                    tracker.currentState = tracker.readSystemState()
                                    WorkLogger.get().debug(
                                        ConstraintTrackerTags.TAG,
                                        tracker.javaClass.simpleName + ": initial state = " + tracker.currentState
                                    )
                                    tracker.startTracking()
                                }
                                // Turns the tracker's current state into the first value sent:
                                // ConstraintsNotMet carrying controller.reason() when
                                // isConstrained is true, otherwise ConstraintsMet.
                                val state: ConstraintsState = if (controller.isConstrained(tracker.currentState)) {
                                    ConstraintsNotMet(controller.reason())
                                } else {
                                    ConstraintsMet.INSTANCE
                                }
                                producer.trySend(state)
                            }
                        }
                        // The removal is built from the same controller and listener that were
                        // registered above, and it is passed to awaitClose together with the
                        // producer.
                        val removal = ListenerRemoval(0, capturedArg as ConstraintController, listener)
                        resumeLabel = 1
                        if (CoroutineUtils.awaitClose(producer, removal, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    // A resumed run only checks for failure, because registration already happened
                    // on the first pass.
                    1 -> CoroutineHelpers.throwOnFailure(result)
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            1 -> {
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val producer = savedState as ProducerChannelScope
                        val source = capturedArg as ChannelFlowSource
                        resumeLabel = 1
                        // The collection resumes this instance, so its end lands in the label 1
                        // branch and the body completes with Unit.
                        if (source.collectTo(producer, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    1 -> CoroutineHelpers.throwOnFailure(result)
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            2 -> {
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val sink = savedState as FlowSink
                        val operator = capturedArg as FlowOperator
                        resumeLabel = 1
                        // Same flow as body 1, but the upstream of the operator is collected into
                        // the sink taken from savedState.
                        if (operator.upstream.collect(sink, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    1 -> CoroutineHelpers.throwOnFailure(result)
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            3 -> {
                // No work follows the call. Whatever function.invoke returns, a value or
                // COROUTINE_SUSPENDED, is returned as is, and a later resume with label 1 returns
                // the delivered result unchanged.
                return when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val function = savedState as BinaryFunction
                        val value = capturedArg as ScopedValue
                        resumeLabel = 1
                        function.invoke(value, this)
                    }
                    1 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        result
                    }
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }
            4 -> {
                return when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val function = savedState as BinaryFunction
                        // Differs from body 3 only in where the argument comes from: here the
                        // value field of a ValueHolder.
                        val value = (capturedArg as ValueHolder).value
                        resumeLabel = 1
                        function.invoke(value, this)
                    }
                    1 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        result
                    }
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }
            5 -> {
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val collector = savedState as ItemCollector
                        val items = capturedArg as List<Nothing>
                        resumeLabel = 1
                        // forwardAll receives the captured list, the collector and this
                        // continuation; the body finishes with Unit once that call completes.
                        if (CoroutineUtils.forwardAll(items, collector, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    1 -> CoroutineHelpers.throwOnFailure(result)
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            6 -> {
                return when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val function = savedState as BinaryFunction
                        // Same as body 4, except the argument is read from a ResultBox.
                        val value = (capturedArg as ResultBox).value
                        resumeLabel = 1
                        function.invoke(value, this)
                    }
                    1 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        result
                    }
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }
            7 -> {
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val target = savedState as SendTarget
                        val source = capturedArg as SourceFlow
                        resumeLabel = 1
                        // SourceFlow.collectInto receives the source and target explicitly and
                        // resumes this instance when it finishes.
                        if (SourceFlow.collectInto(source, target, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    1 -> CoroutineHelpers.throwOnFailure(result)
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
            8 -> {
                // inEdit is read on every entry, including resumes, so both branches below can
                // clear it.
                val storage = savedState as JavaDataStorage
                val inEdit = storage.inEdit
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                val updated: Any?
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        // A null or false flag lets the edit proceed. Only a true flag, left by an
                        // edit still in progress, makes the body warn and return null without
                        // touching the data.
                        if (Equality.areEqual(inEdit.get(), true)) {
                            CompatBase.warn("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
                            return null
                        }
                        // Set before updateData and cleared on every exit except suspension: on a
                        // thrown error in either branch, and after a finished update. While this
                        // body is suspended the flag stays true, so a nested edit in that window
                        // is refused.
                        inEdit.set(true)
                        updated = try {
                            val delegate = storage.delegate
                            val transform = EditTransform(capturedArg as EditCallback, null)
                            resumeLabel = 1
                            // The edit callback reaches updateData only wrapped in EditTransform
                            // and TransformLambda. The value updateData returns, or later delivers
                            // on resume, becomes this body's return value.
                            val value = delegate.updateData(TransformLambda(transform, null, 1), this)
                            if (value === coroutineSuspended) {
                                return coroutineSuspended
                            }
                            value
                        } catch (e: Throwable) {
                            inEdit.set(false)
                            throw e
                        }
                    }
                    1 -> {
                        // A failure delivered on resume is thrown inside the try, so it also
                        // clears the flag before propagating.
                        updated = try {
                            CoroutineHelpers.throwOnFailure(result)
                            result
                        } catch (e: Throwable) {
                            inEdit.set(false)
                            throw e
                        }
                    }
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                inEdit.set(false)
                return updated
            }
            9 -> {
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                val loaded: Any?
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        // Only the first emission of the store's data flow is read; firstOrNull
                        // may deliver it later through a resume with label 1.
                        val data = ((savedState as JavaDataStorage).delegate.store as DataStoreImpl).dataFlow()
                        resumeLabel = 1
                        loaded = CoroutineHelpers.firstOrNull(data, this)
                        if (loaded === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    1 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        loaded = result
                    }
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Returns the stored value for the key, or -1L when the first emission was null or
                // holds no non-null entry for it. For example, a key that was never written yields
                // -1L, not null.
                val preferences = loaded as PreferenceMap?
                if (preferences != null) {
                    val key = capturedArg as PreferenceKey
                    var value: Any? = preferences.valueMap[key]
                    // Hand out a copy so the stored bytes cannot be modified
                    if (value is ByteArray) {
                        value = Arrays.copyOf(value, value.size)
                    }
                    if (value != null) {
                        return value
                    }
                }
                return -1L
            }
            11 -> {
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        resumeLabel = 1
                        // A fixed one-second wait. Once it completes, ConstraintsNotMet(7) is
                        // always sent, and the result of trySend is ignored.
                        if (CoroutineHelpers.delay(1000L, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    1 -> CoroutineHelpers.throwOnFailure(result)
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                WorkLogger.get().debug(
                    NetworkConstraintTags.TAG,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (capturedArg as ProducerChannelScope).trySend(ConstraintsNotMet(7))
                return UnitValue.INSTANCE
            }
            12 -> {
                return when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val processor = savedState as RequestProcessor
                        val item = capturedArg as RequestItem
                        resumeLabel = 1
                        // The return of process, either its value or the suspension marker, is
                        // handed straight back, as in bodies 3 and 4.
                        RequestProcessor.process(processor, item, this)
                    }
                    1 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        result
                    }
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }
            13 -> {
                // runner.result receives "0" once every job has finished, or "-1" if a
                // CancellationException escapes the wait. Any other throwable closes the
                // connection and is rethrown.
                val runner = capturedArg as PendingTaskRunner
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                val label = resumeLabel
                if (label != 0 && label != 1) {
                    CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // A failed start result is thrown before the try blocks, so it neither completes
                // runner.result nor closes the connection.
                if (label == 0) {
                    CoroutineHelpers.throwOnFailure(result)
                }
                try {
                    try {
                        if (label == 1) {
                            CoroutineHelpers.throwOnFailure(result)
                        } else {
                            // savedState must be an ArrayList of DeferredJob. Only a snapshot
                            // array is awaited, so jobs added to the list afterwards are not
                            // waited for.
                            val jobs = (savedState as ArrayList<DeferredJob>).toTypedArray()
                            resumeLabel = 1
                            // Returning the marker from inside the try skips both closes, so the
                            // connection stays open while the body is suspended.
                            if (MiscUtils.awaitAllJobs(Arrays.copyOf(jobs, jobs.size), this) === coroutineSuspended) {
                                return coroutineSuspended
                            }
                        }
                        runner.result.complete("0")
                    } catch (e: CancellationException) {
                        // A CancellationException delivered on resume, through throwOnFailure at
                        // label 1, also lands here. It yields "-1", is not rethrown, and the
                        // connection is then closed before Unit is returned.
                        runner.result.complete("-1")
                    }
                } catch (e: Throwable) {
                    try {
                        runner.connection.close()
                    } catch (ignored: Throwable) {
                    }
                    throw e
                }
                // Errors from close are swallowed on both paths, so they never replace the
                // completed result or the exception being rethrown.
                try {
                    runner.connection.close()
                } catch (ignored: Throwable) {
                }
                return UnitValue.INSTANCE
            }
            14 -> {
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                // Label 0 starts binding, label 1 receives the bound service, and label 2 receives
                // the remote call's result, which is returned unchanged.
                val label = resumeLabel
                if (label == 2) {
                    CoroutineHelpers.throwOnFailure(result)
                    return result
                }
                if (label != 0 && label != 1) {
                    CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                if (label == 0) {
                    CoroutineHelpers.throwOnFailure(result)
                }
                val service = try {
                    val bound: Any?
                    if (label == 1) {
                        CoroutineHelpers.throwOnFailure(result)
                        bound = result
                    } else {
                        val connector = savedState as ServiceConnector
                        resumeLabel = 1
                        bound = CoroutineUtils.awaitBinding(connector, this)
                        if (bound === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    // The bound object must be an IInterface. A failed cast goes through the same
                    // catch as a binding failure.
                    bound as IInterface
                } catch (e: Throwable) {
                    // Cancellation is rethrown without logging. Every other failure is logged with
                    // the "Unable to bind to service" message first.
                    if (e !is CancellationException) {
                        WorkLogger.get().error(RemoteServiceTags.TAG, "Unable to bind to service", e)
                    }
                    throw e
                }
                val call = capturedArg as RemoteCall
                // Label 2 is set before the remote call, so a resume skips binding entirely.
                // Errors from executeRemote are not logged by this body.
                resumeLabel = 2
                return MiscUtils.executeRemote(service, call, this)
            }
            16 -> {
                // Read on every entry. Before the first run it is the value from op; after that it
                // is the scope stored before each delay.
                val scope = savedState as CoroutineScopeLike
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                when (resumeLabel) {
                    // Both valid labels only check for failure and then fall into the loop, which
                    // reports right away.
                    0 -> CoroutineHelpers.throwOnFailure(result)
                    1 -> CoroutineHelpers.throwOnFailure(result)
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Reports elapsed time and traffic every second while the scope is active
                while (CoroutineHelpers.isActive(scope)) {
                    val monitor = capturedArg as TrafficMonitor
                    val uid = monitor.uid
                    // Clamped so that an elapsed time below zero shows as 00:00 instead of a
                    // negative duration.
                    var elapsed = SystemClock.elapsedRealtime() - monitor.startTime
                    if (elapsed < 0L) {
                        elapsed = 0L
                    }
                    val listener = monitor.listener
                    // Example: 3,725,000 ms elapsed gives 3725 s, which is hours 1, minutes 2,
                    // seconds 5.
                    val totalSeconds = elapsed / 1000L
                    val hours = totalSeconds / 3600L
                    val minutes = totalSeconds % 3600L / 60L
                    val seconds = totalSeconds % 60L
                    // Hours appear only once non-zero: 3725 s formats as "1:02:05", while 65 s
                    // formats as "01:05".
                    val duration = if (hours > 0L) {
                        String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                    } else {
                        String.format(Locale.US, "%02d:%02d", minutes, seconds)
                    }
                    // TrafficStats returns UNSUPPORTED (-1) when it cannot report a count. Either
                    // side being -1 shows "0 B" instead of a meaningless difference.
                    val rxBytes = TrafficStats.getUidRxBytes(uid)
                    val startRx = monitor.startRxBytes
                    val received: String
                    if (rxBytes != -1L && startRx != -1L) {
                        // A current count below the starting count is clamped to 0 before
                        // formatting. The sent side below does the same.
                        var delta = rxBytes - startRx
                        if (delta < 0L) {
                            delta = 0L
                        }
                        received = MiscUtils.formatBytes(delta)
                    } else {
                        received = "0 B"
                    }
                    val txBytes = TrafficStats.getUidTxBytes(uid)
                    val startTx = monitor.startTxBytes
                    val sent: String
                    if (txBytes != -1L && startTx != -1L) {
                        val delta = txBytes - startTx
                        sent = MiscUtils.formatBytes(if (delta < 0L) 0L else delta)
                    } else {
                        sent = "0 B"
                    }
                    // The listener is updated once on entry and then after every completed
                    // one-second delay, as long as the scope is still active.
                    listener.onUpdate(duration, received, sent)
                    savedState = scope
                    // The scope and label are saved before the delay, so a resume re-enters
                    // through label 1 and continues the loop with the same scope.
                    resumeLabel = 1
                    if (CoroutineHelpers.delay(1000L, this) === coroutineSuspended) {
                        return coroutineSuspended
                    }
                }
                // Reached only when isActive reports the scope inactive at the top of the loop.
                return UnitValue.INSTANCE
            }
            17 -> {
                // Receives queued elements and runs the action on each until the pending count drops to zero
                val executor = capturedArg as SerialExecutor
                // Counter.count is decremented after each action finishes, and the body ends with
                // Unit as soon as a decrement reaches 0.
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        // Starting requires a positive count. Otherwise the body warns and returns
                        // null without receiving anything.
                        if ((executor.counter as Counter).count.get() <= 0) {
                            CompatBase.warn("Check failed.")
                            return null
                        }
                    }
                    1 -> {
                        // Label 1 means a receive suspended: result is the delivered element, and
                        // savedState holds the action saved before receiving.
                        val action = savedState as SwitchingSuspendLambda
                        CoroutineHelpers.throwOnFailure(result)
                        savedState = null
                        // Label 2 is set before running the action, so an action that suspends
                        // resumes straight into the decrement step.
                        resumeLabel = 2
                        if (action.invoke(result, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                        if ((executor.counter as Counter).count.decrementAndGet() == 0) {
                            return UnitValue.INSTANCE
                        }
                    }
                    2 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        if ((executor.counter as Counter).count.decrementAndGet() == 0) {
                            return UnitValue.INSTANCE
                        }
                    }
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                receiveLoop@ while (true) {
                    // Checked before every receive, so this loop stops as soon as the executor's
                    // scope is cancelled.
                    JobSupportUtils.ensureActive((executor.scope as CoroutineScopeLike).scopeContext())
                    val action = executor.action as SwitchingSuspendLambda
                    val channel = executor.channel as BufferedChannelImpl
                    savedState = action
                    resumeLabel = 1
                    val receivers = BufferedChannelImpl.RECEIVERS
                    val receiveSegment = BufferedChannelImpl.RECEIVE_SEGMENT
                    var segment = receiveSegment.get(channel) as ChannelSegment
                    while (!channel.isClosedForReceive()) {
                        // Claims the next receive slot. For example, if the segment size were 32,
                        // index 70 would map to segment 2, cell 6.
                        val index = receivers.getAndIncrement(channel)
                        val segmentSize = ChannelSymbols.SEGMENT_SIZE
                        val segmentId = index / segmentSize
                        val cellIndex = (index % segmentSize).toInt()
                        if (segment.id != segmentId) {
                            // A null segment leads to another closed check and a fresh index, not
                            // a failure.
                            segment = channel.findSegmentReceive(segmentId, segment) ?: continue
                        }
                        var element = channel.updateCellReceive(segment, cellIndex, index, null)
                        val suspendMarker = ChannelSymbols.SUSPEND
                        // updateCellReceive returns either an element or one of the ChannelSymbols
                        // markers; each marker is handled separately below.
                        if (element !== suspendMarker) {
                            val failedMarker = ChannelSymbols.FAILED
                            if (element === failedMarker) {
                                // FAILED means this cell yields nothing. cleanPrev runs only when
                                // the index is below sendersCount, and another index is then
                                // claimed.
                                if (index < channel.sendersCount()) {
                                    segment.cleanPrev()
                                }
                                continue
                            }
                            if (element === ChannelSymbols.SUSPEND_NO_WAITER) {
                                // No element yet: suspend until a sender delivers one or the channel closes
                                val continuation = CoroutineUtils.cancellableContinuationOf(CoroutineHelpers.intercepted(this))
                                try {
                                    // Retries the same cell, this time with the waiter attached.
                                    val cellValue = channel.updateCellReceive(segment, cellIndex, index, continuation)
                                    if (cellValue === suspendMarker) {
                                        // SUSPEND means the waiter is parked in the cell, and its
                                        // cancellation is tied to that segment and cell.
                                        continuation.invokeOnCancellation(segment, cellIndex)
                                    } else if (cellValue === failedMarker) {
                                        if (index < channel.sendersCount()) {
                                            segment.cleanPrev()
                                        }
                                        // Mirrors the outer loop, but with the waiter attached. If
                                        // the channel is closed, the waiter is resumed with
                                        // receiveException rather than throwing here.
                                        var retrySegment = receiveSegment.get(channel) as ChannelSegment
                                        while (true) {
                                            if (channel.isClosedForReceive()) {
                                                val e = channel.receiveException()
                                                continuation.resumeWith(FailureResult(e))
                                                break
                                            }
                                            val retryIndex = receivers.getAndIncrement(channel)
                                            val retrySegmentSize = ChannelSymbols.SEGMENT_SIZE
                                            val retrySegmentId = retryIndex / retrySegmentSize
                                            val retryCellIndex = (retryIndex % retrySegmentSize).toInt()
                                            if (retrySegment.id != retrySegmentId) {
                                                retrySegment = channel.findSegmentReceive(retrySegmentId, retrySegment) ?: continue
                                            }
                                            val retryValue = channel.updateCellReceive(retrySegment, retryCellIndex, retryIndex, continuation)
                                            if (retryValue === ChannelSymbols.SUSPEND) {
                                                continuation.invokeOnCancellation(retrySegment, retryCellIndex)
                                                break
                                            }
                                            if (retryValue === ChannelSymbols.FAILED) {
                                                if (retryIndex < channel.sendersCount()) {
                                                    retrySegment.cleanPrev()
                                                }
                                                continue
                                            }
                                            if (retryValue === ChannelSymbols.SUSPEND_NO_WAITER) {
                                                // With a waiter supplied, this marker is treated as
                                                // impossible and raises IllegalStateException.
                                                throw IllegalStateException("unexpected")
                                            }
                                            retrySegment.cleanPrev()
                                            continuation.resume(retryValue, null)
                                            break
                                        }
                                    } else {
                                        segment.cleanPrev()
                                        continuation.resume(cellValue, null)
                                    }
                                } catch (e: Throwable) {
                                    // Releases the claimed continuation before the error
                                    // propagates.
                                    continuation.releaseClaimedReusableContinuation()
                                    throw e
                                }
                                // Yields either the element or COROUTINE_SUSPENDED. In the
                                // suspended case, the element later arrives through label 1, with
                                // savedState already holding the action.
                                element = continuation.getResult()
                            } else {
                                segment.cleanPrev()
                            }
                            if (element === coroutineSuspended) {
                                return coroutineSuspended
                            }
                            // Cleared before the action runs, so the instance does not keep the
                            // action reachable while it waits.
                            savedState = null
                            resumeLabel = 2
                            if (action.invoke(element, this) === coroutineSuspended) {
                                return coroutineSuspended
                            }
                            if ((executor.counter as Counter).count.decrementAndGet() == 0) {
                                return UnitValue.INSTANCE
                            }
                            continue@receiveLoop
                        }
                        // SUSPEND without a waiter is not an accepted outcome, so the body warns
                        // and returns null.
                        CompatBase.warn("unexpected")
                        return null
                    }
                    // Reached when isClosedForReceive is true before an element was taken; the
                    // channel's receive exception ends the body.
                    throw channel.receiveException()
                }
            }
            18 -> {
                // release runs after fetch finishes, whether it succeeded or threw. Returning the
                // suspension marker skips it until the resumed run.
                val releasable = capturedArg as Releasable
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                val label = resumeLabel
                if (label != 0 && label != 1) {
                    CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                if (label == 0) {
                    CoroutineHelpers.throwOnFailure(result)
                }
                try {
                    if (label == 1) {
                        CoroutineHelpers.throwOnFailure(result)
                    } else {
                        val provider = savedState as SetProvider
                        resumeLabel = 1
                        // The fetch suspends with this continuation. A failure it delivers on
                        // resume is rethrown inside the try, so release still runs.
                        if (SetProvider.fetch(provider, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                } catch (e: Throwable) {
                    releasable.release()
                    throw e
                }
                releasable.release()
                return UnitValue.INSTANCE
            }
            else -> {
                // Default body: emits savedState into the captured FlowSink once, then finishes
                // with Unit.
                val coroutineSuspended = CoroutineMarkers.COROUTINE_SUSPENDED
                when (resumeLabel) {
                    0 -> {
                        CoroutineHelpers.throwOnFailure(result)
                        val value = savedState
                        val sink = capturedArg as FlowSink
                        resumeLabel = 1
                        if (sink.emit(value, this) === coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }
                    1 -> CoroutineHelpers.throwOnFailure(result)
                    else -> {
                        CompatBase.warn("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return UnitValue.INSTANCE
            }
        }
    }
}
