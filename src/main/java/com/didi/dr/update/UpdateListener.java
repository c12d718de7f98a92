package com.didi.dr.update;

/**
 * Listener of one update run, carried by UpdateParam.
 */
public interface UpdateListener {
}
