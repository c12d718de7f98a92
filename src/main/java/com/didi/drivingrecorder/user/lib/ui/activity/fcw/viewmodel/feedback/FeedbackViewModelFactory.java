/*
 * Creates view models for a ViewModelProvider. It ignores the requested class and always returns a
 * new FeedbackViewModel cast to T.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.feedback;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FeedbackViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return ((T) new FeedbackViewModel());
    }
}
