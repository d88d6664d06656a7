// Stand-in for MMKV (com.tencent:mmkv), whose native library cannot load on the JVM under Robolectric.
// Only the members the app calls. Each instance keeps its key-value pairs in memory and writes them
// through to a properties file under the root directory, so the data outlives a restart of the app.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    /**
     * The mode argument is ignored here. In MMKV, MULTI_PROCESS_MODE enables locking between
     * processes; here an instance is shared only within one JVM, through the instances map.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(rootDir, mmapID);
        synchronized (instances) {
            MMKV kv = instances.get(file.getPath());
            if (kv == null) {
                kv = new MMKV(file);
                instances.put(file.getPath(), kv);
            }
            return kv;
        }
    }

    /** Copies every instance's file under the root directory to dstDir; the count copied. */
    public static long backupAllToDirectory(String dstDir) {
        File[] files = new File(rootDir).listFiles();
        long count = 0;
        for (File file : files == null ? new File[0] : files) {
            try {
                Files.copy(file.toPath(), new File(dstDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                count++;
            } catch (IOException e) {
                // Skipped, as MMKV skips an instance it cannot back up.
            }
        }
        return count;
    }

    /** Replaces the instances that srcDir holds files of with those files' contents; the count restored. */
    public static long restoreAllFromDirectory(String srcDir) {
        File[] files = new File(srcDir).listFiles();
        long count = 0;
        for (File file : files == null ? new File[0] : files) {
            MMKV kv = mmkvWithID(file.getName(), MULTI_PROCESS_MODE);
            synchronized (kv) {
                kv.values.clear();
                try (InputStream in = new FileInputStream(file)) {
                    kv.values.load(in);
                } catch (IOException e) {
                    continue;
                }
                if (kv.save()) {
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized boolean encode(String key, String value) {
        return value == null ? removeValueForKey(key) : put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public synchronized String decodeString(String key) {
        return values.getProperty(key);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized boolean removeValueForKey(String key) {
        values.remove(key);
        return save();
    }

    /** SharedPreferences.Editor's remove, which MMKV also implements. */
    public MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    /**
     * Every write rewrites the whole properties file at once. MMKV instead appends to a
     * memory-mapped file in its own binary format.
     */
    private boolean save() {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
