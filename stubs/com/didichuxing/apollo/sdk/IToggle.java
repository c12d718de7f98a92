// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): every toggle is off
// and every parameter comes back at the caller's default.
package com.didichuxing.apollo.sdk;

public interface IToggle {
    boolean allow();

    IExperiment getExperiment();
}
