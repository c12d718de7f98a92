package com.didi.dr.update.net.request;

import java.io.Serializable;

/**
 * The update check request of one update run, carried by UpdateParam.
 */
public class UpdateRequest implements Serializable {
}
