package com.didi.dr.update;

import java.io.Serializable;

/**
 * Title and description of the system notification shown while an update downloads.
 */
public class NotificationConfig implements Serializable {
    private final String title;
    private final String description;

    public NotificationConfig(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
