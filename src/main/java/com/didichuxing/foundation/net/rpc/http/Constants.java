/*
 * Holds shared constants for the HTTP RPC layer: the accepted URL schemes and thread-pool sizes
 * derived from the processor count.
 */
package com.didichuxing.foundation.net.rpc.http;

interface Constants {

    String PROTOCOL_HTTP        = "http";

    String PROTOCOL_HTTPS       = "https";

    String[] SUPPORTED_SCHEMES  = {PROTOCOL_HTTP, PROTOCOL_HTTPS};

    int     NCPU                      = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors: core 9, queue 13, maximum 17.
     */
    int     CORE_POOL_SIZE            = NCPU * 2 + 1;
    int     BLOCKING_QUEUE_CAPACITY   = NCPU * 3 + 1;
    int     MAXIMUM_POOL_SIZE         = NCPU * 4 + 1;

    int     KEEP_ALIVE                = 1;
    boolean DEBUGGABLE                = "2.1.0.76".endsWith("-SNAPSHOT");
}
