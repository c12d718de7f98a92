// Stand-in for the maker's traffic-stats collector (not served): reads the space-separated columns
// of a /proc/net/xt_qtaguid stats file, one row at a time.
package com.didichuxing.mas.sdk.quality.collect.trafficstat.datareader.netstat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public class StatsParser {
    private final BufferedReader reader;
    private final Deque<String> row = new ArrayDeque<>();
    private String next;

    public StatsParser(InputStream in) throws IOException {
        reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
        advance();
    }

    private void advance() throws IOException {
        next = reader.readLine();
        row.clear();
        if (next != null) {
            row.addAll(Arrays.asList(next.trim().split("\\s+")));
        }
    }

    public boolean hasNext() {
        return next != null && !next.trim().isEmpty();
    }

    /** Drops what is left of the current row. */
    public void skipLine() throws IOException {
        advance();
    }

    public String readString() {
        return row.removeFirst();
    }

    public int readInt() {
        return Integer.parseInt(readString());
    }

    public long readLong() {
        return Long.parseLong(readString());
    }

    public void close() throws IOException {
        reader.close();
    }
}
