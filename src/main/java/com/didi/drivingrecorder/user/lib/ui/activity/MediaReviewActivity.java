/*
 * Plays recorded videos from a media list one at a time, with a gallery strip for choosing the
 * item and one MediaPlayer drawing into a SurfaceView. Selecting an item stops playback, restores
 * the idle controls and loads a cover thumbnail from the server. Pressing start either prepares a
 * local file at once or waits for MediaDownloadManager's playback fetch to finish. The fields
 * currentBean, prepared and downloadTask are shared by these callbacks: currentBean filters out
 * results for other items, prepared gates seeking and surface restore, and downloadTask names the
 * fetch that can still be cancelled. Rotation switches between a portrait layout and a fullscreen
 * landscape one.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.dr.util.AppLogger;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.utils.ToastUtil;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadListener;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.adapter.MediaListAdapter;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Full-screen review of one item from a media list, with a gallery to switch items. It plays a
 * local copy of the video, fetching it first for playback if needed, and it offers a separate
 * background download; both go through MediaDownloadManager.
 */
public class MediaReviewActivity extends BaseActivity2 {

    private ProgressBar loadProgressBar;
    private ImageView coverView, startButton;
    private SurfaceView surfaceView;
    private View actionView;

    private TextView dayText, timeText, downloadButton, reviewDownloadText,bottomText;
    private RelativeLayout backLayout;
    private ImageView backButton;
    private RelativeLayout hintLayout;
    private LinearLayout videoLayout;
    private Gallery videoGallery;
    private SeekBar playSeekBar;
    private ImageView stopButton, fullButton;
    private Titlebar titlebar;
    private ArrayList<MediaListBean> mediaList;
    private MediaListAdapter adapter;
    private MediaListBean currentBean;
    /**
     * Index of the selected gallery item. It is saved in the instance state and updated on every
     * gallery selection.
     */
    private int selectPosition;
    private MediaPlayer mediaPlayer;
    /**
     * Set true only in onPrepared, and cleared by prepareVideo and by the error listener. While it
     * is false, seeking is ignored and SurfaceCallback does not touch the playback position.
     */
    private boolean prepared = false;
    private PlayProgressHandler progressHandler;
    /** The item being fetched for playback, or null. */
    private MediaListBean downloadTask;

