/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (closed SDK, not on any registry).
 * It keeps each event it is given in memory, readable through getEvents(); it sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** How pages are collected. */
    public enum PageMode { AUTO }

    /** One recorded event: its id with a value or a map (either may be null). */
    public static final class Event {
        public final String id;
        public final String value;
        public final Map<String, String> map;

        Event(String id, String value, Map<String, String> map) {
            this.id = id;
            this.value = value;
            this.map = map;
        }
    }

    /**
     * This stub keeps every event here for the life of the process, and only clearEvents empties
     * it, while the Umeng SDK uploads events instead.
     */
    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    /** Pages are not collected: nothing is sent. */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(new Event(eventId, null, null));
    }

    public static void onEvent(Context context, String eventId, String value) {
        EVENTS.add(new Event(eventId, value, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add(new Event(eventId, null, map == null ? null : new HashMap<>(map)));
    }

    /** A copy of the events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** Forgets the recorded events. */
    public static void clearEvents() {
        EVENTS.clear();
    }
}
