package com.didichuxing.mas.sdk.quality.collect.trafficstat.datareader.netstat;

import android.os.SystemClock;

import com.didichuxing.mas.sdk.quality.collect.trafficstat.datareader.exception.ProtocolException;
import com.didichuxing.omega.sdk.analysis.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class NetworkStatsReader {

    private final File ifaceStatAllFile;
    private final File ifaceStatFmtFile;
    private final File statsFile;

    public NetworkStatsReader() {
        this(new File("/proc/"));
    }

    /**
     * Paths resolve under procRoot, so any directory laid out like /proc can be read instead.
     */
    public NetworkStatsReader(File procRoot) {
        ifaceStatAllFile = new File(procRoot, "net/xt_qtaguid/iface_stat_all");
        ifaceStatFmtFile = new File(procRoot, "net/xt_qtaguid/iface_stat_fmt");
        statsFile = new File(procRoot, "net/xt_qtaguid/stats");
    }

    /**
     * Read and parse statsFile detailed UID data. See {@link #statsFile}
     */
    public StatsSnapshot readStats(final int mUid) {
        return readStatsFile(statsFile, mUid);
    }


    /**
     * 获取UID流量统计。
     * 数据示例：
     * <pre>
     * 51: wlan0 10049 1 0 0 0 139320 773 66829 674 0 0 0 0 0 0 0 0 0 0
     * </pre>
     * These fields correspond to columns
     * <ol>
     * <li>idx: Index of this line, one more than the index of the previous line.</li>
     * <li>iface: Name of the network interface.</li>
     * <li>acct_tag_hex: Accounting tag as a hex number. Assigned by apps using
     * {@link android.net.TrafficStats#setThreadStatsTag} and/or
     * {@link android.net.TrafficStats#setThreadStatsTag}.</li>
     * <li>uid_tag_int: Linux UID of the application that owns the socket that sent/received the
     * packet.</li>
     * <li>cnt_set: Foreground/Background indication. Set by the applications by writing to
     * /proc/net/xt_qtaguid/ctrl.</li>
     * <li>rx_bytes: Number of bytes received in packets received on this interface with the given
     * accounting tag and uid.</li>
     * <li>rx_packets: Number of packets received on this interface with the given accounting tag
     * and uid.</li>
     * <li>tx_bytes: Number of bytes sent in packets sent on this interface with the given accounting
     * tag and uid.</li>
     * <li>tx_packets: Number of packets sent on this interface with the given accounting tag and
     * uid.</li>
     * <li>rx_tcp_bytes: Number of TCP bytes received on this interface with the given accounting
     * tag and uid.</li>
     * <li>rx_tcp_packets: Number of TCP packets received on this interface with the given accounting
     * tag and uid.</li>
     * <li>rx_udp_bytes: Number of UDP bytes received on this interface with the given accounting tag
     * and uid.</li>
     * <li>rx_udp_packets: Number of UDP packets received on this interface with the given accounting
     * tag and uid.</li>
     * <li>rx_other_bytes: Number of bytes received on this interface with the given accounting tag
     * and uid for all protocols besides TCP/UDP.</li>
     * <li>rx_other_packets: Number of packets received on this interface with the given accounting
     * tag and uid for all protocols besides TCP/UDP.</li>
     * <li>tx_tcp_bytes: Number of TCP bytes sent on this interface with the given accounting tag and
     * uid.</li>
     * <li>tx_tcp_packets: Number of TCP packets sent on this interface with the given accounting tag
     * and uid.</li>
     * <li>tx_udp_bytes: Number of UDP bytes sent on this interface with the given accounting tag and
     * uid.</li>
     * <li>tx_udp_packets: Number of UDP packets sent on this interface with the given accounting tag
     * and uid.</li>
     * <li>tx_other_bytes: Number of bytes sent on this interface with the given accounting tag and
     * uid for all protocols besides TCP/UDP.</li>
     * <li>tx_other_packets: Number of packets sent on this interface with the given accounting tag
     * and uid for all protocols besides TCP/UDP.</li>
     * </ol>
     */
    public static StatsSnapshot readStatsFile(File statsFile, final int mUid) {

        // Returns null rather than an empty snapshot, so callers must check for null.
        if (!KernelSupport.isAvailable()) {
            return null;
        }

        // Timestamped with elapsedRealtime, which keeps counting through sleep and ignores
        // wall-clock changes.
        StatsSnapshot snapshot = new StatsSnapshot(SystemClock.elapsedRealtime(),
                24);
        StatsParser reader = null;
        // One Entry is reused across rows, and every field below is rewritten before each add.
        StatsSnapshot.Entry entry = new StatsSnapshot.Entry();


        int idx = 1;
        // With lastIdx starting at 1, the first data row must carry idx 2, then 3, 4 and so on.
        int lastIdx = 1;
        try {
            reader = new StatsParser(new FileInputStream(statsFile));

            // Skips the header row of column names.
            reader.skipLine();

            while (reader.hasNext()) {
                idx = reader.readInt();

                // A gap or repeated idx aborts the whole read, and no partial snapshot is
                // returned.
                if (idx != lastIdx + 1) {
                    throw new ProtocolException("inconsistent idx=" + idx + " after lastIdx="
                            + lastIdx);
                }

                entry.iface = reader.readString();

                entry.tag = StatsSnapshot.parseTag(reader.readString());

                entry.uid = reader.readInt();

                entry.set = reader.readInt();

                // Only the totals are read; the TCP, UDP and other breakdown is discarded by
                // skipLine below.
                entry.rxBytes = reader.readLong();

                entry.rxPackets = reader.readLong();

                entry.txBytes = reader.readLong();

                entry.txPackets = reader.readLong();

                // A uid of -1 keeps rows for every UID.
                if (mUid == -1 || mUid == entry.uid) {
                    snapshot.add(entry);
                }

                reader.skipLine();
                lastIdx = idx;
            }
        } catch (NullPointerException e) {
            Tracker.trackGood("omega_generic_traffic_stat:javaReadNetworkStatsDetail1", e);
            throw new ProtocolException("problem parsing idx " + idx);
        } catch (NumberFormatException e) {
            Tracker.trackGood("omega_generic_traffic_stat:javaReadNetworkStatsDetail2", e);
            throw new ProtocolException("problem parsing idx " + idx);
        } catch (IOException e) {
            Tracker.trackGood("omega_generic_traffic_stat:javaReadNetworkStatsDetail3", e);
            e.printStackTrace();
        } finally {
            try {
                // reader stays null when the stats file could not be opened
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return snapshot;
    }
}
