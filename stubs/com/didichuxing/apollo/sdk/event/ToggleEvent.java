// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): the toggles and their
// parameters come from apollo.json beside it; a toggle not there is off, a parameter not there comes
// back at the caller's default.
package com.didichuxing.apollo.sdk.event;

public class ToggleEvent {
}
