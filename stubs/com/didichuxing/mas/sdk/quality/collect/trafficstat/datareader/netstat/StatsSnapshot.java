// Stand-in for the maker's traffic-stats collector (not served): the rows read from a stats file
// at one time.
package com.didichuxing.mas.sdk.quality.collect.trafficstat.datareader.netstat;

import java.util.ArrayList;
import java.util.List;

public class StatsSnapshot {
    public final long elapsedRealtime;
    public final List<Entry> entries;

    public StatsSnapshot(long elapsedRealtime, int initialSize) {
        this.elapsedRealtime = elapsedRealtime;
        this.entries = new ArrayList<>(initialSize);
    }

    /** Keeps a copy, so the caller may reuse its entry. */
    public void add(Entry entry) {
        Entry copy = new Entry();
        copy.iface = entry.iface;
        copy.tag = entry.tag;
        copy.uid = entry.uid;
        copy.set = entry.set;
        copy.rxBytes = entry.rxBytes;
        copy.rxPackets = entry.rxPackets;
        copy.txBytes = entry.txBytes;
        copy.txPackets = entry.txPackets;
        entries.add(copy);
    }

    /** The accounting tag is the upper 32 bits of the hex column, e.g. 0x3e800000000 gives 1000. */
    public static int parseTag(String tag) {
        String hex = tag.startsWith("0x") ? tag.substring(2) : tag;
        return (int) (Long.parseUnsignedLong(hex, 16) >>> 32);
    }

    public static class Entry {
        public String iface;
        public int tag;
        public int uid;
        public int set;
        public long rxBytes;
        public long rxPackets;
        public long txBytes;
        public long txPackets;
    }
}
