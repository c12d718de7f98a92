package com.didi.unifylogin.base.net;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The body parameter "q" of a passport request: the request object as JSON.
 */
public class LoginParamSerializer extends AbstractSerializer<Object> {
    private static final Gson GSON = new Gson();

    @Override
    public InputStream serialize(Object value) {
        return new ByteArrayInputStream(GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
