// Stand-in for the upgrade SDK's provider interface of the same name (maker SDK, not served).
package com.didichuxing.upgrade.core.provider;

public interface PhoneGetter {
    String getPhone();
}
