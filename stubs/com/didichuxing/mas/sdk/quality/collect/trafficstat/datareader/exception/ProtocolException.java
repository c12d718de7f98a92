// Stand-in for the maker's traffic-stats collector (not served): a stats file that does not read
// as the kernel writes it.
package com.didichuxing.mas.sdk.quality.collect.trafficstat.datareader.exception;

public class ProtocolException extends RuntimeException {
    public ProtocolException(String message) {
        super(message);
    }
}
