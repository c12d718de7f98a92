/*
 * Relays MediaListModel commands through a LiveData to components that share this ViewModel;
 * postCommand uses setValue, so it must be called on the main thread, and an observer attached
 * later still receives the last command sent.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

public class MediaListViewModel extends ViewModel {

    private MutableLiveData<MediaListModel> commandLiveData = new MutableLiveData<>();

    public void postCommand(MediaListModel mediaListModel) {
        commandLiveData.setValue(mediaListModel);
    }

    public void observeCommand(LifecycleOwner owner,
                               Observer<MediaListModel> observer) {
        commandLiveData.observe(owner, observer);
    }
}
