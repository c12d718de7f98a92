/*
 * Callback that IconAdapter calls with a tapped icon's name and function id.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main.adapter;

public interface IconClickListener {
    void onClick(String name, int id);
}
