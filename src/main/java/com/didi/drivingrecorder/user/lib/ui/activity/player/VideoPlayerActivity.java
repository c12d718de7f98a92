/*
 * Plays one clip at a time from a media list that PlayerManager already holds. A horizontal
 * gallery (portrait only) or the previous/next buttons (landscape only) choose the clip at
 * mCurrentIndex, and refreshCurrent resets the page to the init state for it. loadAndPlay then
 * picks a source: a cached copy by content uri or file path, a finished download, or a new
 * download through the presenter, whose listener callbacks feed the MediaPlayer. Player callbacks
 * move mPlayState between init, loading, playing and stop, and setPlayState maps each state to the
 * controls, cover and spinner that show. A message handler fades controls after a delay and
 * redraws the page after a background delete, and applyOrientationLayout re-lays the page on every
 * orientation change.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.dr.util.AppLogger;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.common.FcwConfig;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.db.DbManager;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadListener;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceModelSpare;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.player.PlayerManager;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseWifiActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.activity.player.adapter.PlayerGalleryAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.player.presenter.PlayContract;
import com.didi.drivingrecorder.user.lib.ui.activity.player.presenter.VideoPlayPresenter;
import com.didi.drivingrecorder.user.lib.utils.AndroidVersion;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.utils.StoragePermissionUtils;
import com.didi.drivingrecorder.user.lib.utils.ToastUtil;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;
import com.didi.drivingrecorder.user.lib.widget.view.rvgallery.GalleryItemDecoration;
import com.didi.drivingrecorder.user.lib.widget.view.rvgallery.GallerySnapHelper;
import com.didi.drivingrecorder.user.lib.widget.view.rvgallery.GravitySnapRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles every button click itself through onClick, and relies on BaseWifiActivity for the base
 * activity behaviour.
 */
public class VideoPlayerActivity extends BaseWifiActivity implements View.OnClickListener {

    private static final String TAG = "VideoPlayerActivityTag";
    private static final String LOG_TAG = "dev";

    /**
     * Milliseconds the controls stay up after playback starts before MSG_HIDE_SEEKBAR fades them.
     * Click handlers add FADE_DURATION, so a re-armed hide fires only after a 300 ms fade in
     * progress has finished.
     */
    private static final long HIDE_CONTROLS_DELAY = 3000L;
    private static final long FADE_DURATION = 300L;
    /**
     * Seek bar maximum, in seconds, used whenever nothing is prepared. With current 0,
     * updateProgressBars shows 00:00 played and 00:30 remaining.
     */
    private static final int DEFAULT_MAX_SEEK = 30;

    // playback states
    private static final class PlayState {
        /**
         * Cover and play icon shown, seek bar hidden. Tapping the video area in this state starts
         * playback instead of fading controls.
         */
        static final int STATE_INIT = 1;
        static final int STATE_PLAYING = 2;
        static final int STATE_STOP = 3;
        /**
         * Download in progress: spinner and cover shown, all buttons hidden.
         */
        static final int STATE_LOADING = 4;
    }

    // handler messages
    private static final class MsgDefines {
        /**
         * Fades the controls out, or back in, through toggleSeekBar.
         */
        static final int MSG_HIDE_SEEKBAR = 10;
        /**
         * Sent from the delete worker so that refreshAfterChange runs on the main thread.
         */
        static final int MSG_DELETE_MEDIA = 11;
    }

    // views
    private TitleBar mTitleBar;             // title
    private ImageView mCoverImage;          // cover
    private ImageView mWaterMarkUi;         // watermark logo
    private SurfaceView mSurfaceView;       // surface view
    private ImageView mPreBtn;              // button previous
    private ImageView mPlayBtn;             // button play/pause
    private ImageView mNextBtn;             // button next
    private TextView mPlayedText;           // textview played
    private TextView mRemainText;           // textview remaining
    private SeekBar mSeekBar;               // time line
    private ProgressBar mProgressBar;       // loading progress bar


    private ProgressBar mSeekProgressBar;       // time line
    private LinearLayout mDateTagLayout;
    private ViewGroup mMenuLayout;              // layout for play/prev/next button
    private ViewGroup mSeekBarLayout;           // seek bar
    private TextView mDateText;                 // date text
    private TextView mEmergencyText;            // emergency tag
    private TextView mDownloadTagText;          // download tag

    private GravitySnapRecyclerView mGallery;     // gallery
    private PlayerGalleryAdapter mGalleryAdapter; // gallery adapter
    private ViewGroup mGalleryLayout;           // bottom
    private TextView mGalleryTimeText;          // time text for gallery
    private TextView mScrollTip;               // scroll tip text


    private ImageView mChangeScreenBtn;         // button change screen
    private ImageView mBackLandscapeBtn;        // back button

    private TextView mLandscapeTimeText;
    private TextView mLandscapeEmergencyText;
    private TextView mLandscapeTagText;


    private TextView mLandscapeDownloadText;

    private RelativeLayout mLandscapeTimeLayout;

    // data

    private CopyOnWriteArrayList<MediaListBean> mMediaList; // media list
    /**
     * Index into mMediaList. deleteMedia decrements it on a worker thread while the UI thread
     * reads it through getCurrentBean.
     */
    private AtomicInteger mCurrentIndex = new AtomicInteger(0);  // current position

    // others
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Orientation toggles from the screen button are posted here instead of running directly
     * inside onClick.
     */
    private final Handler mOrientationHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate before any setPlayState call, because the STOP and PLAYING states post
     * to it.
     */
    private MessageHandler mMsgHandler;
    private MediaPlayer mMediaPlayer;       // player
    /**
     * Created lazily on the first fade and reused afterwards, so later fades only change its float
     * values.
     */
    private ValueAnimator mSeekAnimator;    // animation for seek bar
    /**
     * Current value from PlayState. Only setPlayState writes it, and applyOrientationLayout feeds
     * it back to redraw after a layout change.
     */
    private int mPlayState = PlayState.STATE_INIT;      // playback state
    /**
     * True when the list holds files on the phone. It changes the cover source and the delete
     * branch, and it decides whether the list shrinks and the page closes after a delete.
     */
    private boolean mIsLocalFile = false;    // local file or online

    // downloading/loading
    private boolean mIsDownloading = false;
    /**
     * Set when the main download listener reports a start for the current clip, and cleared on
     * completion, on failure and in refreshCurrent. Together with mIsDownloading (whether the
     * manager holds a download for this path), it makes loadAndPlay refuse to start.
     */
    private boolean mIsLoading = false;        // loading URL

    /**
     * Presenter that receives download and play requests from startDownload.
     */
    private PlayContract.PlayCallback mPlayer;


    // record if ignore gallery scroll after orientation changed
    private boolean mIgnoreGalleryScroll = false;
    /**
     * Orientation seen by the last onConfigurationChanged. A change from landscape to portrait
     * sets mIgnoreGalleryScroll, so the gallery scrolling back to the current index does not
     * switch clips.
     */
    private boolean mOldOriLandscape = false;


    /**
     * Only ever set to true, in the main listener's onComplete. Until then, loadAndPlay downloads
     * again even if a file for the clip already exists.
     */
    private boolean mHasDownload = false;

    // path of the loaded online video file
    private String mPlayingPath;


    /**
     * Entry for start
     *
     * @param context    context
     * @param position   position
     * @param islocalurl is local url
     */
    public static void start(Context context, int position, boolean islocalurl) {
        // initData reads the "position" and "islocal" extras. The list itself must already be
        // stored in PlayerManager, because it is not passed in the intent.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("islocal", islocalurl);
        context.startActivity(intent);
    }

