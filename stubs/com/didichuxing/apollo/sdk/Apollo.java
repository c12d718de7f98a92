// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): the toggles and their
// parameters come from apollo.json beside it; a toggle not there is off, a parameter not there comes
// back at the caller's default.
package com.didichuxing.apollo.sdk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Apollo {
    private static JsonObject seed;

    private Apollo() {
    }

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    /** A toggle the caller gives a default for: the default stands when the seed has no such toggle. */
    public static synchronized IToggle getToggle(String name, boolean defaultAllow) {
        if (seed == null) {
            try (InputStream in = Apollo.class.getResourceAsStream("apollo.json")) {
                seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!seed.has(name)) {
            return new Toggle(defaultAllow, new JsonObject());
        }
        JsonObject toggle = seed.getAsJsonObject(name);
        return new Toggle(toggle.get("allow").getAsBoolean(),
                toggle.has("params") ? toggle.getAsJsonObject("params") : new JsonObject());
    }
}
