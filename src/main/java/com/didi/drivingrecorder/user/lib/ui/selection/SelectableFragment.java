package com.didi.drivingrecorder.user.lib.ui.selection;

import android.app.Fragment;

/**
 * A list page whose items can be picked: select mode 1 is idle, 2 is picking.
 */
public abstract class SelectableFragment extends Fragment {

    public abstract int getSelectMode();

    public abstract void enterSelectMode();

    public abstract void exitSelectMode();

    /** True while there is nothing to pick. */
    public abstract boolean isSelectDisabled();
}
