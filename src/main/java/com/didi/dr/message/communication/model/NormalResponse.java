package com.didi.dr.message.communication.model;

/**
 * The device's reply to a request that returns no data.
 */
public class NormalResponse extends DvrBaseResponse {
}
