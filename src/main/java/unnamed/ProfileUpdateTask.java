/*
 * Runs one profile update on the engine, but only when getActiveState() is non-null. It creates
 * and applies a profile between beginUpdate and endUpdate, then passes each change-log entry to
 * notifyEntry. The constructor only stores the six values this run uses.
 */
package unnamed;

import java.util.HashSet;

public final class ProfileUpdateTask implements EngineTask {

    public final UpdateEngine service;
    public final String subscriptionId;
    public final String subscriptionUrl;
    public final ProfileFilter filter;
    public final UpdateCallback onSuccess;
    public final UpdateCallback onFailure;

    public ProfileUpdateTask(UpdateEngine engine, String subscriptionId, String subscriptionUrl, ProfileFilter filter, UpdateCallback onSuccess, UpdateCallback onFailure) {
        this.service = engine;
        this.subscriptionId = subscriptionId;
        this.subscriptionUrl = subscriptionUrl;
        this.filter = filter;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run(TaskContext context) {
        UpdateEngine engine = this.service;
        // Skip when the engine has no active state.
        if (engine.getActiveState() != null) {
            engine.beginUpdate();
            engine.applyProfile(engine.createProfile(this.subscriptionId, this.subscriptionUrl, this.filter, this.onSuccess, this.onFailure));
            engine.endUpdate();

            ChangeLog changeLog = engine.changeLog;
            // getClass() throws NullPointerException here if the engine has no change log, before
            // ensureReady runs.
            changeLog.getClass();
            CameraUtils.ensureReady();
            // The cast means entries must be a HashSet at runtime, and notification follows that
            // set's unspecified iteration order.
            for (ChangeEntry entry : (HashSet<ChangeEntry>) changeLog.entries) {
                changeLog.notifyEntry(entry);
            }
        }
    }
}
