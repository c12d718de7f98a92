/*
 * Shows locally stored recordings in three tabs, each backed by its own LocalMediaFragment that
 * differs only in its "type_local" argument (1, 2 or 3). A tab click restyles the tab strip, then
 * switchTab either adds that tab's fragment under its tag or shows the existing one while hiding
 * the others, so each fragment is created once and then kept. currentFragment is the shared state:
 * switchTab sets it, and the title-bar select button, the back arrow and the hardware back key all
 * act on it through SelectableFragment. Back first leaves selection mode if it is active, and only
 * otherwise closes the screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.fragment.LocalMediaFragment;
import com.didi.drivingrecorder.user.lib.ui.selection.SelectableFragment;

public class MediaLocalActivity extends BaseActivity {
    private ImageView backButton;
    private TextView selectButton;
    /**
     * Each of these three strings is both the fragment-manager tag under which a tab's fragment is
     * stored and the key that createFragment maps to an argument value.
     */
    private final String localType = "local";
    private final String tagType = "tag";
    private final String emergencyType = "emergency";

    private TextView localTab;
    private TextView tagTab;
    private TextView emergencyTab;
    /**
     * Fragment currently on screen, null until the first switchTab in onCreate; it is reassigned
     * only after the transaction is built, because addFragment and showFragment read the previous
     * value to hide it.
     */
    private Fragment currentFragment = null;

    private View localLine;
    private RelativeLayout localLayout;

    private View tagLine;
    private RelativeLayout tagLayout;

    private View emergencyLine;
    private RelativeLayout emergencyLayout;


    @Override
    public void onCreate(@Nullable Bundle instanceState) {
        super.onCreate(instanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_localmedia);
        backButton = findViewById(R.id.back);
        selectButton = findViewById(R.id.select);
        tagTab = findViewById(R.id.tag);
        // The listener fields are set by field initializers, which run during construction, so
        // they are already non-null when attached here.
        backButton.setOnClickListener(backClick);
        selectButton.setOnClickListener(selectClick);
        localTab = findViewById(R.id.local);
        emergencyTab = findViewById(R.id.emergency);
        localLayout = findViewById(R.id.local_layout);
        emergencyLayout = findViewById(R.id.emergency_layout);
        tagLayout = findViewById(R.id.tag_layout);
        localLine = findViewById(R.id.local_line);
        tagLine = findViewById(R.id.tag_line);
        emergencyLine = findViewById(R.id.emergency_line);
        localLayout.setOnClickListener(localClick);
        emergencyLayout.setOnClickListener(emergencyClick);
        tagLayout.setOnClickListener(tagClick);
        // First call with currentFragment still null, so the local fragment is added without
        // anything to hide.
        switchTab(localType);
        EventTracker.trackEvent("car_recorder_localvideo_sw");
    }

    /**
     * Fragments are looked up by tag in the fragment manager rather than held in fields; clicking
     * the tab that is already visible falls through both branches and only refreshes the select
     * button.
     */
    private void switchTab(String type) {
        Fragment fragment = getFragmentManager().findFragmentByTag(type);
        if (fragment == null) {
            fragment = createFragment(type);
            addFragment(fragment, type);
        } else if (fragment.isHidden()) {
            showFragment(fragment);
        }
        currentFragment = fragment;
        updateSelectButton();

    }

    /**
     * The button is hidden when the current fragment is not a SelectableFragment or reports
     * selection disabled; otherwise its label follows the mode, with mode 1 showing the select
     * text and any other mode showing cancel, matching what selectClick does on the next click.
     */
    public void updateSelectButton() {
        if (currentFragment instanceof SelectableFragment) {
            if (((SelectableFragment) currentFragment).isSelectDisabled()) {
                selectButton.setVisibility(View.GONE);
            } else {
                selectButton.setVisibility(View.VISIBLE);
                if (((SelectableFragment) currentFragment).getSelectMode() == 1) {
                    selectButton.setText(R.string.dru_select_select);
                } else {
                    selectButton.setText(R.string.dru_select_cancel);
                }

            }
        } else {
            selectButton.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or unknown tag falls back to value 1, the same as the local tab, so every path
     * returns a LocalMediaFragment with a type_local argument; for example tagType gives 2 and
     * emergencyType gives 3.
     */
    private Fragment createFragment(String tag) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(tag)) {
            LocalMediaFragment fragment = new LocalMediaFragment();
            bundle.putInt("type_local", 1);
            fragment.setArguments(bundle);
            return fragment;
        }
        if (tag.equals(localType)) {
            LocalMediaFragment fragment = new LocalMediaFragment();
            bundle.putInt("type_local", 1);
            fragment.setArguments(bundle);
            return fragment;
        } else if (tag.equals(tagType)) {
            LocalMediaFragment fragment = new LocalMediaFragment();
            bundle.putInt("type_local", 2);
            fragment.setArguments(bundle);
            return fragment;
        } else if (tag.equals(emergencyType)) {
            LocalMediaFragment fragment = new LocalMediaFragment();
            bundle.putInt("type_local", 3);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            LocalMediaFragment fragment = new LocalMediaFragment();
            bundle.putInt("type_local", 1);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * The outgoing fragment is hidden and the new one added to the maincontainer view in one
     * transaction, so both are never visible together; commitAllowingStateLoss lets the commit go
     * ahead even after the activity state has been saved, in which case the change is not part of
     * that saved state.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.add(R.id.maincontainer, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Every other tagged fragment is hidden too, not just currentFragment, so only the chosen
        // fragment remains visible whatever was left showing.
        for (String type : new String[]{localType, tagType, emergencyType}) {
            Fragment other = getFragmentManager().findFragmentByTag(type);
            if (other != null && other != fragment) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each tab listener makes its own underline visible and its label white, turns the other two
     * labels grey with hidden underlines, then switches fragments and sends a tracking event named
     * for that tab.
     */
    private View.OnClickListener localClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tagLine.setVisibility(View.GONE);
            localLine.setVisibility(View.VISIBLE);
            emergencyLine.setVisibility(View.GONE);
            localTab.setTextColor(getResources().getColor(R.color.dru_white));
            emergencyTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            tagTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            switchTab(localType);
            EventTracker.trackEvent("car_recorder_localvideo_normal_ck");
        }
    };
    private View.OnClickListener tagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tagLine.setVisibility(View.VISIBLE);
            localLine.setVisibility(View.GONE);
            emergencyLine.setVisibility(View.GONE);
            tagTab.setTextColor(getResources().getColor(R.color.dru_white));
            emergencyTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            localTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            switchTab(tagType);
            EventTracker.trackEvent("car_recorder_localvideo_mark_ck");
        }
    };
    private View.OnClickListener emergencyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tagLine.setVisibility(View.GONE);
            localLine.setVisibility(View.GONE);
            emergencyLine.setVisibility(View.VISIBLE);
            emergencyTab.setTextColor(getResources().getColor(R.color.dru_white));
            localTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            tagTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            switchTab(emergencyType);
            EventTracker.trackEvent("car_recorder_localvideo_collisionvideo_ck");
        }
    };



    /**
     * Toggles selection on the current fragment: mode 1 enters it and relabels the button cancel,
     * any other mode exits it and relabels it select; nothing happens for a non-selectable
     * fragment, for which updateSelectButton has already hidden the button.
     */
    private View.OnClickListener selectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentFragment instanceof SelectableFragment) {
                if (((SelectableFragment) currentFragment).getSelectMode() == 1) {
                    // enter selection mode
                    ((SelectableFragment) currentFragment).enterSelectMode();
                    selectButton.setText(R.string.dru_select_cancel);
                    EventTracker.trackEvent("car_recorder_localvideo_choice_ck");
                } else {
                    // leave selection mode
                    ((SelectableFragment) currentFragment).exitSelectMode();
                    selectButton.setText(R.string.dru_select_select);
                }
            }
        }
    };



    private View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title-bar back arrow closes the screen only when cancelSelection had nothing to
            // cancel.
            if (cancelSelection()) {
                return;
            }
            finish();
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after a cancelled selection consumes the back key so the activity stays
        // open; other keys, and back outside selection mode, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelSelection()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 取消选择
     *
     * @return 是否已经取消选择
     */
    private boolean cancelSelection() {
        // Only mode 2 counts as being in selection mode here; mode 1 or a non-selectable fragment
        // returns false, so callers go on to close the screen.
        if (currentFragment instanceof SelectableFragment) {
            if (((SelectableFragment) currentFragment).getSelectMode() == 2) {
                ((SelectableFragment) currentFragment).exitSelectMode();
                // Resets the label to select, the same as selectClick's exit branch.
                selectButton.setText(R.string.dru_select_select);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
