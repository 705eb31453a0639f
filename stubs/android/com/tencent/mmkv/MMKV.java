/*
 * Stand-in for Tencent's MMKV key-value store, whose native library is built for Android devices
 * and does not load on the JVM that runs this app here. It keeps each instance's strings in a
 * properties file under the directory that initialize() sets, with the members the app calls.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;

    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    /**
     * Sets the directory the stores live in: "mmkv" under the app's files directory.
     */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    /**
     * The mode is ignored in this stub; unlike MMKV's multi-process mode, nothing guards the file
     * against other processes.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("No directory for the stores yet: initialize() has not run.");
        }
        return new MMKV(new File(rootDir, mmapID));
    }

    public String decodeString(String key, String defaultValue) {
        synchronized (MMKV.class) {
            return load().getProperty(key, defaultValue);
        }
    }

    public boolean encode(String key, String value) {
        synchronized (MMKV.class) {
            Properties properties = load();
            if (value == null) {
                properties.remove(key);
            } else {
                properties.setProperty(key, value);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private Properties load() {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }
}
