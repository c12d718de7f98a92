/*
 * Hosts a two-page pager, device media and downloaded media, beneath a title bar whose right text
 * toggles selection mode. The activity and its fragments talk through a MediaListViewModel scoped
 * to the activity. The activity posts MediaListModel tab commands and handles the activity
 * commands it observes, mapping them to title text, badge updates and fragment refreshes. onCreate
 * fetches the model before building views, then wires listeners, observes, shows the badge and
 * starts loading MediaListCache from the database. The badge on the downloaded tab comes from the
 * cache's count.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.activity.WifiErrorActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.base.BaseMediaFragment;
import com.didi.drivingrecorder.user.lib.ui.activity.media.base.DeleteMediaFragment;
import com.didi.drivingrecorder.user.lib.ui.activity.media.base.DeviceMediaFragment;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.activity.media.adapter.MediaPagerAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.media.model.MediaListModel;
import com.didi.drivingrecorder.user.lib.ui.activity.media.model.MediaListViewModel;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.SlidingTabLayout;

import java.util.ArrayList;

public class MediaListActivity extends WifiErrorActivity {

    private final ArrayList<BaseMediaFragment> fragments = new ArrayList<>();
    /**
     * Titles pair with fragments by index: 0 is device media and 1 is downloaded, and the badge is
     * set on index 1.
     */
    private static final String[] tabTitles = {"设备车外视频", "已下载"};

    private TitleBar titleBar;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private MediaListViewModel viewModel;

    private int currentTabIndex;

    private DeviceMediaFragment mediaFragment;
    private DeleteMediaFragment downloadedFragment;


    public static void start(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, MediaListActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medialist2);
        StatusBarUtils2.setup(this);

        // Fetched before the views so the commands posted here and the observer share one model
        // scoped to this activity.
        viewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);

        setupViews();
        setListeners();
        observeViewModel();
        // Runs after setupViews has set currentTabIndex to 0, so the badge first shows the cached
        // count without a reset.
        updateCurrentTab();
        loadMediaCache();
        EventTracker.trackFunctionClick("视频汇总页曝光");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaListModel model = new MediaListModel();
        // Each resume posts tab command 2, the same command sent when leaving selection mode from
        // the title bar.
        model.setCommandToTab(2);
        viewModel.postCommand(model);
    }

    private void loadMediaCache() {
        // Both callbacks capture start, so elapsed milliseconds are logged on success and on
        // failure.
        final long start = System.currentTimeMillis();
        MediaListCache.getInstance().loadFromDatabase(new MediaListCache.LoadCallback() {
            @Override
            public void onLoaded() {
                AppLogger.info("MediaListActivityTag", "success:" + (System.currentTimeMillis() - start));
            }

            @Override
            public void onFailed() {
                AppLogger.info("MediaListActivityTag", "fail:" + (System.currentTimeMillis() - start));
            }
        });
    }

    private void setupViews() {
        viewPager = findViewById(R.id.viewpager);
        titleBar = findViewById(R.id.title_bar);
        tabLayout = findViewById(R.id.slidingtablayout);

        titleBar.setTitleText("车外视频");

        // Tabs split the screen width evenly, e.g. 1080 px over 2 titles gives 540 px each.
        int tabWidth = ScreenUtils.getScreenWidth(this) / tabTitles.length;
        tabLayout.setTabPadding(0.0F);
        tabLayout.setTabWidthPx(tabWidth);

        mediaFragment = DeviceMediaFragment.newInstance();
        downloadedFragment = DeleteMediaFragment.newInstance();

        fragments.add(mediaFragment);
        fragments.add(downloadedFragment);

        MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        currentTabIndex = 0;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setListeners() {
        titleBar.setLeftImageClick(this::onBackClicked);
        titleBar.setRightTextClick(this::onRightTextClicked);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs updates the badge, and selecting index 1 resets the count. The
                // right text is then synced to the new fragment's command state: 3 shows gray
                // "select", 1 shows "cancel", 0 hides it, and other states leave the text as it
                // was.
                currentTabIndex = position;
                updateCurrentTab();

                BaseMediaFragment fragment = fragments.get(position);
                if (fragment == null) {
                    return;
                }
                switch (fragment.getCommandState()) {
                    case 3:
                        titleBar.setRightText(R.string.medialist_text_select);
                        titleBar.setRightTextColor(getContext()
                                .getResources().getColor(R.color.text_gray));
                        break;
                    case 1:
                        titleBar.setRightText(R.string.medialist_text_cancel);
                        break;

                    case 0:
                        titleBar.hideRightText();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onRightTextClicked(View view) {
        // The displayed text decides the direction: "select" switches to "cancel" and posts tab
        // command 1, otherwise the text switches back and command 2 is posted.
        boolean isSelect = getResources().getString(R.string.medialist_text_select)
                .equals(titleBar.getRightText().getText().toString());
        titleBar.setRightText(isSelect ? R.string.medialist_text_cancel : R.string.medialist_text_select);

        MediaListModel model = new MediaListModel();
        model.setCommandToTab(isSelect ? 1 : 2);
        viewModel.postCommand(model);
    }

    private void observeViewModel() {
        AppLogger.info("MainViewModel", "activity.addObserve");
        // ViewModelProviders returns the same instance for this activity, so this is the model
        // already fetched in onCreate.
        viewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);
        viewModel.observeCommand(this, this::handleCommand);
    }

    private void handleCommand(MediaListModel model) {
        if (model == null) {
            return;
        }
        AppLogger.info("MainViewModel", "activity:" + model.getCommandToActivity());
        // Commands to the activity: 2 shows "cancel", 1 restores gray "select", 3 hides the text,
        // 4 refreshes the badge and the downloaded list, and 5 refreshes the device list. Other
        // values are ignored.
        switch (model.getCommandToActivity()) {
            case 2:
                titleBar.setRightText(R.string.medialist_text_cancel);
                break;

            case 1:
                titleBar.setRightText(R.string.medialist_text_select);
                titleBar.setRightTextColor(getContext().getResources().getColor(R.color.text_gray));
                break;

            case 3:
                titleBar.hideRightText();
                break;

            case 4:
                updateCurrentTab();
                refreshDownloaded();
                break;

            case 5:
                refreshMediaFragment();
                break;
        }
    }

    private void updateCurrentTab() {
        // While the downloaded tab is current, the count is reset before the badge on index 1
        // shows it; on the other tab the cached count is shown as is.
        if (currentTabIndex == 1) {
            MediaListCache.getInstance().resetCount();
        }
        tabLayout.setBadgeCount(1, MediaListCache.getInstance().getCount());
    }

    private void refreshDownloaded() {
        if (downloadedFragment != null) {
            downloadedFragment.refreshFromCache();
        }
    }

    private void refreshMediaFragment() {
        if (mediaFragment != null) {
            mediaFragment.refreshAdapter();
        }
    }

}
