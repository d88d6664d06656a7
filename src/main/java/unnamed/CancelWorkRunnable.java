/*
 * Looks up the ids of work items that match name through a blocking database query, then cancels
 * each one with BaseSelector.cancelWorkById using the shared operation. kind selects the query: 0
 * builds WorkIdQuery with 10, and any other value builds it with 12. Both branches run the same
 * cancel loop.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class CancelWorkRunnable implements Runnable {
    public final WorkOperation operation;
    public final WorkDatabase database;
    public final String name;
    public final int kind;

    public CancelWorkRunnable(WorkDatabase database, String name, WorkOperation operation, int kind) {
        this.kind = kind;
        this.database = database;
        this.name = name;
        this.operation = operation;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            WorkQueryDao dao = this.database.x();
            // The query result is cast to a list of id strings, so an empty result cancels
            // nothing.
            for (String id : (List<String>) CameraUtils.queryBlocking(dao.db, true, false, new WorkIdQuery(this.name, 12))) {
                BaseSelector.cancelWorkById(this.operation, id);
            }
        } else {
            WorkQueryDao dao = this.database.x();
            for (String id : (List<String>) CameraUtils.queryBlocking(dao.db, true, false, new WorkIdQuery(this.name, 10))) {
                BaseSelector.cancelWorkById(this.operation, id);
            }
        }
    }
}
