/*
 * Keeps remote config entries in memory by key and caches each entry's text in a private app file
 * between runs. register first loads text saved by an earlier run into the entry and deletes that
 * file. It then stores the entry and, five seconds later on a dedicated background thread, writes
 * the entry's freshly built content back to the file. getContent therefore returns the previous
 * run's text, not what buildContent produces now. The store is a process-wide singleton tied to
 * the first context it receives.
 */
package com.didi.security.wireless.config;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ConfigStore {
    /**
     * Double-checked locking needs volatile so other threads see a fully built store.
     */
    private static volatile ConfigStore instance;
    private Context context;
    private Handler handler;

    private final Map<String, ConfigEntry> entries = new HashMap<>();

    private ConfigStore(Context context) {
        // A null context leaves both context and handler null, so the store has no thread for
        // saves.
        handler = null;
        if (context == null) {
            return;
        }
        this.context = context;
        // One looper thread, started once per store, runs all delayed writes in order.
        HandlerThread handlerThread = new HandlerThread("safety_apollo_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                // The first call's context is kept; contexts passed later are ignored.
                if (instance == null) {
                    instance = new ConfigStore(context);
                }
            }
        }
        return instance;
    }

    public void register(final ConfigEntry entry) {
        if (entry == null) {
            return;
        }
        final String key = entry.getKey();
        String content = readFile(buildFileName(key));
        if (!TextUtils.isEmpty(content)) {
            entry.setContent(content);
            // The file is removed after reading so stale text is not loaded twice, and the delayed
            // save writes a new one. If that save produces nothing, the next start finds no cache.
            deleteFile(buildFileName(key));
        }
        scheduleSave(key, entry);
        // A second entry with the same key replaces the first in the map.
        entries.put(key, entry);
    }

    public ConfigEntry get(String key) {
        return entries.get(key);
    }

    private String buildFileName(String key) {
        // Each key maps to its own file in the app's files directory.
        return "wsg_khporujx_" + key;
    }

    private String readFile(String fileName) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = context.openFileInput(fileName);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            boolean first = true;
            // Lines are joined with "\n" and no trailing newline, so "a\nb\n" on disk reads back
            // as "a\nb". A missing or unreadable file yields "".
            while ((line = br.readLine()) != null) {
                if (first) {
                    first = false;
                } else {
                    sb.append("\n");
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (Throwable ignored) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    public void deleteFile(String fileName) {
        try {
            File file = new File(context.getFilesDir(), fileName);
            file.delete();
        } catch (Throwable ignored) {
        }
    }

    //延迟5秒后把最新配置内容写入本地文件
    private void scheduleSave(final String key, final ConfigEntry entry) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // buildContent runs on the background thread at save time, so it sees the remote
                // config as it stands five seconds after registration.
                String content = entry.buildContent();
                if (!TextUtils.isEmpty(content)) {
                    writeFile(buildFileName(key), content);
                }
            }
        }, 5000);
    }

    private void writeFile(String fileName, String content) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file, and getBytes uses the platform default
            // charset.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
        } catch (Throwable ignored) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Subclasses supply a fixed key and a buildContent that returns the text to cache, or null or
     * empty to skip saving.
     */
    public static abstract class ConfigEntry {
        protected String content;

        public abstract String getKey();

        public final String getContent() {
            return content;
        }

        protected void setContent(String content) {
            this.content = content;
        }

        protected abstract String buildContent();
    }
}
