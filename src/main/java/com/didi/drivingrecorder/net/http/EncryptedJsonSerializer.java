/*
 * Serializes any request object to JSON with Gson, reorders it with RequestSigner.sortJsonString,
 * and returns its bytes in the platform default charset as a stream.
 */
package com.didi.drivingrecorder.net.http;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedJsonSerializer extends AbstractSerializer<Object> {
    @Override
    public InputStream serialize(Object request) throws IOException {
        String sortedJsonString = RequestSigner.sortJsonString(new Gson().toJson(request));
        return new ByteArrayInputStream(sortedJsonString.getBytes());
    }
}
