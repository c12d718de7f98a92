/*
 * Lets ViewModelProvider build EarlyWarningViewModel, whose constructor needs a warnType string.
 * create ignores the requested class and always returns that view model cast to T.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class EarlyWarningViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private String warnType;

    public EarlyWarningViewModelFactory(String warnType) {
        this.warnType = warnType;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new EarlyWarningViewModel(warnType);
    }
}