    // parse data
    private void initData(Bundle savedInstanceState) {

        // The list is shared with PlayerManager and cast to CopyOnWriteArrayList. On an empty or
        // null list this returns with the index left at 0, and onCreate then finishes.
        Intent data = getIntent();
        mMediaList = (CopyOnWriteArrayList<MediaListBean>) PlayerManager.getInstance().getMediaList();
        if (mMediaList == null || mMediaList.isEmpty()) {
            return;
        }

        mCurrentIndex.set(data.getIntExtra("position", 0));
        mIsLocalFile = data.getBooleanExtra("islocal", false);
        // Saved state wins over the intent extras, so a recreated activity returns to the clip
        // that was last shown, not the one it was started on.
        if (savedInstanceState != null) {
            mCurrentIndex.set(savedInstanceState.getInt("position", mCurrentIndex.get()));
            mIsLocalFile = savedInstanceState.getBoolean("islocal", mIsLocalFile);
        }

        // limit index
        if (mCurrentIndex.get() >= mMediaList.size()) {
            // Clamp the index into range. For a 3-item list, position 5 becomes 2 and position -1
            // becomes 0.
            mCurrentIndex.set(mMediaList.size() - 1);
        }
        if (mCurrentIndex.get() < 0) {
            mCurrentIndex.set(0);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData must run before findViewsAndInitData, because the gallery
        // adapter is built from mMediaList and mIsLocalFile, and listeners attach only once the
        // views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);

        StatusBarUtils2.setStatusBar(this);

        mMsgHandler = new MessageHandler(this);
        initData(savedInstanceState);

        // Creates the MediaPlayer and the gallery adapter, which shares the same list object.
        findViewsAndInitData();
        initListeners();

        mPlayer = new VideoPlayPresenter();

        // Checked after the views are built, so a bad start still has its views set up when it
        // closes.
        if (mMediaList == null || mMediaList.isEmpty()) {
            // finish if bad argument
            finish();
            return;
        }

        // show content
        refreshCurrent();

        // reset orientation
        applyOrientationLayout();

        AppLogger.info(TAG, "onCreate");

        // Two listeners are registered. downloadListener drives the loading state and playback by
        // path, and fileDownloadListener drives the tags and playback by content uri.
        MediaDownloadManager.getInstance().setMainListener(downloadListener);
        MediaDownloadManager.getInstance().addListener(fileDownloadListener);
        // Page-view analytics event.
        EventTracker.trackFunctionClick("视频播放页曝光");
    }

    // find view for id

    private void findViewsAndInitData() {

        mTitleBar = findViewById(R.id.titlebar);
        // Fixed page title, shown in portrait only.
        mTitleBar.setTitleText("车外视频查看");
        mCoverImage = findViewById(R.id.surfaceview_cover);
        mWaterMarkUi = findViewById(R.id.logo_watermark);
        // Needs mWaterMarkUi assigned on the line above.
        updateWatermarkVisibility();
        mSurfaceView = findViewById(R.id.surfaceview);
        mPreBtn = findViewById(R.id.pre);
        mPlayBtn = findViewById(R.id.play);
        mNextBtn = findViewById(R.id.next);
        mPlayedText = findViewById(R.id.media_played);
        mRemainText = findViewById(R.id.media_play_remain);
        mSeekBar = findViewById(R.id.timeline);
        mProgressBar = findViewById(R.id.progressbar);
        mSeekProgressBar = findViewById(R.id.progress_bar_seek);
        mMenuLayout = findViewById(R.id.menu);
        mSeekBarLayout = findViewById(R.id.layout_seekbar);
        mDateText = findViewById(R.id.text_date);
        mEmergencyText = findViewById(R.id.text_tag_emergency);
        mDownloadTagText = findViewById(R.id.text_tag_download);

        mGalleryTimeText = findViewById(R.id.text_gallery_time);
        // Loads the font from assets on each creation and applies it to the gallery time bubble.
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "dinalternatebold.ttf");
        mGalleryTimeText.setTypeface(fontFace);

        mScrollTip = findViewById(R.id.text_scroll_tip);
        mDateTagLayout = findViewById(R.id.layout_date_tag);
        mGalleryLayout = findViewById(R.id.layout_gallery);
        mChangeScreenBtn = findViewById(R.id.image_change_screen);
        mBackLandscapeBtn = findViewById(R.id.image_back_landscape);
        mLandscapeTimeText = findViewById(R.id.text_date_landscape);
        mLandscapeEmergencyText = findViewById(R.id.text_tag_emergency_landscape);
        mLandscapeTagText = findViewById(R.id.text_tag_download_landscape);
        mLandscapeDownloadText = findViewById(R.id.text_download_landscape);
        mLandscapeTimeLayout = findViewById(R.id.layout_time_landscape);

        // init playback controls
        mMediaPlayer = new MediaPlayer();
        // The surface callback attaches the player display once the surface exists. The four
        // player listeners are registered once, here.
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);