    @Override
    public boolean isOptionEnabled() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_video_review);

        // Saved state takes precedence over the launch intent, so a recreated screen returns to
        // the last selected item. If neither source holds a list, mediaList stays null and
        // selectPosition stays 0.
        Intent intent = getIntent();
        if (savedInstanceState != null && savedInstanceState.containsKey("media_list")) {  // 从savedInstanceState中取数据
            selectPosition = savedInstanceState.getInt("select_position");
            mediaList = (ArrayList<MediaListBean>) savedInstanceState.getSerializable("media_list");
        } else if (intent != null) {
            selectPosition = intent.getIntExtra("select_position", 0);
            mediaList = (ArrayList<MediaListBean>) intent.getSerializableExtra("media_list");
        }
        // initListeners attaches listeners to views found by initViews, so the two calls must run
        // in this order.
        initViews();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("select_position", selectPosition);
        outState.putSerializable("media_list", mediaList);
    }

    private void initViews() {
        videoGallery = findViewById(R.id.video_review_gallery);
        titlebar = findViewById(R.id.titlebar);
        dayText = findViewById(R.id.video_tv_day);
        timeText = findViewById(R.id.video_tv_time);
        reviewDownloadText = findViewById(R.id.download_review);
        actionView = findViewById(R.id.video_action_view);
        playSeekBar = findViewById(R.id.video_play_seekbar);
        loadProgressBar = findViewById(R.id.video_play_load_progressbar);
        stopButton = findViewById(R.id.video_play_stop);
        fullButton = findViewById(R.id.video_play_full);
        startButton = findViewById(R.id.video_play_start);
        coverView = findViewById(R.id.video_cover);
        surfaceView = findViewById(R.id.surfaceview);
        hintLayout = findViewById(R.id.video_hint_layout);
        bottomText = findViewById(R.id.video_tv_bottom);
        videoLayout = findViewById(R.id.layout_video);

        backLayout = findViewById(R.id.back_layout);
        backButton = findViewById(R.id.back);


        downloadButton = findViewById(R.id.download);
        // Both download labels share one listener, so tapping either one starts the same kept
        // download.
        downloadButton.setOnClickListener(downloadClickListener);

        reviewDownloadText.setOnClickListener(downloadClickListener);


        // In portrait the video area is two-thirds of the screen width tall; a 1080 px wide screen
        // gives 720 px. onConfigurationChanged repeats this calculation when the screen returns to
        // portrait.
        RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        mLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLP.height = ScreenUtils.getScreenWidth(this) * 2 / 3;
        videoLayout.setLayoutParams(mLP);


        backButton.setOnClickListener(backClickListener);


    }

    private void initListeners() {

        // the fetch for playback reports to downloadCallback, the background downloads to downloadListener
        MediaDownloadManager.getInstance().setMainListener(downloadCallback);
        MediaDownloadManager.getInstance().addListener(downloadListener);

        progressHandler = new PlayProgressHandler();
        // One player serves every item. It is reset before each new source and released in
        // onDestroy.
        mediaPlayer = new MediaPlayer();
        // The player gets its display only when the surface is created; see SurfaceCallback.
        surfaceView.getHolder().addCallback(new SurfaceCallback());

        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        surfaceView.setOnTouchListener(touchListener);

        adapter = new MediaListAdapter(this, mediaList);
        videoGallery.setAdapter(adapter);
        // currentBean is assigned only in itemSelectedListener, so it stays null until the gallery
        // reports a selection.
        videoGallery.setSelection(selectPosition);
        videoGallery.setOnItemSelectedListener(itemSelectedListener);

        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start button stays hidden while loading, and hideControls or resetItemView
                // show it again.
                startButton.setVisibility(View.GONE);
                loadVideo();
            }
        });

        fullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pause and resume. Pausing stops the once-a-second progress tick,
                // and resuming restarts it through showControls.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    progressHandler.stopTimer();
                    stopButton.setImageResource(R.drawable.icon_video_play);
                } else {
                    mediaPlayer.start();
                    progressHandler.showControls();
                    stopButton.setImageResource(R.drawable.icon_video_stop);
                }


            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The seek bar counts whole seconds, because the handler sets its max to the
                // duration divided by 1000. Progress 42 therefore seeks to 42000 ms. Seeks are
                // applied only while the video is prepared and playing.
                if (!prepared) {
                    return;
                }

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int seek_progress = seekBar.getProgress();
                    Log.e("xc", "onProgressChanged:" + seek_progress);
                    mediaPlayer.seekTo(seek_progress * 1000);
                }
            }
        });
    }

    private void loadVideo() {

        String pathToPlay = FileUtil.getMediaFilePath(currentBean, getApplicationContext());
        boolean downloaded = MediaListCache.getInstance().containsMedia(currentBean);
        // A file at the local path is not enough; the media cache must also hold it as downloaded.
        // Otherwise MediaDownloadManager fetches it for playback, and downloadCallback.onComplete
        // calls prepareVideo with the saved path.
        if (new File(pathToPlay).exists() && downloaded) {
            LogUtils.debug("ljx", "online  downloaded,mediaListBean.getPath()===" + currentBean.getPath());
            playPath(pathToPlay);
        } else {
            // The item is recorded so that prepareVideo or onDestroy can cancel this fetch.
            downloadTask = currentBean;
            loadProgressBar.setVisibility(View.VISIBLE);
            loadProgressBar.setProgress(0);
            // No listener is passed, so progress and the result arrive through downloadCallback.
            MediaDownloadManager.getInstance().download(currentBean, null, true);

        }
    }

    /**
     * Returns the current item to its idle state: date and time labels, start button and cover
     * shown, progress and action views hidden, player stopped if playing, and download labels
     * refreshed. It does nothing while no item is selected. Unlike loadCover, it leaves the seek
     * bar where it is.
     */
    private void resetItemView() {
        if (currentBean == null) {
            return;
        }
        dayText.setText(DateUtils.formatDay(currentBean.getCreateTime()));
        timeText.setText(DateUtils.formatMillis(currentBean.getCreateTime(), DateUtils.timeFormat));
        startButton.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        stopButton.setImageResource(R.drawable.icon_video_stop);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        updateDownloadState(currentBean);
    }

    /**
     * Puts the item's views in the same idle state as resetItemView and also zeros the seek bar.
     * It then loads the thumbnail from the server's mediapic endpoint for the item's path. Glide's
     * DATA disk cache keeps the fetched bytes, so the same cover is not downloaded again. The
     * placeholder is shown while loading and on error.
     */
    private void loadCover() {
        if (currentBean == null) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        dayText.setText(DateUtils.formatDay(currentBean.getCreateTime()));
        timeText.setText(DateUtils.formatMillis(currentBean.getCreateTime(), DateUtils.timeFormat));
        playSeekBar.setProgress(0);
        startButton.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        stopButton.setImageResource(R.drawable.icon_video_stop);

        String url = ServerConfig.getBaseUrl() + "file/mediapic?path=" + currentBean.getPath() + "&kind=1";
        Glide.with(getApplicationContext())
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.placeholder_big)
                .error(R.drawable.placeholder_big)
                .into(coverView);
    }

    /**
     * The player is bound to each new surface when it is created. If a video is already prepared,
     * seeking to the current position redraws that frame on the new surface. Destroying the
     * surface only logs.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.e("xc", "surfaceCreated=====");
            mediaPlayer.setDisplay(surfaceHolder);
            if (prepared) {
                int position = mediaPlayer.getCurrentPosition();
                mediaPlayer.seekTo(position);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            Log.e("xc", "surfaceChanged=====");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.e("xc", "surfaceDestroyed=====");
        }
    }

    /**
     * Called when the playback fetch completes, with the saved file path. Clearing downloadTask
     * here keeps onDestroy from cancelling that path later. The player is then reset to its idle
     * state, because setDataSource is valid only there. The file descriptor is opened and
     * prepareAsync is called, and preparedListener starts playback. If opening the file or setting
     * the source throws, hideControls shows the start button and cover again.
     */
    private void prepareVideo(String videoPath) {

        if (downloadTask != null) {
            MediaDownloadManager.getInstance().cancel(downloadTask.getPath());
            downloadTask = null;
        }

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        prepared = false;
        mediaPlayer.reset();


        try {
            Log.e("xc", "mediaPlayer load video path = " + videoPath);
            FileInputStream fis = new FileInputStream(new File(videoPath));  // 本地文件
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("xc", "mediaPlayer exception", e);
            progressHandler.hideControls();
        } catch (Exception e) {
            Log.e("xc", "mediaPlayer exception", e);
            progressHandler.hideControls();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * hideControls removes any queued progress tick, so handleMessage cannot run against a player
     * that has been released. The background-download listener is removed and any pending playback
     * fetch is cancelled before the player is freed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressHandler.hideControls();

        MediaDownloadManager.getInstance().removeListener(downloadListener);
        if (downloadTask != null) {
            MediaDownloadManager.getInstance().cancel(downloadTask.getPath());
            downloadTask = null;
        }


        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            // Nulling the field makes the later null checks skip the player.
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Portrait brings back the title bar, hint, gallery and bottom text, hides the back layout and
     * restores the two-thirds height. Landscape hides those views, shows the back layout and lets
     * the video area fill its parent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppLogger.debug("ljx", "newConfig.getLayoutDirection()====" + newConfig.getLayoutDirection());
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            titlebar.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            videoGallery.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            mLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLP.height = ScreenUtils.getScreenWidth(this) * 2 / 3;
            videoLayout.setLayoutParams(mLP);


        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreen(true);
            titlebar.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
            videoGallery.setVisibility(View.GONE);
            bottomText.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            mLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(mLP);
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN in the window attributes, which hides or shows the status
     * bar. Entering fullscreen also adds FLAG_LAYOUT_IN_SCREEN, and leaving it clears
     * FLAG_LAYOUT_NO_LIMITS.
     */
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * In landscape, Back rotates the screen to portrait instead of finishing the activity.
     * Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isLandscape()) {
            toggleOrientation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * After either call the activity stays locked to the requested orientation and no longer
     * follows the sensor.
     */
    private void toggleOrientation() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Plays a file already held as downloaded. It resets the player and prepares it
     * asynchronously, so preparedListener starts playback. It leaves downloadTask and prepared as
     * they are, and exceptions are only logged.
     */
    private void playPath(String pathToPlay) {


        try {
            mediaPlayer.reset();
            LogUtils.debug("ljx", "pathToPlay,,path====" + pathToPlay);
            FileInputStream fis = new FileInputStream(new File(pathToPlay));
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtils.errorWithThrowable("ljx", "mediaPlayer exception", e);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ljx", "mediaPlayer exception", e);
        }
    }

    /**
     * Runs on the main looper, so the posted runnables and handleMessage touch views on the UI
     * thread. A single message type repeats every 1000 ms to move the seek bar.
     */
    private class PlayProgressHandler extends Handler {
        private int playProgress, maxProgress;
        private final int messageWhat = 1;
        private final int intervalMillis = 1000;

        public PlayProgressHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Hides the start button, cover and load bar, then restarts the tick. Removing queued
         * messages first keeps exactly one tick pending, so repeated calls do not speed up the
         * updates.
         */
        public void showControls() {
            post(new Runnable() {
                @Override
                public void run() {
                    startButton.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    loadProgressBar.setVisibility(View.GONE);
                }
            });
            removeMessages(messageWhat);
            sendEmptyMessageDelayed(messageWhat, intervalMillis);
        }

        /**
         * Shows the start button and cover, hides the action view, and stops the tick.
         */
        public void hideControls() {
            post(new Runnable() {
                @Override
                public void run() {
                    startButton.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    actionView.setVisibility(View.GONE);
                }
            });
            removeMessages(messageWhat);
        }

        public void stopTimer() {
            removeMessages(messageWhat);
        }

        /**
         * Reads the position and duration in milliseconds and converts them to whole seconds. For
         * example, 65400 ms of 180000 ms sets the seek bar to 65 of 180. Each message queues the
         * next one, so the tick continues until showControls, hideControls or stopTimer removes
         * it.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            playProgress = playProgress + 1;
            Log.e("xc", "playProgress=" + playProgress + "  maxProgress:" + maxProgress);

            playProgress = mediaPlayer.getCurrentPosition() / 1000;
            maxProgress = mediaPlayer.getDuration() / 1000;
            playSeekBar.setMax(maxProgress);
            playSeekBar.setProgress(playProgress);
            sendEmptyMessageDelayed(messageWhat, intervalMillis);
        }

    }

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer player, int i, int i1) {
            Log.e("xc", "onInfo=====" + i);
            return false;
        }
    };

    /**
     * A touch during playback reveals the action view, which hideControls or resetItemView hide
     * again. Returning false leaves the event unconsumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                actionView.setVisibility(View.VISIBLE);
            }
            return false;
        }
    };


    /**
     * On each selection the tick stops, the position is recorded for the saved state and
     * currentBean switches to the new item. The views are then reset and the cover is loaded.
     * Playback does not start until the start button is pressed.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            progressHandler.hideControls();
            selectPosition = position;
            currentBean = adapter.getBean(position);
            resetItemView();
            loadCover();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Callbacks of MediaDownloadManager's fetch for playback (its main listener). Results are
     * dropped once the screen is finishing or when they are for an item other than the one now
     * selected.
     */
    private MediaDownloadListener downloadCallback = new MediaDownloadListener() {
        @Override
        public void onSuccess(String path) {

        }

        @Override
        public void onFailure(String path, long fileSize) {
            Log.e("xc", "==========onFailure==========");
            if (isFinishing()) {
                Log.e("xc", "success but destroyed path===" + path);
                return;
            }

            if (!path.equals(currentBean.getPath())) {
                Log.e("xc", "success but destroyed path===" + path);
                return;
            }
            loadProgressBar.setVisibility(View.GONE);
            // Without a connection the user sees the not-connected message; otherwise the general
            // video failure message is shown.
            if (!ConnectState.getInstance().isConnected()) {
                ToastUtils.showToast(MediaReviewActivity.this, R.string.dru_connect_not);
                return;
            }

            ToastUtils.showToast(MediaReviewActivity.this, R.string.dru_video_fail);
        }

        @Override
        public void onProgress(int progress, int fileSize, String key) {
            if (isFinishing()) {
                return;
            }

            // The bar is updated only while the current item is the one being fetched.
            if (key.equals(ServerConfig.getMediaUrl(currentBean.getPath()))) {
                loadProgressBar.setVisibility(View.VISIBLE);
                // The 100L forces long arithmetic, so large files cannot overflow an int. For
                // example, 3000000 of 12000000 bytes gives 25. A zero size shows 0 instead of
                // dividing by zero.
                loadProgressBar.setProgress(fileSize > 0 ? (int) (progress * 100L / fileSize) : 0);
            }

        }

        @Override
        public void onComplete(String path, String realPath, long fileSize, Uri uri) {
            Log.e("xc", "success  path===" + realPath);
            if (isFinishing()) {
                Log.e("xc", "success but destroyed path===" + realPath);
                return;
            }

            if (!path.equals(currentBean.getPath())) {
                Log.e("xc", "success but destroyed path===" + realPath);
                return;
            }
            loadProgressBar.setVisibility(View.GONE);
            // path identifies the item and realPath is where the file was saved; realPath is the
            // one played.
            prepareVideo(realPath);
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.e("xc", "start====================mediaPlayer.getDuration()=="+mediaPlayer.getDuration()+"====mediaPlayer.getCurrentPosition()=="+mediaPlayer.getCurrentPosition());
            // Looping is off so that the completion listener fires at the end of the video.
            prepared = true;
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            progressHandler.showControls();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            Log.e("xc", "onCompletionListener====================");
            // At the end of a video the idle controls return, and the screen leaves landscape for
            // portrait.
            progressHandler.hideControls();
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            Log.e("xc", "WHAT========"+what+"=====extra===="+extra);
            ToastUtils.showToast(MediaReviewActivity.this,"播放视频出错，请重试");
            // Clearing prepared stops the seek bar and SurfaceCallback from using the player.
            // Returning false means MediaPlayer also calls the completion listener, which restores
            // the idle controls.
            prepared = false;
            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("ljx", "onPause");

        // Playback is paused when the activity goes to the background and is not resumed in
        // onResume; the user resumes it with stopButton.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            progressHandler.stopTimer();
            stopButton.setImageResource(R.drawable.icon_play);
        }

    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rotating to portrait lets onConfigurationChanged restore the portrait layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tap is ignored when no item is selected, when the cache already holds the item,
            // or when the manager already has its path queued.
            if (currentBean == null) {
                return;
            }
            boolean downloaded = MediaListCache.getInstance().containsMedia(currentBean);
            if (downloaded) {
                return;
            }
            if (MediaDownloadManager.getInstance().containsPath(currentBean.getPath())) {
                return;
            }

            {
                EventTracker.trackEvent("car_recorder_localvideo_normal_ck");
                // The false flag and the explicit downloadListener mark this as a kept download,
                // unlike the playback fetch. The labels are refreshed right away, so they show the
                // downloading state.
                MediaDownloadManager.getInstance().download(currentBean, downloadListener, false);
                updateDownloadState(currentBean);
                sendDownloadCountUpdate();
            }

        }
    };

    /**
     * Callbacks of MediaDownloadManager's downloads to keep. Progress refreshes only the download
     * labels; failure and completion refresh the item through resetItemView, which also stops a
     * playing video and shows the start button again.
     */
    private MediaDownloadListener downloadListener = new MediaDownloadListener() {
        @Override
        public void onProgress(int progress, int fileSize, String key) {
            if (isFinishing()) {
                return;
            }
            if (currentBean != null) {
                updateDownloadState(currentBean);
            }
        }

        @Override
        public void onFailure(String path, long fileSize) {
            if (isFinishing()) {
                return;
            }
            // An empty path skips the item check, so the failure message is still shown.
            if (!TextUtils.isEmpty(path) && !path.equals(currentBean.getPath())) {
                Log.e("xc", "success but destroyed path===" + path);
                return;
            }
            ToastUtil.showToastWithIcon(MediaReviewActivity.this, R.drawable.icon_toast_hint, "视频下载失败,请重试");
            resetItemView();

        }

        @Override
        public void onComplete(String path, String realPath, long fileSize, Uri uri) {
            if (isFinishing()) {
                return;
            }

            if (!path.equals(currentBean.getPath())) {
                Log.e("xc", "success but destroyed path===" + path);
                return;
            }
            ToastUtil.showToastWithIcon(MediaReviewActivity.this, R.drawable.icon_toast_ok, "已下载至\"桔视记录仪\"");
            resetItemView();
        }

        @Override
        public void onSuccess(String path) {

        }
    };

    private void sendDownloadCountUpdate() {
        // The intent carries no extras; only its action signals that the download count changed.
        Intent intentCountUpdate = new Intent("medialist_update_download_count");
        sendBroadcast(intentCountUpdate);
    }

    /**
     * Shows one of three states on both download labels: downloaded when MediaListCache holds the
     * item, downloading when MediaDownloadManager has its path, and otherwise ready to download.
     * The downloaded check returns early, so it takes precedence.
     */
    private void updateDownloadState(MediaListBean dataBean) {
        boolean downloaded = MediaListCache.getInstance().containsMedia(dataBean);

        LogUtils.debug("ljx", "downloaded=========" + downloaded);

        if (downloaded) {
            downloadButton.setText(getString(R.string.dru_media_downloaded));
            downloadButton.setBackgroundResource(R.drawable.bg_download_downloaded);
            downloadButton.setTextColor(getResources().getColor(R.color.video_download_downloaded));

            reviewDownloadText.setText(getString(R.string.dru_media_downloaded));
            reviewDownloadText.setBackgroundResource(R.drawable.bg_download_downloaded);
            reviewDownloadText.setTextColor(getResources().getColor(R.color.video_download_downloaded));
            return;
        }
        boolean downloading = MediaDownloadManager.getInstance().containsPath(dataBean.getPath());

        downloadButton.setBackgroundResource(R.drawable.bg_download_undownload);
        downloadButton.setTextColor(getResources().getColor(R.color.video_download_undownloaded));

        reviewDownloadText.setBackgroundResource(R.drawable.bg_download_undownload);
        reviewDownloadText.setTextColor(getResources().getColor(R.color.video_download_undownloaded));

        LogUtils.debug("ljx", "downloading=========" + downloading);
        if (downloading) {
            downloadButton.setText(getString(R.string.dru_media_downloading));
            reviewDownloadText.setText(getString(R.string.dru_media_downloading));
        } else {
            downloadButton.setText(getString(R.string.dru_media_todownload));
            reviewDownloadText.setText(getString(R.string.dru_media_todownload));
        }
    }

}
