// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): every toggle is off
// and every parameter comes back at the caller's default.
package com.didichuxing.apollo.sdk;

public final class Apollo {
    private static final Toggle OFF = new Toggle(false);

    private Apollo() {
    }

    public static IToggle getToggle(String name) {
        return OFF;
    }

    /** A toggle the caller gives a default for: the stand-in holds none, so the default stands. */
    public static IToggle getToggle(String name, boolean defaultAllow) {
        return new Toggle(defaultAllow);
    }
}