        // init gallery
        mGallery = findViewById(R.id.gallery_recyclerview);
        // Horizontal, non-reversed list that the snap helper centres items in.
        mGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.videoplay_gallery_image_width);
        // Side padding that lets the first and last thumbnails centre on screen. For example, a
        // 1080 px screen and a 300 px image give (1080-300)/2 = 390 px on each side.
        int edge = (screenWidth - imageWidth) / 2;
        int space = getResources().getDimensionPixelSize(R.dimen.videoplay_gallery_image_space);
        mGallery.addItemDecoration(new GalleryItemDecoration(edge, edge, space, 0, false));
        // The adapter receives the same list object that deleteMedia removes from, so local
        // deletions appear after notifyDataSetChanged.
        mGalleryAdapter = new PlayerGalleryAdapter(this, mMediaList, mIsLocalFile);
        mGallery.setAdapter(mGalleryAdapter);
    }

    // show or hide the watermark logo
    private void updateWatermarkVisibility() {
        // Read from FcwConfig at creation and again in onResume, so a change made on another page
        // shows when the user returns.
        if (FcwConfig.getInstance().isWaterMarkUiEnabled()) {
            Log.e("app_test", "getWaterMarkUiState ui加水印");
            mWaterMarkUi.setVisibility(View.VISIBLE);
        } else {
            Log.e("app_test", "getWaterMarkUiState ui不加水印");
            mWaterMarkUi.setVisibility(View.GONE);
        }
    }


    // implement listeners

    private void initListeners() {

        // The title's back image reaches onClick, which routes it to onBackPressed.
        mTitleBar.setLeftImageClick(this);
        // Any touch on the gallery clears the post-rotation ignore flag, so scrolls the user
        // starts are handled again.
        mGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mIgnoreGalleryScroll = false;
                return false;
            }
        });
        // Item touch listeners see events before the children do, so this clears the flag even
        // when a thumbnail consumes the touch.
        mGallery.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                mIgnoreGalleryScroll = false;
                return super.onInterceptTouchEvent(rv, e);
            }
        });

        // The time bubble stays hidden until a drag begins.
        mGalleryTimeText.setVisibility(View.GONE);
        final GallerySnapHelper snapHelper = mGallery.getSnapHelper();
        mGallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Scroll callbacks can arrive while the activity closes. Ignoring them avoids
                // refreshing views on a finishing page.
                if (isFinishing()) {
                    AppLogger.error(TAG, "onScrollStateChanged.isFinsish = true");
                    return;
                }

                // The gallery is hidden in landscape, and right after a rotation back to portrait
                // its programmatic scroll must not change the clip.
                if (isLandscape() || mIgnoreGalleryScroll) {
                    return;
                }

                // Index of the snapped (centred) item as the snap helper reports it.
                int position = snapHelper.getCurrentPosition();
                AppLogger.info(TAG, "onScrollStateChanged:" + position);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mGalleryTimeText.setVisibility(View.GONE);
                        // Switch only when the scroll settles on a different valid item.
                        // refreshCurrent leaves the new clip in the init state, so it does not
                        // start playing on its own.
                        if (position >= 0 && position < mMediaList.size() && position != mCurrentIndex.get()) {
                            mCurrentIndex.set(position);
                            refreshCurrent();
                        }
                        break;
                    // Shows the bubble while a finger is dragging. The idle branch hides it again.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mGalleryTimeText.setVisibility(View.VISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isLandscape() || mIgnoreGalleryScroll) {
                    return;
                }

                // While scrolling, the bubble shows the creation time of the item currently
                // centred.
                int position = snapHelper.getCurrentPosition();
                AppLogger.info(TAG, "onScrolled:" + position);
                if (position >= 0 && position < mMediaList.size()) {
                    MediaListBean bean = mMediaList.get(position);
                    mGalleryTimeText.setText(DateUtils.formatMillisAlt(bean.getCreateTime(), DateUtils.timeFormat));
                }
            }
        });
        mGalleryAdapter.setOnItemClickListener(new PlayerGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Thumbnail taps are ignored in landscape, where the gallery is hidden.
                if (isLandscape()) {
                    return;
                }

                if (position < 0 || position >= mMediaList.size()) {
                    return;
                }
                //切换的时候就停止下载，
                if (mIsLoading) {
                    // A download still loading for the clip being left is cancelled through its
                    // path before switching.
                    if (getCurrentBean() != null) {
                        MediaDownloadManager.getInstance().cancel(getCurrentBean().getPath());
                    }
                }
                // Scrolls the tapped item to the centre and switches to it. It does not autoplay,
                // because refreshCurrent ends in the init state.
                mIgnoreGalleryScroll = false;
                mGallery.getSnapHelper().snapToPosition(position);
                mCurrentIndex.set(position);
                refreshCurrent();
            }
        });

        // listen clicks
        mBackLandscapeBtn.setOnClickListener(this);
        // Previous and next are only visible in landscape (see setControlsVisible).
        mPreBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        // The title's right text is the download or delete action set by setActionText.
        mTitleBar.setRightTextClick(this);
        mLandscapeDownloadText.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // Taps on the video area reach toggleControls through the menu layout.
        mMenuLayout.setOnClickListener(this);
        mChangeScreenBtn.setOnClickListener(this);
    }

    // implement click events

    @Override
    public void onClick(View v) {
        // Both back controls call onBackPressed, which leaves landscape first.
        if (v == mBackLandscapeBtn || v == mTitleBar.getLeftImageView()) {
            onBackPressed();
        } else if (v == mPreBtn) {
            // Alpha 0 means the fade has hidden the controls. A tap on the invisible button only
            // brings them back and does not act.
            if(mPreBtn.getAlpha() == 0f){
                toggleControls();
                return;
            }
            // After skipping, remove any pending hide and arm a fresh one, so only one hide is
            // queued.
            playPrevious();
            if (mIsLocalFile && mPlayState == PlayState.STATE_PLAYING) {
                mMsgHandler.removeMessages(MsgDefines.MSG_HIDE_SEEKBAR);
                mMsgHandler.sendEmptyMessageDelayed(MsgDefines.MSG_HIDE_SEEKBAR,
                        HIDE_CONTROLS_DELAY + FADE_DURATION);
            }
        } else if (v == mNextBtn) {
            if(mNextBtn.getAlpha() == 0f){
                toggleControls();
                return;
            }
            playNext();
            if (mIsLocalFile && mPlayState == PlayState.STATE_PLAYING) {
                mMsgHandler.removeMessages(MsgDefines.MSG_HIDE_SEEKBAR);
                mMsgHandler.sendEmptyMessageDelayed(MsgDefines.MSG_HIDE_SEEKBAR,
                        HIDE_CONTROLS_DELAY + FADE_DURATION);
            }
        } else if (v == mPlayBtn) {
            if(mPlayBtn.getAlpha() == 0f){
                toggleControls();
                return;
            }
            togglePlay();
        } else if (v == mTitleBar.getRightText() || v == mLandscapeDownloadText) {
            // Cached clips offer a delete confirmation. Otherwise a warning dialog is shown first,
            // and its confirm button leads to requestDownload.
            if (mMediaList.isEmpty()) {
                return;
            }
            final MediaListBean bean = getCurrentBean();
            if(bean != null){
                if (MediaListCache.getInstance().containsMedia(bean)) {
                    new NewCommonDialog.NewCommonDialogBuilder(this)
                            .setContent(getString(R.string.dialog_msg_delete_video))
                            .setLeftText("取消")
                            .setRightText(getString(R.string.dialog_btn_delete))
                            .setRightCallback(() -> removeVideo(bean)).build().show();
                } else {
                    new NewCommonDialog.NewCommonDialogBuilder(this)
                            .setContent(getString(R.string.illegal_warning))
                            .setLeftText("取消")
                            .setRightText(getString(R.string.keep_on_download))
                            .setRightCallback(() -> requestDownload()).build().show();
                }
            }
        } else if (v == mMenuLayout) {
            // In the init state this starts playback; otherwise it toggles the fade (see
            // toggleControls).
            toggleControls();
        } else if (v == mChangeScreenBtn) {
            // The new orientation's layout is applied later, in onConfigurationChanged.
            mOrientationHandler.post(() -> toggleOrientation());
        }
    }

    //点击删除视频
    private void removeVideo(MediaListBean bean) {
        // Confirmed from the delete dialog in onClick.
        deleteMedia(bean);
    }

    // toggle show/hide controls

    private void toggleControls() {
        // Before anything has played there is no seek bar to show, so a tap on the video area
        // starts playback. Otherwise it toggles the fade and, while playing, re-arms the
        // auto-hide.
        if (mPlayState == PlayState.STATE_INIT) {
            togglePlay();
        } else {
            toggleSeekBar();
            if (mPlayState == PlayState.STATE_PLAYING) {
                // delay hide
                mMsgHandler.sendEmptyMessageDelayed(MsgDefines.MSG_HIDE_SEEKBAR,
                        HIDE_CONTROLS_DELAY + FADE_DURATION);
            }
        }
    }

    // toggle orientation between portrait and landscape
    @SuppressLint("SourceLockedOrientationActivity")
    private void toggleOrientation() {
        // Locks the requested orientation to the opposite one. The views themselves are re-laid in
        // onConfigurationChanged.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        EventTracker.trackEventWithAttr("iov_app_player_change_orientation_ck",
                "current_landscape", "" + isLandscape());
    }

    // Whether current orientation is landscape
    private boolean isLandscape() {
        // Reads the current resource configuration, so the result changes only after the system
        // has applied a rotation.
        Configuration cfg = getResources().getConfiguration();
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // From landscape, back returns to portrait. Only from portrait does it leave the page.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Request download/delete video.
     */
    private void requestDownload() {
        // Repeats the cache check from onClick because the warning dialog may be confirmed later,
        // by which time the cache can differ.
        if (mMediaList.isEmpty()) {
            return;
        }

        final MediaListBean bean = getCurrentBean();
        if (bean == null) {
            return;
        }

        if (MediaListCache.getInstance().containsMedia(bean)) {
            // video has downloaded, delete file
            new NewCommonDialog.NewCommonDialogBuilder(VideoPlayerActivity.this)
                    .setContent(getString(R.string.dialog_msg_delete_video))
                    .setLeftText("取消")
                    .setRightText(getString(R.string.dialog_btn_delete))
                    .setRightCallback(() -> deleteVideo(bean)).build().show();
        } else {
            // A download needs storage permission first. On denial only a toast is shown, and no
            // state changes.
            StoragePermissionUtils.requestStoragePermission(this, R.string.permission_sdcard_title,
                    R.string.permission_sdcard_content,
                    new StoragePermissionUtils.StorageGrantCallback() {
                        @Override
                        public void onGranted() {
                            // Marks the clip as downloading and not loading, so updateDownloadTags
                            // shows the downloading tag and hides the action. isPlay false asks
                            // the presenter only to save the clip.
                            mIsDownloading = true;
                            mIsLoading = false;
                            startDownload(bean, false);
                        }

                        @Override
                        public void onDenied() {
                            com.compat.toast.util.ToastUtils.show(Toast.makeText(VideoPlayerActivity.this,
                                    R.string.video_activity_permission_deny_toast, Toast.LENGTH_SHORT));
                        }
                    });
        }
    }

    // delete video
    private void deleteVideo(final MediaListBean bean) {
        // Confirmed from requestDownload's delete dialog.
        deleteMedia(bean);
    }

    /**
     * Delete the local media, or the downloaded copy of an online media
     *
     * @param bean media
     */
    private void deleteMedia(final MediaListBean bean) {

        final long startTime = System.currentTimeMillis();
        // File and cache work runs on a single background executor. The UI refresh comes back as
        // MSG_DELETE_MEDIA through mMsgHandler, which is bound to the main looper.
        ThreadPools.getSecondSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A local clip leaves the list, and the index steps back one. Deleting B at index
                // 1 of [A,B,C] leaves [A,C] at index 0 (A); deleting A at index 0 drops to -1, is
                // clamped to 0, and shows B.
                if (mIsLocalFile) {
                    // local file
                    MediaListCache.getInstance().removeMedia(bean);
                    FileUtil.deleteFile(bean.getPath());
                    mMediaList.remove(bean);
                    mCurrentIndex.decrementAndGet();
                    if (mCurrentIndex.get() < 0) {
                        mCurrentIndex.set(0);
                    }
                } else {
                    // online file
                    String localPath = FileUtil.getMediaFilePath(bean, getApplicationContext());
                    // An online clip stays in the list. Only its downloaded copy is unregistered
                    // by local path and deleted, so its tag reverts to download.
                    MediaListCache.getInstance().removeMediaByPath(localPath);
                    FileUtil.deleteFile(localPath);
                }

                // refresh UI
                mMsgHandler.sendEmptyMessage(MsgDefines.MSG_DELETE_MEDIA);

                // Delete analytics always counts one clip.
                HashMap<String, Object> attrMap = new HashMap<>();
                attrMap.put("page", "videoplay");
                attrMap.put("size", 1);
                EventTracker.trackEventWithAttrs("iov_app_media_delete_video_ck", attrMap);
                // clear uri of the media due to file deletion
                bean.setUri(null);
            }
        });
    }

    // refresh current after info changed
    private void refreshAfterChange() {

        // Runs on the main thread from MSG_DELETE_MEDIA. It re-lays the page first so that in
        // portrait the gallery scrolls to the new current index.
        refreshPage();

        if (mIsLocalFile) {
            // Only local deletes change the list. An online delete changes tags alone, which
            // refreshCurrent redraws.
            mGalleryAdapter.notifyDataSetChanged();
        }

        // refresh current
        refreshCurrent();

        // Broadcasts on the default EventBus that media changed.
        EventBus.getDefault().post(new DeviceModelSpare());

        // finish if list is empty
        if (mIsLocalFile && mMediaList.isEmpty()) {
            // If the last local clip was deleted, the page closes. applyOrientationLayout would
            // also have closed it on an empty list.
            finish();
        }
    }


    // lay the page out again: after a delete the gallery scrolls to the new current item
    private void refreshPage() {
        // Only re-applies the orientation layout, which also scrolls the portrait gallery to
        // mCurrentIndex.
        applyOrientationLayout();
    }

    // play current
    private void loadAndPlay() {

        // While a download or load for this clip runs, a new attempt only shows a wait toast.
        if (mIsDownloading || mIsLoading) {
            ToastUtils.showToast(VideoPlayerActivity.this, "加载中，请稍后");
            return;
        }

        // Resets the player to the idle state, so that a new data source can be set.
        stopVideo();
        final MediaListBean bean = getCurrentBean();
        if (bean != null) {
            // A cached clip plays from its content uri if it has one. Without a uri, Android Q and
            // later use the bean path, and older versions use the computed media file path.
            if (MediaListCache.getInstance().containsMedia(bean)) {
                // local video
                if (!TextUtils.isEmpty(bean.getUri())) {
                    // play uri
                    playUri(Uri.parse(bean.getUri()));
                } else {
                    if (AndroidVersion.isQOrLater()) {
                        playPath(bean.getPath());
                    } else {
                        playPath(FileUtil.getMediaFilePath(bean, getApplicationContext()));
                    }
                }
            } else {
                // Not cached: an existing file is played only after a download has completed in
                // this activity. Otherwise the presenter downloads with isPlay true, and the main
                // listener's onComplete starts playback.
                String mediaFilePath = FileUtil.getMediaFilePath(bean, getApplicationContext());
                boolean isFileExists = FileUtil.isFileExists(mediaFilePath);
                if (isFileExists && mHasDownload) {
                    LogUtils.info(LOG_TAG, "online  downloaded,mediaListBean.getPath()===" + bean.getPath());
                    playPath(mediaFilePath);
                } else {
                    startDownload(getCurrentBean(), true);
                }
            }
        }
    }

    // playback based on uri
    private void playUri(Uri uri) {
        try {
            // The descriptor is opened only to prove the uri is readable. It is closed before the
            // player opens the uri itself.
            ParcelFileDescriptor fileDescriptor = getContext().getContentResolver().
                    openFileDescriptor(uri, "r");
            // A null descriptor means there is nothing to play. A toast is shown and the state is
            // left as it was.
            if (fileDescriptor == null || fileDescriptor.getFileDescriptor() == null) {
                ToastUtil.showTextToast(this, "车外视频文件不存在了");
                return;
            }
            fileDescriptor.close();
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getContext(), uri);
            // Asynchronous; mPreparedListener starts playback once it is ready.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            ToastUtil.showTextToast(this, "车外视频文件不存在了");
            LogUtils.errorWithThrowable(LOG_TAG, "mediaPlayer exception", e);
            reportError("pathToPlay", e);
        }
    }

    // get current media bean
    private MediaListBean getCurrentBean() {
        // Returns null for a missing list or an out-of-range index, for example after a delete has
        // emptied the list. Callers check for null.
        if (mMediaList == null || mCurrentIndex.get() < 0 || mCurrentIndex.get() >= mMediaList.size()) {
            return null;
        }
        return mMediaList.get(mCurrentIndex.get());
    }

    // refresh current, reset state
    private void refreshCurrent() {
        // Flags are recomputed before bindCurrentInfo, because updateDownloadTags reads them.
        // mIsDownloading reflects whether the manager still holds a download for the new clip's
        // path.
        mIsLoading = false;
        if (getCurrentBean() != null) {
            mIsDownloading = MediaDownloadManager.getInstance().containsPath(getCurrentBean().getPath());
        } else {
            mIsDownloading = false;
        }
        // Flags are updated even when finishing, but views are not.
        if (isFinishing()) {
            return;
        }
        // With an empty list the page shows blank info and hides the gallery instead of binding a
        // clip.
        if (mMediaList.isEmpty()) {
            // empty, nothing to play
            showEmpty();
            return;
        }
        // Bind the labels, show the cover in the init state, then stop any playback of the
        // previous clip.
        bindCurrentInfo();
        setPlayState(PlayState.STATE_INIT);
        stopVideo();
    }

    // bind info for current bean
    private void bindCurrentInfo() {
        MediaListBean bean = getCurrentBean();
        if (bean == null) {
            return;
        }

        // The same formatted time goes to the portrait date label and to the landscape overlay.
        String timeStr = DateUtils.formatMillisAlt(bean.getCreateTime(), DateUtils.dateTimeFormat);
        mDateText.setText(timeStr);
        mLandscapeTimeText.setText(timeStr);

        mEmergencyText.setVisibility(MediaListBean.isEmergency(bean) ? View.VISIBLE : View.GONE);
        mLandscapeEmergencyText.setVisibility(MediaListBean.isEmergency(bean) ? View.VISIBLE : View.GONE);

        // Also sets the title action text to download or delete.
        updateDownloadTags(bean);

        // cover
        String url = null;
        // Local clips use their file path as the cover source. Online clips use the server
        // thumbnail endpoint, built from the base URL with the clip path and kind=1.
        if (mIsLocalFile) {
            url = bean.getPath();
        } else {
            url = ServerConfig.getBaseUrl() + "file/mediapic?path=" + bean.getPath() + "&kind=1";
        }
        int defaultImage = R.drawable.placeholder_big;
        // A content uri, when present, is preferred over the path or URL. Both branches fall back
        // to the same placeholder on load or error, and both load with the application context.
        if (TextUtils.isEmpty(bean.getUri())) {
            Glide.with(getApplicationContext())
                    .load(url)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .into(mCoverImage);

        } else {
            Uri uri = Uri.parse(bean.getUri());
            Glide.with(getApplicationContext())
                    .load(uri)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .into(mCoverImage);

        }
    }

    // show empty
    private void showEmpty() {
        // The init state keeps the cover visible, which shows the placeholder set below.
        setPlayState(PlayState.STATE_INIT);
        mDateText.setText("");
        mLandscapeTimeText.setText("");
        mEmergencyText.setVisibility(View.GONE);
        mLandscapeEmergencyText.setVisibility(View.GONE);
        mDownloadTagText.setVisibility(View.GONE);
        mLandscapeTagText.setVisibility(View.GONE);
        // 0 hides the action in both orientations.
        setActionText(0);
        mCoverImage.setImageResource(R.drawable.placeholder_big);
        mScrollTip.setVisibility(View.INVISIBLE);
        mGalleryLayout.setVisibility(View.INVISIBLE);
    }

    // set playback state
    private void setPlayState(int state) {
        // The state is stored before the switch runs, so code reached from here, such as the
        // animator's end listener, already sees the new state.
        mPlayState = state;
        switch (state) {
            // Stopping a running fade here ends it at once. Its end listener then sees a non-seek
            // state and restores every alpha to 1.
            case PlayState.STATE_INIT:
                mPlayBtn.setImageResource(R.drawable.icon_play);
                setControlsVisible(true);
                mSeekBarLayout.setVisibility(View.GONE);
                mSeekProgressBar.setVisibility(View.GONE);
                stopSeekAnimIfRunning();
                mProgressBar.setVisibility(View.GONE);
                mCoverImage.setVisibility(View.VISIBLE);
                break;
            case PlayState.STATE_STOP:
                // show play button & seekbar
                mPlayBtn.setImageResource(R.drawable.icon_play);
                // Paused: full controls and seek bar are shown, and the thin progress bar is
                // visible but at alpha 0. animateSeekBar cross-fades these two.
                setControlsVisible(true);
                mSeekBarLayout.setVisibility(View.VISIBLE);
                mSeekBarLayout.setAlpha(1);
                mSeekProgressBar.setVisibility(View.VISIBLE);
                mSeekProgressBar.setAlpha(0);

                // A paused clip keeps its controls, so any pending auto-hide is dropped.
                mMsgHandler.removeMessages(MsgDefines.MSG_HIDE_SEEKBAR);
                mProgressBar.setVisibility(View.GONE);
                mCoverImage.setVisibility(View.GONE);
                break;
            case PlayState.STATE_PLAYING:
                // normal state
                // show pause button & seeks bar
                mPlayBtn.setImageResource(R.drawable.icon_stop);
                // Same views as in the stop state, but with the pause icon.
                setControlsVisible(true);
                mSeekBarLayout.setVisibility(View.VISIBLE);
                mSeekBarLayout.setAlpha(1);
                mSeekProgressBar.setVisibility(View.VISIBLE);
                mSeekProgressBar.setAlpha(0);

                // Arms the auto-hide. After 3000 ms, toggleSeekBar fades the controls out, leaving
                // the thin bar.
                mMsgHandler.sendEmptyMessageDelayed(MsgDefines.MSG_HIDE_SEEKBAR, HIDE_CONTROLS_DELAY);
                mProgressBar.setVisibility(View.GONE);
                mCoverImage.setVisibility(View.GONE);
                break;
            case PlayState.STATE_LOADING:
                // During a download, no control can be tapped, and only the spinner over the cover
                // shows.
                setControlsVisible(false);
                mSeekBarLayout.setVisibility(View.GONE);
                mSeekProgressBar.setVisibility(View.GONE);
                stopSeekAnimIfRunning();
                mProgressBar.setVisibility(View.VISIBLE);
                mCoverImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * In portrait only the play button shows. Landscape adds previous and next. Alphas are reset
     * to 1 to undo an earlier fade.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            if (isLandscape()) {
                mPlayBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.VISIBLE);
                mNextBtn.setVisibility(View.VISIBLE);
                mPlayBtn.setAlpha(1);
                mPreBtn.setAlpha(1);
                mNextBtn.setAlpha(1);
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.GONE);
                mNextBtn.setVisibility(View.GONE);
                mPlayBtn.setAlpha(1);
            }
            // The landscape time overlay is restored only while playing.
            if (mPlayState == PlayState.STATE_PLAYING && isLandscape()) {
                mLandscapeTimeLayout.setAlpha(1);
            }
        } else {
            // Hidden with GONE, so the alpha-0 tap check in onClick cannot be reached for these
            // buttons.
            mPlayBtn.setVisibility(View.GONE);
            mPreBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The thin bar's alpha serves as the fade state. At 0 the controls are showing and get faded
     * out; at 1 they are hidden and get faded back in. A value in between (during a fade) does
     * nothing.
     */
    private void toggleSeekBar() {
        if (!isSeekMode()) {
            return;
        }
        if (mSeekProgressBar.getAlpha() == 0) {
            animateSeekBar(true);
        } else if (mSeekProgressBar.getAlpha() == 1) {
            animateSeekBar(false);
        }
    }

    /**
     * Only the stop and playing states have a seek bar to fade.
     */
    private boolean isSeekMode() {
        if (mPlayState == PlayState.STATE_PLAYING || mPlayState == PlayState.STATE_STOP) {
            return true;
        }
        return false;
    }

    /**
     * Any pending hide is dropped first, so a manual toggle is not undone by a queued message.
     */
    private void animateSeekBar(boolean show) {
        mMsgHandler.removeMessages(MsgDefines.MSG_HIDE_SEEKBAR);
        AppLogger.error("mSeekAnimator", "seekMenuAnim.showSeekProgressBar:" + show);
        // Built once; later calls reuse it with new float values.
        if (mSeekAnimator == null) {
            mSeekAnimator = new ValueAnimator();
            mSeekAnimator.setDuration(FADE_DURATION);
            mSeekAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AppLogger.error("mSeekAnimator", "seekMenuAnim.end");
                    // If the state left seek mode during the fade, every faded view is restored to
                    // full alpha. setPlayState then decides what is visible.
                    if (!isSeekMode()) {
                        mSeekProgressBar.setAlpha(1);
                        mSeekBarLayout.setAlpha(1);
                        mLandscapeTimeLayout.setAlpha(1);
                        mPlayBtn.setAlpha(1);
                        mPreBtn.setAlpha(1);
                        mNextBtn.setAlpha(1);
                    }
                }
            });
            mSeekAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value drives the thin bar directly and everything else inversely. At
                    // 0.25 the thin bar is at 0.25 and the controls are at 0.75.
                    float value = (float) animation.getAnimatedValue();
                    AppLogger.info("mSeekAnimator", "value:" + value);
                    mSeekProgressBar.setAlpha(value);
                    mSeekBarLayout.setAlpha(1 - value);
                    mLandscapeTimeLayout.setAlpha(1 - value);
                    mPlayBtn.setAlpha(1 - value);
                    mPreBtn.setAlpha(1 - value);
                    mNextBtn.setAlpha(1 - value);
                }
            });
        }
        // end() jumps a running fade to its final value before restarting in the new direction, so
        // the alpha never resumes from a stale midpoint.
        if (mSeekAnimator.isRunning()) {
            mSeekAnimator.end();
        }
        // show true goes 0 to 1: it reveals the thin bar and hides the controls.
        if (show) {
            mSeekAnimator.setFloatValues(0f, 1f);
        } else {
            mSeekAnimator.setFloatValues(1f, 0f);
        }
        mSeekAnimator.start();
    }

    private void stopSeekAnimIfRunning() {
        // end() applies the final value and fires onAnimationEnd. Callers reach this in non-seek
        // states, so all alphas return to 1.
        if (mSeekAnimator != null && mSeekAnimator.isRunning()) {
            mSeekAnimator.end();
        }
    }

    // update download tags
    private boolean updateDownloadTags(MediaListBean bean) {

        // A local clip is always reported as downloaded, with the delete action.
        if (mIsLocalFile) {
            setActionText(R.string.videoplay_action_delete);
            mDownloadTagText.setVisibility(View.VISIBLE);
            mLandscapeTagText.setVisibility(View.VISIBLE);
            mDownloadTagText.setText(R.string.medialist_tag_downloaded);
            mLandscapeTagText.setText(R.string.medialist_tag_downloaded);
            return true;
        }

        // Online clip: cached means downloaded with the delete action. A download running and not
        // loading means the downloading tag with no action. Otherwise the download action shows
        // with no tag. The result is the cache membership.
        boolean isDownloaded = MediaListCache.getInstance().containsMedia(bean);
        if (isDownloaded) {
            setActionText(R.string.videoplay_action_delete);
            mDownloadTagText.setVisibility(View.VISIBLE);
            mLandscapeTagText.setVisibility(View.VISIBLE);
            mDownloadTagText.setText(R.string.medialist_tag_downloaded);
            mLandscapeTagText.setText(R.string.medialist_tag_downloaded);
        } else {
            if (mIsDownloading && !mIsLoading) {
                setActionText(0);
                mDownloadTagText.setVisibility(View.VISIBLE);
                mLandscapeTagText.setVisibility(View.VISIBLE);
                mDownloadTagText.setText(R.string.medialist_tag_downloading);
                mLandscapeTagText.setText(R.string.medialist_tag_downloading);
            } else {
                setActionText(R.string.videoplay_action_download);
                mDownloadTagText.setVisibility(View.GONE);
                mLandscapeTagText.setVisibility(View.GONE);
            }
        }
        return isDownloaded;
    }

    // set action text
    private void setActionText(int textResId) {
        // 0 hides the action in both the title bar and the landscape overlay. Any other value is a
        // string resource shown in both.
        if (textResId == 0) {
            mTitleBar.hideRightText();
            mLandscapeDownloadText.setVisibility(View.GONE);
        } else {
            mTitleBar.setRightText(textResId);
            mLandscapeDownloadText.setVisibility(View.VISIBLE);
            mLandscapeDownloadText.setText(textResId);
        }
    }

    // stop video playback
    private void stopVideo() {
        // Stops the tick chain first, so no tick reads a reset player. A reset returns the player
        // to idle, ready for a new data source.
        try {
            stopProgressTimer();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mProgressBar.setVisibility(View.GONE);
            // Cleared, so the next play tap goes through loadAndPlay instead of start.
            isPrepared = false;
            mMediaPlayer.reset();
            // Shows the 30-second default until the next clip is prepared.
            updateProgressBars(DEFAULT_MAX_SEEK, 0);
        } catch (Exception e) {
            e.printStackTrace();
            reportError("stopVideo", e);
        }
    }

    // playback based on file path
    private void playPath(String path) {
        // Resets the player first, so this works whatever state it was in. The file's descriptor
        // is passed to the player, and prepareAsync leads to onPrepared.
        try {
            mMediaPlayer.reset();
            LogUtils.error(LOG_TAG, "pathToPlay,,path====" + path);
            File pathFile = new File(path);
            if (pathFile.exists()) {
                FileInputStream inputStream = new FileInputStream(pathFile);
                mMediaPlayer.setDataSource(inputStream.getFD());
                mMediaPlayer.prepareAsync();
            } else {
                // A missing file only shows a toast. The play state is left as it was.
                ToastUtil.showTextToast(this, "车外视频文件不存在了");
            }

        } catch (Exception e) {
            ToastUtil.showTextToast(this, "播放异常");
            LogUtils.errorWithThrowable(LOG_TAG, "mediaPlayer exception", e);
            reportError("pathToPlay", e);
        }
    }

    /*
     * delete the loaded file, its media uri and its database record
     * */
    private void deleteRecord() {
        // Called when playing a freshly downloaded file fails. It removes the file at
        // mPlayingPath, the clip's content entry if it has a uri, and its database record by id.
        final MediaListBean bean = getCurrentBean();
        File file = new File(mPlayingPath);
        // 立即删除文件
        if (file.exists()) {
            file.delete();
        }

        if (!TextUtils.isEmpty(bean.getUri())) {
            getContext().getContentResolver().delete(Uri.parse(bean.getUri()), null, null);
        }

        DbManager.getInstance().deleteById(getContext(), bean.getId());
    }

    @Override
    protected void onDestroy() {
        // Stops the tick chain before the player is released.
        AppLogger.info(TAG, "onDestroy");
        stopProgressTimer();
        super.onDestroy();

        // Only the tag listener is removed here.
        MediaDownloadManager.getInstance().removeListener(fileDownloadListener);
        // A download still loading for this clip is cancelled when the page goes away.
        if (getCurrentBean() != null && mIsLoading) {
            MediaDownloadManager.getInstance().cancel(getCurrentBean().getPath());
        }
        if (mMediaPlayer != null) {
            try {
                // Stop, reset and release run on a separate thread, which also clears the field.
                new Thread() {
                    @Override
                    public void run() {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
                reportError("onDestroy", e);
            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the watermark setting whenever the page returns, if a clip is shown.
        if (getCurrentBean() != null) {
            updateWatermarkVisibility();
        }

        AppLogger.info(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.info(TAG, "onPause");
        LogUtils.info(LOG_TAG, "onPause");
        // Leaving the page pauses playback, so returning shows the paused state with its controls.
        pausePlayback();
    }

    @Override
    protected void onStop() {
        AppLogger.info(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.info(TAG, "onStart");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts the list back into PlayerManager, so initData finds it after recreation. Only the
        // index and the local flag go into the bundle.
        super.onSaveInstanceState(outState);
        AppLogger.info(TAG, "onSaveInstanceState");
        PlayerManager.getInstance().setMediaList(mMediaList);
        outState.putInt("position", mCurrentIndex.get());
        outState.putBoolean("islocal", mIsLocalFile);
    }

    // pause playback
    private void pausePlayback() {
        try {
            // Acts only while playing. A pause before preparation, or after completion, changes
            // nothing.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                stopProgressTimer();
                setPlayState(PlayState.STATE_STOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("playPause", e);
        }
    }

    // toggle play/pause on click
    private void togglePlay() {
        // Playing: pause and stop the ticks. Not playing and not prepared: load, or show a wait
        // toast while loading. Prepared: resume from the current position.
        if (mMediaList.isEmpty()) {
            return;
        }

        try {

            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    LogUtils.info(LOG_TAG, "pauseClickListener=========== pause");

                    mMediaPlayer.pause();
                    setPlayState(PlayState.STATE_STOP);
                    stopProgressTimer();
                } else {
                    LogUtils.info(LOG_TAG, "pauseClickListener=========== start");

                    if (!isPrepared) {
                        if (mIsLoading) {
                            ToastUtils.showToast(this, "车外视频获取中，请稍后");
                        } else {
                            loadAndPlay();
                        }
                        return;
                    }

                    LogUtils.info(LOG_TAG, " mediaPlayer.getDuration()=====" +
                            mMediaPlayer.getDuration() + "     " + mMediaPlayer.getCurrentPosition());

                    // At the end of the clip, playback restarts from 0. Because onCompletion
                    // leaves isPrepared true, a tap after completion lands here: 30000 ms of 30000
                    // seeks to 0 and resets the bars to 30 and 0.
                    if (mMediaPlayer.getCurrentPosition() >= mMediaPlayer.getDuration()) {
                        mMediaPlayer.seekTo(0);
                        updateProgressBars(mMediaPlayer.getDuration() / 1000, 0);
                    }
                    mMediaPlayer.start();
                    setPlayState(PlayState.STATE_PLAYING);
                    startProgressTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("onPauseClick", e);
        }
        // The analytics event is sent even if the try block threw.
        EventTracker.trackEventWithAttr("iov_app_player_play_ck",
                "landscape", "" + isLandscape());
    }

    // play previous item
    private void playPrevious() {
        // At index 0 this only shows a toast. Otherwise it steps back and immediately loads the
        // previous clip.
        if (mMediaList.isEmpty()) {
            return;
        }
        if (mCurrentIndex.get() <= 0) {
            ToastUtils.showToast(this, "已经是第一个了");
        } else {
            mCurrentIndex.decrementAndGet();
            refreshCurrent();
            loadAndPlay();

            // Redraws the tags once more after loadAndPlay, which may have started a download.
            MediaListBean bean = getCurrentBean();
            if (bean != null) {
                updateDownloadTags(bean);
            }
        }

        EventTracker.trackEventWithAttr("iov_app_player_pre_ck",
                "landscape", "" + isLandscape());
    }

    // play next item
    private void playNext() {
        // For an empty list, size-1 is -1, so index 0 is already at or past the end and only the
        // toast shows.
        if (mCurrentIndex.get() >= mMediaList.size() - 1) {
            ToastUtils.showToast(this, "已经是最后一个了");
        } else {
            mCurrentIndex.incrementAndGet();
            refreshCurrent();
            loadAndPlay();

            MediaListBean bean = getCurrentBean();
            if (bean != null) {
                updateDownloadTags(bean);
            }
        }
        EventTracker.trackEventWithAttr("iov_app_player_next_ck",
                "landscape", "" + isLandscape());
    }

    /**
     * Removing before posting keeps a single tick chain. The first tick comes after 500 ms.
     */
    private void startProgressTimer() {
        mUiHandler.removeCallbacks(timeRunable);
        mUiHandler.postDelayed(timeRunable, 500);
    }

    private void stopProgressTimer() {
        mUiHandler.removeCallbacks(timeRunable);
    }

    /**
     * Each tick converts milliseconds to whole seconds and re-posts itself. For example, duration
     * 65400 and position 12900 give max 65 and current 12, showing 00:12 played and 00:53
     * remaining.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            try {
                int duration = mMediaPlayer.getDuration();
                int current = mMediaPlayer.getCurrentPosition();
                updateProgressBars(duration / 1000, current / 1000);

                // The re-post is inside the try block, so an exception ends the tick chain until
                // startProgressTimer runs again.
                mUiHandler.postDelayed(timeRunable, 500);
            } catch (Exception e) {
                e.printStackTrace();
                reportError("timeRunable", e);
            }
        }
    };

    /**
     * False while the user drags, so ticks update the times but do not move the thumb.
     */
    private boolean updateProgress = true;
    /**
     * The thin bar mirrors every seek bar change, whether it comes from the user or from code.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtils.info(LOG_TAG, "onProgressChanged=====test");
            mSeekProgressBar.setProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtils.info(LOG_TAG, "onStartTrackingTouch=====");
            updateProgress = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Without a prepared player, the bar snaps back to the defaults and nothing is seeked.
            updateProgress = true;
            if (!isPrepared) {
                updateProgressBars(DEFAULT_MAX_SEEK, 0);
                return;
            }
            try {
                int progress = seekBar.getProgress();
                // Progress is in seconds. 12 seeks to 12300 ms. The remaining time uses the real
                // duration, so 65400 - 12000 = 53400 shows 00:53.
                mMediaPlayer.seekTo(progress * 1000 + 300);
                mPlayedText.setText(DateUtils.formatMillis(progress * 1000,
                        new SimpleDateFormat("mm:ss", Locale.getDefault())));
                mRemainText.setText(DateUtils.formatMillis(mMediaPlayer.getDuration()
                                - progress * 1000,
                        new SimpleDateFormat("mm:ss", Locale.getDefault())));
            } catch (Exception e) {
                e.printStackTrace();
                reportError("onStopTrackingTouch", e);
            }
        }
    };

    // update progress bar and time texts
    private void updateProgressBars(int max, int current) {
        // Both bars share the maximum, in seconds. The texts format seconds times 1000 as mm:ss.
        mSeekBar.setMax(max);
        mSeekProgressBar.setMax(max);
        // Skipped while dragging (see updateProgress).
        if (updateProgress) {
            mSeekBar.setProgress(current);
        }
        mPlayedText.setText(DateUtils.formatMillis(current * 1000,
                new SimpleDateFormat("mm:ss", Locale.getDefault())));
        mRemainText.setText(DateUtils.formatMillis((max - current) * 1000,
                new SimpleDateFormat("mm:ss", Locale.getDefault())));
    }

    // whether the path belongs to the current media
    private boolean isCurrentPath(String path) {
        // Download callbacks are keyed by the clip's remote path, so a match means the event
        // concerns the clip on screen.
        if (getCurrentBean() != null && getCurrentBean().getPath().equals(path)) {
            Log.e("download video", "url true=" + path);
            return true;
        }
        Log.e("download video", "url false" + path);
        return false;
    }

    //  download video listener
    private MediaDownloadListener downloadListener = new MediaDownloadListener() {
        @Override
        public void onSuccess(String baseUrl) {

            // Events for any other clip are ignored, since the user may have moved on.
            if (!isCurrentPath(baseUrl)) {
                return;
            }

            Log.d("loading video", "start");
            // mIsLoading blocks loadAndPlay and turns a play tap into a wait toast. The loading
            // state shows the spinner.
            mIsLoading = true;
            // 开始下载时显示加载中
            setPlayState(PlayState.STATE_LOADING);
        }

        @Override
        public void onProgress(int progress, int total, String baseUrl) {
            // Progress is only logged here; nothing on screen changes.
            Log.d("loading video", "progress = " + progress + " total=" + total);
        }

        @Override
        public void onComplete(String baseUrl, String path, long total, Uri uri) {

            if (!isCurrentPath(baseUrl)) {
                return;
            }

            // mHasDownload lets a later loadAndPlay play the existing file instead of downloading
            // again. mPlayingPath is kept for deleteRecord.
            mIsLoading = false;
            mHasDownload = true;
            Log.d("loading video", "success  path===" + path);
            if (isFinishing()) {
                return;
            }
            mPlayingPath = path;
            MediaListBean currentBean = getCurrentBean();

            //和当前播的相同才播放
            if (currentBean != null) {
                // Sets the source directly, without a reset. This expects the idle player left by
                // stopVideo in loadAndPlay; prepareAsync then leads to onPrepared and autoplay.
                if (baseUrl != null && baseUrl.equals(currentBean.getPath())) {
                    try {
                        mMediaPlayer.setDataSource(path);
                        mMediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        Log.d("loading video", "excep=" + e.getMessage());
                        // On failure: back to the init state, a tip, and removal of the downloaded
                        // file, its uri entry and its record, then error and analytics reports.
                        setPlayState(PlayState.STATE_INIT);
                        showTip("播放失败，请重试");
                        // 删除已下载的文件
                        deleteRecord();

                        reportError("loadingCallback.播放失败", e);
                        HashMap<String, Object> attrMap = new HashMap<>();
                        if (MainActivity.currentDevice != null) {
                            attrMap.put("device_sn", MainActivity.currentDevice.getDeviceId());
                        }
                        attrMap.put("message", "play error=" + e.getMessage() + " path=" + getCurrentBean().getPath());
                        EventTracker.trackEventWithAttrs("iov_car_video_play_fail_sw", attrMap);
                    }
                }
            }

        }


        @Override
        public void onFailure(String baseUrl, long current) {
            if (!isCurrentPath(baseUrl)) {
                return;
            }
            // The init state hides the spinner and shows the play icon again.
            setPlayState(PlayState.STATE_INIT);
            mIsLoading = false;
            if (isFinishing()) {
                return;
            }
            MediaListBean currentBean = getCurrentBean();
            if (currentBean != null) {
                if (baseUrl != null && baseUrl.equals(currentBean.getPath())) {
                    // The failure toast is shown through a worker task that posts back to the main
                    // looper.
                    ThreadPools.getWorkerPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(VideoPlayerActivity.this, R.string.dru_video_fail);
                                }
                            });
                        }
                    });
                }
            }
        }
    };

    // handles the hide-seekbar and delete-media messages
    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so pending delayed messages do not keep a closed activity alive.
         */
        WeakReference<VideoPlayerActivity> mReference;

        /**
         * Handler's no-argument constructor binds to the creating thread's looper. It is created
         * in onCreate, so messages sent from the delete worker run on the main thread.
         */
        public MessageHandler(VideoPlayerActivity activity) {
            mReference = new WeakReference<VideoPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the activity is gone or finishing are dropped.
            if (mReference == null || mReference.get() == null || mReference.get().isFinishing()) {
                return;
            }

            final VideoPlayerActivity activity = mReference.get();
            switch (msg.what) {
                case MsgDefines.MSG_HIDE_SEEKBAR:
                    activity.toggleSeekBar();
                    break;
                case MsgDefines.MSG_DELETE_MEDIA:
                    activity.refreshAfterChange();
                    break;
            }
        }
    }


    /**
     * True from onPrepared until stopVideo or onError. togglePlay, the seek listener and
     * surfaceCreated check it before using the player.
     */
    private boolean isPrepared=false;
   /**
    * Only logs. Returning false reports the info as not handled.
    */
   private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {
            LogUtils.info(LOG_TAG, "onInfo=====" + what);
            return false;
        }
    };

   /**
    * Every prepareAsync path ends here and plays at once. The bars get the duration in whole
    * seconds, for example 65400 ms gives 65.
    */
   private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                isPrepared = true;
                int max = mMediaPlayer.getDuration() / 1000;
                updateProgressBars(max, 0);

                mMediaPlayer.setLooping(false);
                mMediaPlayer.start();
                setPlayState(PlayState.STATE_PLAYING);
                startProgressTimer();
            } catch (Exception e) {
                e.printStackTrace();
                reportError("onPrepared", e);
            }
        }
    };

    /**
     * Stops the ticks, resets the thumb to 0 and shows the cover in the init state. isPrepared
     * stays true, so togglePlay restarts from 0.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                LogUtils.info(LOG_TAG, "onCompletionListener====================");
                stopProgressTimer();
                updateProgressBars(mMediaPlayer.getDuration() / 1000, 0);
                setPlayState(PlayState.STATE_INIT);
            } catch (Exception e) {
                e.printStackTrace();
                reportError("onCompletion", e);
            }
        }
    };

    /**
     * Reports the failure with the device id and path, clears isPrepared so the next tap reloads,
     * and returns to the init state.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            LogUtils.info(LOG_TAG, "WHAT========" + what + "=====extra====" + extra);

            HashMap<String, Object> attrMap = new HashMap<>();
            if (MainActivity.currentDevice != null) {
                attrMap.put("device_sn", MainActivity.currentDevice.getDeviceId());
            }
            attrMap.put("message", "play error,what=" + what + " extra=" + extra
                    + " path=" + (getCurrentBean() != null ? getCurrentBean().getPath() : ""));
            EventTracker.trackEventWithAttrs("iov_car_video_play_fail_sw", attrMap);
            ToastUtils.showToast(VideoPlayerActivity.this, "播放车外视频出错，请重试");
            stopProgressTimer();
            isPrepared = false;
            setPlayState(PlayState.STATE_INIT);

            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }
    };


    //上下的切换时对UI变化的控制
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs after a rotation with the new configuration already applied. A change from
        // landscape to portrait arms the gallery ignore flag before the layout scrolls the
        // gallery.
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = isLandscape();
        if (isLandscape) {
            mOldOriLandscape = true;
        } else {
            if (mOldOriLandscape) {
                mIgnoreGalleryScroll = true;
            }
            mOldOriLandscape = false;
        }
        AppLogger.info(TAG, "onConfigurationChanged：" + isLandscape);
        applyOrientationLayout();
    }

    /**
     * Apply layout for the current orientation.
     */
    private void applyOrientationLayout() {
        // Also reached from onCreate and refreshPage. With no clips, the page closes.
        if (mMediaList == null || mMediaList.isEmpty()) {
            finish();
            return;
        }

        boolean isLandscape = isLandscape();
        // Landscape: fullscreen, no title bar or gallery, the time overlay shown, a larger seek
        // bar area and text, a 68 dp play button and a larger watermark.
        if (isLandscape) {
            // hide status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mTitleBar.setVisibility(View.GONE);
            mGalleryLayout.setVisibility(View.GONE);
            mScrollTip.setVisibility(View.GONE);
            mLandscapeTimeLayout.setVisibility(View.VISIBLE);
            //show control menu
            mLandscapeTimeLayout.setAlpha(1);
            mChangeScreenBtn.setImageResource(R.drawable.video_play_ori_hengping);

            mSeekBarLayout.setPadding(DensityUtil.dp2px(this, 4), 0,
                    DensityUtil.dp2px(this, 4), 0);
            setBottomMargin(mSeekBarLayout, DensityUtil.dp2px(this, 12));
            mPlayedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.videoplay_seekbar_time_size_hengping));
            mRemainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.videoplay_seekbar_time_size_hengping));
            mSeekBar.setSelected(true);

            int playBtnSize = DensityUtil.dp2px(this, 68);
            setViewSize(mPlayBtn, playBtnSize, playBtnSize);

            // The watermark's parent must lay out with FrameLayout params for this cast to hold.
            FrameLayout.LayoutParams tmpForWaterLayoutParams = (FrameLayout.LayoutParams) mWaterMarkUi.getLayoutParams();
            tmpForWaterLayoutParams.width = DensityUtil.dp2px(this, 80);
            tmpForWaterLayoutParams.bottomMargin = DensityUtil.dp2px(this, 17);
            mWaterMarkUi.setLayoutParams(tmpForWaterLayoutParams);
        } else {
            // show status bar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Portrait: status bar back, title bar and gallery shown, compact sizes, a 52 dp play
            // button.
            mTitleBar.setVisibility(View.VISIBLE);
            mGalleryLayout.setVisibility(View.VISIBLE);
            mScrollTip.setVisibility(View.VISIBLE);
            mLandscapeTimeLayout.setVisibility(View.GONE);

            mChangeScreenBtn.setImageResource(R.drawable.video_play_ori_shuping);
            // Prev or next in landscape may have changed the index, so the gallery is scrolled
            // back to it. mIgnoreGalleryScroll keeps this scroll from triggering refreshCurrent.
            if (mCurrentIndex.get() >= 0 && mCurrentIndex.get() < mMediaList.size()) {
                mGallery.getSnapHelper().scrollToPosition(mCurrentIndex.get());
            }
            mSeekBarLayout.setPadding(0, 0, 0, 0);
            setBottomMargin(mSeekBarLayout, DensityUtil.dp2px(this, 0));
            mPlayedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.videoplay_seekbar_time_size_shuping));
            mRemainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.videoplay_seekbar_time_size_shuping));
            mSeekBar.setSelected(false);

            int playBtnSize = DensityUtil.dp2px(this, 52);
            setViewSize(mPlayBtn, playBtnSize, playBtnSize);

            FrameLayout.LayoutParams tmpForWaterLayoutParams = (FrameLayout.LayoutParams) mWaterMarkUi.getLayoutParams();
            tmpForWaterLayoutParams.width = DensityUtil.dp2px(this, 41);
            tmpForWaterLayoutParams.bottomMargin = DensityUtil.dp2px(this, 5);
            mWaterMarkUi.setLayoutParams(tmpForWaterLayoutParams);
        }

        // reset play state
        setPlayState(mPlayState);

        // reset video size
        updateVideoSize(isLandscape);
    }

    // update video size based on orientation
    private void updateVideoSize(boolean isLandscape) {
        // Landscape fills the screen. Portrait uses a fixed 375:211 box, so 1080 px of width gives
        // 1080*211/375 = 607 px of height (integer division).
        if (isLandscape) {
            setViewSize(mSurfaceView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            setViewSize(mSurfaceView,
                    ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 211 / 375);
        }
    }

    // set view size
    private void setViewSize(View view, int width, int height) {
        // Reuses existing params so their other fields, such as margins, are kept. Only a view
        // without params gets plain new ones.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        view.setLayoutParams(params);
    }

    // set bottom margin
    private void setBottomMargin(View view, int bottomMargin) {
        // Changes the existing margin params in place and does not call setLayoutParams. The
        // params must be MarginLayoutParams for the cast.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params != null) {
            params.bottomMargin = bottomMargin;
        }
    }


    // surface callback
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The display is attached whenever a surface appears. If a clip is already prepared,
            // the bars are refreshed and the player seeks to its current position.
            LogUtils.info(LOG_TAG, "surfaceCreated=====");
            try {
                mMediaPlayer.setDisplay(holder);
                if (isPrepared) {
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    int max = mMediaPlayer.getDuration() / 1000;
                    updateProgressBars(max, currentPosition / 1000);
                    mMediaPlayer.seekTo(currentPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportError("surfaceCreated", e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Only logged; size changes need no action here.
            LogUtils.info(LOG_TAG, "surfaceChanged=====");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only logged; the player keeps its state until stopVideo or onDestroy.
            LogUtils.info(LOG_TAG, "surfaceDestroyed=====");
        }
    }

    /**
     * isPlay is true from loadAndPlay (download, then play) and false from requestDownload (save
     * only). Tags are redrawn right away from the flags set by the caller.
     */
    private void startDownload(MediaListBean bean, boolean isPlay) {
        mPlayer.onPlayRequested(bean, isPlay);
        updateDownloadTags(bean);
    }

    /**
     * Report error
     *
     * @param name name
     * @param e    throwable
     */
    private void reportError(String name, Throwable e) {
        // The error name is the class name, followed by ": message" when a message exists. The
        // location string identifies the method that caught it.
        String exceptionClassName = e.getClass().getName();
        String errorMsg = e.getLocalizedMessage();
        String errorName = null;
        if (errorMsg == null) {
            errorName = exceptionClassName;
        } else {
            errorName = exceptionClassName + ": " + errorMsg;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("location", name);
        EventTracker.trackError("VideoPlayer", errorName, exceptionClassName, errorMsg, params);
    }

    /**
     * Second download listener, which keeps the tags current and plays a saved clip by its content
     * uri.
     */
    private MediaDownloadListener fileDownloadListener = new MediaDownloadListener() {
        @Override
        public void onSuccess(String baseUrl) {

            // On a start for the current clip, redraws the tags, which show downloading while
            // mIsDownloading is set.
            if (!isCurrentPath(baseUrl)) {
                return;
            }
            AppLogger.info(TAG, "onStart:" + baseUrl);
            MediaListBean mediaListBean = getCurrentBean();
            if (mediaListBean != null && baseUrl != null && baseUrl.equals(mediaListBean.getPath())) {
                updateDownloadTags(mediaListBean);
            }
        }

        @Override
        public void onProgress(int max, int progress, String baseUrl) {
            // Progress is only logged.
            AppLogger.info(TAG, "onProgress:" + max + "total =  baseUrl = " + baseUrl);
        }

        @Override
        public void onComplete(String baseUrl, String path, long cost, Uri uri) {

            if (!isCurrentPath(baseUrl)) {
                return;
            }

            // Clears the downloading flag before the tags are redrawn.
            mIsDownloading = false;
            AppLogger.info(TAG, "onSuccess:" + baseUrl);
            MediaListBean mediaListBean = getCurrentBean();
            if (mediaListBean != null && baseUrl != null && baseUrl.equals(mediaListBean.getPath())) {
                updateDownloadTags(mediaListBean);
            }
            // The content uri is stored on the bean, so later plays and covers use it. If the
            // player is not playing, the clip starts from that uri.
            if (uri != null) {
                mediaListBean.setUri(uri.toString());
                // play the downloaded video if nothing is playing
                if (!mMediaPlayer.isPlaying()) {
                    playUri(uri);
                }
            }
        }

        @Override
        public void onFailure(String baseUrl, long cost) {

            if (!isCurrentPath(baseUrl)) {
                return;
            }

            // After a failure the tags return to the download action, and a toast with an icon
            // asks the user to retry.
            mIsDownloading = false;
            AppLogger.info(TAG, "onFailure:" + baseUrl);
            MediaListBean mediaListBean = getCurrentBean();
            if (mediaListBean != null && baseUrl != null && baseUrl.equals(mediaListBean.getPath())) {
                updateDownloadTags(mediaListBean);
                ToastUtil.showToastWithIcon(VideoPlayerActivity.this, R.drawable.icon_toast_hint,
                        "车外视频下载失败,请重试");
            }
        }
    };
}
