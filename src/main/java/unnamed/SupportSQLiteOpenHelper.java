/*
 * Declares a closeable helper that hands out a writable androidx SQLite database, gives its name
 * and switches write-ahead logging.
 */
package unnamed;

import java.io.Closeable;

/**
 * Extends Closeable, so implementations can be used in try-with-resources.
 */
public interface SupportSQLiteOpenHelper extends Closeable {

    androidx.sqlite.db.SupportSQLiteDatabase getWritableDatabase();

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
