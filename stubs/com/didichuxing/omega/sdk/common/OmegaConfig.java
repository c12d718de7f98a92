// Stand-in for the maker's analytics SDK configuration types.
package com.didichuxing.omega.sdk.common;

public final class OmegaConfig {
    private OmegaConfig() {
    }

    public interface IGetPhone {
        String getPhone();
    }

    public interface IGetUid {
        String getDidiPassengerUid();
    }
}
