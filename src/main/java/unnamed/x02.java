package unnamed;

import java.io.Closeable;

/**
 * Extends Closeable, so implementations can be used in try-with-resources.
 */
public interface x02 extends Closeable {

    androidx.sqlite.db.SupportSQLiteDatabase O();

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
