// Stand-in for the maker's Bluetooth collector SDK (not served): how many devices to collect and
// which ones.
package com.didichuxing.security.bluetooth;

public class BtParam {
    public final int count;
    public final int filter;

    private BtParam(int count, int filter) {
        this.count = count;
        this.filter = filter;
    }

    public static class Builder {
        private int count;
        private int filter;

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder filter(int filter) {
            this.filter = filter;
            return this;
        }

        public BtParam build() {
            return new BtParam(count, filter);
        }
    }
}
