/*
 * Plain data tree read from JSON. Combining the two units, the config is fresh until produce_time
 * + expires * 1000 ms, e.g. produce_time 5000 and expires 60 give 65000.
 */
package com.obmevel.android.p1.ad.model;

import java.util.List;

/**
 * Ad slot config of one media: the ad sources with their app ids, and for each slot the source
 * positions to try in order.
 */
public class MediaSlot {
    /** Milliseconds when the config was received; 0 for the assets copy. */
    public long produce_time;
    /** Seconds the config stays fresh after produce_time. */
    public long expires;
    public List<Source> sources;
    public List<Slot> slots;

    public static class Source {
        public String source;
        public String appid;
    }

    public static class Slot {
        public String slotid;
        public List<SourceSlot> source_slots;
    }

    /**
     * One position to try: source names the ad source, and posid is passed to that source's ad as
     * its slot id.
     */
    public static class SourceSlot {
        public String source;
        public String posid;
    }
}
