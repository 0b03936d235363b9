/*
 * Keeps each screen's load records as string key/value pairs, with one map per Context. The map is
 * made on first use and dropped by clear. Because the outer map is a WeakHashMap, a record also
 * goes once its Context is no longer strongly held elsewhere. Booleans are stored as "true" or
 * "false".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** Load timings of each light-app screen: created, load started, loaded. */
public final class LightAppUtils {
    private static final Map<Context, Map<String, String>> RECORDS = new WeakHashMap<>();

    private LightAppUtils() {
    }

    /**
     * Synchronized so that two first calls for the same Context share one map instead of each
     * creating its own.
     */
    private static synchronized Map<String, String> of(Context context) {
        Map<String, String> m = RECORDS.get(context);
        if (m == null) {
            m = new HashMap<>();
            RECORDS.put(context, m);
        }
        return m;
    }

    public static void recordCreateTime(Context context, String time) {
        of(context).put("create_time", time);
    }

    public static void recordLoadStartTime(Context context, String time) {
        of(context).put("load_start_time", time);
    }

    public static void setLoaded(Context context, boolean loaded) {
        of(context).put("loaded", String.valueOf(loaded));
    }

    /** Whether the page went through the hybrid manager (HybridManager) rather than a plain URL. */
    public static void setHybridLoad(Context context, boolean hybrid) {
        of(context).put("hybrid_load", String.valueOf(hybrid));
    }

    /**
     * Returns null when nothing was recorded under the key. Even a read creates an empty record
     * for a Context that had none.
     */
    public static String get(Context context, String key) {
        return of(context).get(key);
    }

    /**
     * Drops the whole record, so a later record or get starts from an empty map.
     */
    public static synchronized void clear(Context context) {
        RECORDS.remove(context);
    }
}
