// Stand-in for the upgrade SDK's notification settings interface (maker SDK, not served).
package com.didichuxing.upgrade.core.provider;

public interface NotificationConfig {
    int getIconRes();

    String getTitle();

    String getContent();

    String getChannelName();
}
