/*
 * Plays videos from a shared media list one at a time and lets the user step to the previous or
 * next entry. onCreate reads the list from MediaListHolder and a clamped index, wires the
 * controls, then calls playCurrent. playCurrent either plays a file already on disk or starts a
 * DownloadTask, whose downloadPlayCallback hands the fetched file to the MediaPlayer. The
 * prepared, completion and error listeners keep isPrepared, the play icon and a 500 ms main-thread
 * progress loop in step. A second listener, registered with DownloadManager in onCreate and
 * removed in onDestroy, keeps the save button and toasts in step for the entry on screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.didi.dr.util.Toast2;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.IconToast;
import com.didi.drivingrecorder.user.lib.util.MediaPathHelper;
import com.didi.drivingrecorder.user.lib.util.DateUtil;
import com.didi.drivingrecorder.user.lib.util.DebugLog;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.biz.media.MediaListHolder;
import com.didi.drivingrecorder.user.lib.biz.local.DownloadedFileChecker;
import com.didi.drivingrecorder.user.lib.biz.download.DownloadCallback;
import com.didi.drivingrecorder.user.lib.biz.download.DownloadManager;
import com.didi.drivingrecorder.user.lib.biz.download.DownloadTask;
import com.didi.drivingrecorder.user.lib.biz.connect.ConnectManager;
import com.didi.drivingrecorder.user.lib.biz.stats.StatsTracker;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VideoPlayerActivity extends BaseActivity {

    /**
     * Comes from the MediaListHolder singleton, not the intent. Every handler reads
     * mediaList.get(position), so position must stay within 0 to size-1.
     */
    private ArrayList<MediaListBean> mediaList;
    private int position;
    /**
     * When true, each entry's getPath is a device file that is played directly and the save button
     * is hidden. When false, the saved copy is played or the video is downloaded first.
     */
    private boolean isLocal = false;
    private ImageView playButton;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    /**
     * Bound to the main looper, so progressUpdater and the cover-hiding runnable touch views on
     * the UI thread.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Set only in onPrepared, and cleared by playCurrent and errorListener. The play button and
     * the seek bar check it before they call start or seekTo.
     */
    private boolean isPrepared=false;
    private View surfaceCover;
    private TextView downloadButton;
    private ProgressBar progressBar;
    private SeekBar timeline;
    private TextView remainTimeText;
    private TextView playedTimeText;
    private RelativeLayout menuLayout;
    private ImageView backButton;
    private ImageView preButton;
    private ImageView nextButton;
    /**
     * The playback fetch for the current entry only; user-requested saves go through
     * DownloadManager instead. It is cancelled and nulled on every entry switch and in onDestroy.
     */
    private DownloadTask downloadTask;

    /**
     * position and isLocal come from the launching intent's extras. The savedInstanceState
     * argument is not read.
     */
    private void loadArguments(Bundle savedInstanceState){
        Bundle bundle=getIntent().getExtras();
        mediaList=(ArrayList<MediaListBean>) MediaListHolder.getInstance().getMediaList();
        // With no list the activity finishes and returns before position is set. onCreate repeats
        // this check so it never indexes an empty list.
        if(mediaList==null || mediaList.isEmpty()){
            finish();
            return;
        }

        // Clamps the index into range. For example, with 5 entries a requested 7 becomes 4 and -2
        // becomes 0.
        position=bundle.getInt("position",0);
        if(position<0){
            position=0;
        }
        if(position>=mediaList.size()){
            position=mediaList.size()-1;
        }

        isLocal=bundle.getBoolean("islocal",false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.init(this);
        setContentView(R.layout.activity_videoplayer);
        loadArguments(savedInstanceState);
        // finish() does not stop onCreate, so this return skips view setup and playCurrent when
        // loadArguments found no list.
        if(mediaList==null || mediaList.isEmpty()){
            return;
        }
        // Paired with removeCallback in onDestroy, so the DownloadManager singleton does not keep
        // notifying this activity after it is gone.
        DownloadManager.getInstance().addCallback(downloadListener);

        backButton=(ImageView)findViewById(R.id.back);
        surfaceCover=findViewById(R.id.surfaceview_cover);
        surfaceView=(SurfaceView) findViewById(R.id.surfaceview);
        downloadButton= (TextView) findViewById(R.id.download);
        preButton=(ImageView)findViewById(R.id.pre);
        playButton=(ImageView)findViewById(R.id.play);
        nextButton=(ImageView)findViewById(R.id.next);
        playedTimeText=(TextView)findViewById(R.id.media_played);
        remainTimeText=(TextView)findViewById(R.id.media_play_remain);
        timeline=(SeekBar)findViewById(R.id.timeline);
        progressBar= (ProgressBar) findViewById(R.id.progressbar);
        menuLayout= (RelativeLayout) findViewById(R.id.menu);

        backButton.setOnClickListener(backClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        preButton.setOnClickListener(preClickListener);
        playButton.setOnClickListener(playClickListener);
        nextButton.setOnClickListener(nextClickListener);
        timeline.setOnSeekBarChangeListener(seekBarListener);

        // Created before playCurrent, which calls reset on it without a null check.
        mediaPlayer=new MediaPlayer();
        //拿到holder,添加回调
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        surfaceView.setOnTouchListener(touchListener);
        if(isLocal){
            downloadButton.setVisibility(View.GONE);
        }
        // Starts loading the entry at the clamped position as soon as the screen opens.
        playCurrent();


    }

    private MediaPlayer.OnInfoListener infoListener=new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            DebugLog.debug("VideoPlayer", "onInfo=====" + what);
            // Returning false tells MediaPlayer the info event was not consumed; the listener only
            // logs it.
            return false;
        }
    };

    private View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch anywhere on the video shows the control menu. Returning false leaves the
            // event unconsumed.
            menuLayout.setVisibility(View.VISIBLE);
            return false;
        }
    };

    /**
     * Attached only to the playback DownloadTask created in playCurrent. It ignores the uuid,
     * which is why playCurrent cancels the previous task before starting another.
     */
    private DownloadCallback downloadPlayCallback=new DownloadCallback(){

        @Override
        public void onCancel() {
        }

        @Override
        public void onStart(String uuid) {
            DebugLog.debug("VideoPlayer","==========onStart==========");
            // The spinner stays visible while the video is fetched. onSuccess and onFailure hide
            // it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(String uuid, String path) {
            DebugLog.debug("VideoPlayer","success  path==="+path);
            DebugLog.debug("VideoPlayer","==========onSuccess==========");
            progressBar.setVisibility(View.GONE);
            // Once the activity is finishing, the file is not handed to the player.
            if(isFinishing()){
                DebugLog.debug("VideoPlayer","success but destroyed path==="+path);
                return;
            }

            try {
                // Passes a file descriptor instead of a path. playCurrent already reset the player
                // to Idle before the task started, so setDataSource is allowed here and
                // prepareAsync leads to preparedListener.
                FileInputStream fis = new FileInputStream(new File(path));
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepareAsync();//进行缓冲
            } catch (IOException e) {
                DebugLog.error("VideoPlayer","mediaPlayer exception",e);
            }catch (Exception e){
                DebugLog.error("VideoPlayer","mediaPlayer exception",e);
            }

        }

        @Override
        public void onFailure(String uuid) {
            DebugLog.debug("VideoPlayer","fail");
            DebugLog.debug("VideoPlayer","==========onFailure==========");
            progressBar.setVisibility(View.GONE);
            if(isFinishing()){
                return;
            }
            // Picks the message: no current connection shows the not-connected text, otherwise the
            // generic video failure text.
            if(ConnectManager.getInstance().getCurrentConnection()==null) {
                Toast2.show(VideoPlayerActivity.this, R.string.dru_connect_not);
            }else {
                Toast2.show(VideoPlayerActivity.this, R.string.dru_video_fail);
            }
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener=new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback begins automatically as soon as preparation ends, whether the source came
            // from playFile or from a download.
            DebugLog.debug("VideoPlayer","start====================mediaPlayer.getDuration()=="+mediaPlayer.getDuration()+"====mediaPlayer.getCurrentPosition()=="+mediaPlayer.getCurrentPosition());
            isPrepared=true;
            // Whole seconds, truncated. For example, 65,400 ms gives a seek bar max of 65.
            int duration=mediaPlayer.getDuration()/1000;
            updateProgress(duration,0);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            progressBar.setVisibility(View.GONE);
            playButton.setImageResource(R.drawable.icon_stop);
            // The progress loop starts only after start(), so the first refresh reads a running
            // position 500 ms later.
            startProgressUpdates();

            //延迟隐藏遮罩
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfaceCover.setVisibility(View.GONE);
                }
            },300);

        }
    };

    private MediaPlayer.OnCompletionListener completionListener=new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            DebugLog.debug("VideoPlayer","onCompletionListener====================");
            // Stops the loop and pins the bar at the end. For a 65 s clip that is 65/65 with 00:00
            // remaining. isPrepared stays true, so the next play tap rewinds and restarts without
            // reloading.
            stopProgressUpdates();
            menuLayout.setVisibility(View.VISIBLE);
            updateProgress(mediaPlayer.getDuration()/1000,mediaPlayer.getDuration()/1000);
            playButton.setImageResource(R.drawable.icon_play);
        }
    };

    private MediaPlayer.OnErrorListener errorListener=new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Clears isPrepared so the next play tap reloads through playCurrent. Returning false
            // makes MediaPlayer also call completionListener, which shows the menu and pins the
            // bar at the duration.
            DebugLog.debug("VideoPlayer","WHAT========"+what+"====="+"extra===="+extra);
            Toast2.show(VideoPlayerActivity.this,"播放视频出错，请重试");
            stopProgressUpdates();
            isPrepared=false;
            playButton.setImageResource(R.drawable.icon_play);
            return false;
        }
    };

    /**
     * Toggles pause and resume, and reloads the entry when the player holds no prepared source.
     */
    private View.OnClickListener playClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mediaPlayer==null){
                return;
            }
            if(mediaPlayer.isPlaying()){
                DebugLog.debug("VideoPlayer","pauseClickListener=========== pause");
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.icon_play);
                stopProgressUpdates();
            }else{
                DebugLog.debug("VideoPlayer","pauseClickListener=========== start");
                if(!isPrepared){
                    // A playback fetch that has not reached FINISHED is still running, so the tap
                    // only tells the user to wait. A finished or absent task means the source
                    // failed or was never set, so the entry is loaded again.
                    if(downloadTask!=null && downloadTask.getStatus()!= AsyncTask.Status.FINISHED){
                        Toast2.show(VideoPlayerActivity.this,"视频获取中，请稍后");
                        return;
                    }
                    playCurrent();
                    return;
                }
                DebugLog.debug("VideoPlayer"," mediaPlayer.getDuration()====="+mediaPlayer.getDuration()+"     "+mediaPlayer.getCurrentPosition());
                // After completion the position equals the duration, so start() would end at once.
                // Seeking to 0 first makes the replay begin from the start, and the bar is redrawn
                // at 0.
                if(mediaPlayer.getCurrentPosition()>=mediaPlayer.getDuration()){
                    mediaPlayer.seekTo(0);
                    updateProgress(mediaPlayer.getDuration()/1000,0);
                }
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.icon_stop);
                startProgressUpdates();
                // The cover goes at once here, since the player has already rendered frames.
                surfaceCover.setVisibility(View.GONE);
            }
        }
    };


    private View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Saves the current video to the device through DownloadManager, which is separate from the
     * playback fetch. A tap is ignored when the checker already records the file or the manager
     * reports the path as downloading.
     */
    private View.OnClickListener downloadClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaListBean listBean=mediaList.get(position);
            String mediaSaveName= MediaPathHelper.getSavePath(listBean,getApplicationContext());
            if(DownloadedFileChecker.getInstance().isDownloaded(getApplicationContext(),mediaSaveName)){
                return;
            }
            if(DownloadManager.getInstance().isDownloading(listBean.getPath())){
                return;
            }
            downloadButton.setText(getString(R.string.dru_media_downloading));
            DownloadManager.getInstance().download(listBean,downloadListener);
            // Announces the new download with an intent broadcast whose action is
            // "medialist_update_download_count".
            notifyDownloadCount();
        }
    };

    private View.OnClickListener preClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops at index 0 with a toast. Otherwise it moves back one and reloads through
            // playCurrent.
            if(position<=0){
                Toast2.show(VideoPlayerActivity.this,"已经是第一个了");
                return;
            }
            position--;
            playCurrent();
        }
    };

    private View.OnClickListener nextClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops at the last index with a toast. Otherwise it moves forward one and reloads.
            if(position>=mediaList.size()-1){
                Toast2.show(VideoPlayerActivity.this,"已经是最后一个了");
                return;
            }
            position++;
            playCurrent();
        }
    };

    /**
     * False while the user drags the seek bar. updateProgress then leaves the thumb alone but
     * still rewrites the time labels.
     */
    private boolean progressSyncEnabled=true;

    private SeekBar.OnSeekBarChangeListener seekBarListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            DebugLog.debug("VideoPlayer","onProgressChanged=====");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            DebugLog.debug("VideoPlayer","onStartTrackingTouch=====");
            progressSyncEnabled=false;
        }

        // Releasing the thumb re-enables syncing. Without a prepared source the bar resets to the
        // 30 s placeholder at 0.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            progressSyncEnabled=true;
            if(!isPrepared){
                updateProgress(30,0);
                return;
            }
            try {
                // Progress is in seconds, so the seek target is converted to ms with a 300 ms
                // offset. For example, progress 12 seeks to 12,300 ms, shows 12,000 ms played and
                // shows duration minus 12,000 ms remaining.
                int progress=seekBar.getProgress();
                int offset=300;
                mediaPlayer.seekTo(1000*progress+offset);
                playedTimeText.setText(DateUtil.format(1000*progress,new SimpleDateFormat("mm:ss", Locale.getDefault())));
                remainTimeText.setText(DateUtil.format(mediaPlayer.getDuration()-1000*progress,new SimpleDateFormat("mm:ss", Locale.getDefault())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Switches playback to mediaList.get(position): it stops the old source, resets the UI to a
     * loading state, then plays from disk or starts a fetch.
     */
    private void playCurrent(){
        // downloadPlayCallback does not check which entry finished, so the previous entry's fetch
        // is cancelled before a new one can start.
        if(downloadTask!=null && !downloadTask.isCancelled()){
            downloadTask.cancel(true);
            downloadTask=null;
        }
        stopProgressUpdates();

        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }

        progressBar.setVisibility(View.GONE);

        isPrepared=false;
        // reset returns the player to Idle so a new setDataSource is legal. The 30 s placeholder
        // shows 00:00 played and 00:30 remaining until onPrepared supplies the real duration.
        mediaPlayer.reset();
        updateProgress(30,0);
        surfaceCover.setVisibility(View.VISIBLE);
        MediaListBean listBean=mediaList.get(position);
        // The save button reflects the new entry before any loading starts.
        updateDownloadButton();
        if(!isLocal){
                String mediaSaveName= MediaPathHelper.getSavePath(listBean,getApplicationContext());
                boolean downloaded=DownloadedFileChecker.getInstance().isDownloaded(getApplicationContext(),mediaSaveName);
                // The saved copy is used only when the file exists and the checker also records it
                // as downloaded. Otherwise the video is fetched again for playback.
                if(MediaPathHelper.exists(mediaSaveName) && downloaded){
                    DebugLog.debug("VideoPlayer","online  downloaded,mediaListBean.getPath()==="+listBean.getPath());
                    playFile(mediaSaveName);
                }else{
                    // A fresh task is made on every call with the application context; its result
                    // goes to downloadPlayCallback.
                    downloadTask=new DownloadTask(listBean,getApplicationContext());
                    downloadTask.setCallback(downloadPlayCallback);
                    downloadTask.execute();
                }
        }else{
            // Local entries play from their own path. If the file is missing, a toast appears and
            // the player stays reset behind the visible cover.
            if(MediaPathHelper.exists(listBean.getPath())) {
                DebugLog.debug("VideoPlayer","local exist,mediaListBean.getPath()==="+listBean.getPath());
                playFile(listBean.getPath());
            }else{
                IconToast.show(VideoPlayerActivity.this,"视频文件不存在了");
            }
        }

    }

    /**
     * Resets again, then feeds the file descriptor and prepares asynchronously so preparedListener
     * starts playback. Failures are only logged, and isPrepared stays false.
     */
    private void playFile(String pathToPlay){

        try {
            mediaPlayer.reset();
            DebugLog.debug("VideoPlayer","pathToPlay,,path===="+pathToPlay);
            FileInputStream fis = new FileInputStream(new File(pathToPlay));
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepareAsync();//进行缓冲
        } catch (IOException e) {
            DebugLog.error("VideoPlayer","mediaPlayer exception",e);
        }catch (Exception e){
            DebugLog.error("VideoPlayer","mediaPlayer exception",e);
        }
    }


    /**
     * Attaches the player's display whenever the surface is created, which can happen after
     * prepareAsync has begun. If a source is already prepared, it redraws the bar from the current
     * position and seeks the player to that same position.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback{
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DebugLog.debug("VideoPlayer","surfaceCreated=====");
            //设置显示的画面
            mediaPlayer.setDisplay(holder);
            if(isPrepared){
                int currentTimeLength=mediaPlayer.getCurrentPosition();
                updateProgress(mediaPlayer.getDuration()/1000,currentTimeLength/1000);
                mediaPlayer.seekTo(currentTimeLength);
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DebugLog.debug("VideoPlayer","surfaceChanged=====");

        }

        /**
         * The display is not detached here; the callback only logs.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DebugLog.debug("VideoPlayer","surfaceDestroyed=====");

        }
    }

    /**
     * Stops the loop, unregisters the save listener and cancels the playback fetch. It then
     * releases the player and nulls the field so later null checks see it as gone.
     */
    @Override
    protected void onDestroy() {
        DebugLog.debug("VideoPlayer","onDestroy");
        stopProgressUpdates();
        super.onDestroy();
        DownloadManager.getInstance().removeCallback(downloadListener);
        if(downloadTask!=null && !downloadTask.isCancelled()){
            downloadTask.cancel(true);
            downloadTask=null;
        }

        if(mediaPlayer!=null){
            // stop and reset run only while playing; release runs in every case.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            mediaPlayer.release();
            mediaPlayer=null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.debug("VideoPlayer","onPause");
        // Pauses playback while the activity is not in the foreground. Nothing in onResume resumes
        // it, so the user must tap play again.
        pausePlayback();
    }

    @Override
    protected void onStop() {
        DebugLog.debug("VideoPlayer","onStop");
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys as the launching intent's extras.
        outState.putInt("position",position);
        outState.putBoolean("islocal",isLocal);
    }

    /**
     * 正在播放时暂停，并停止进度刷新
     */
    private void pausePlayback(){
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            stopProgressUpdates();
            playButton.setImageResource(R.drawable.icon_play);
        }
    }

    private void notifyDownloadCount(){
        sendBroadcast(new Intent("medialist_update_download_count"));
    }

    /**
     * Refreshes the bar and labels from the player every 500 ms by reposting itself. Once the
     * activity is finishing, it returns without reposting, which ends the chain.
     */
    private Runnable progressUpdater=new Runnable() {
        @Override
        public void run() {
            if(isFinishing()){
                return;
            }
            int max=mediaPlayer.getDuration()/1000;
            int currentPostion=mediaPlayer.getCurrentPosition()/1000;
            updateProgress(max,currentPostion);
            handler.postDelayed(progressUpdater,500);
        }
    };

    private void startProgressUpdates(){
        // Removing first ensures that only one chain of progressUpdater is ever queued on the
        // handler.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater,500);
    }
    private void stopProgressUpdates(){
        handler.removeCallbacks(progressUpdater);
    }
    /**
     * Both arguments are in seconds. For example, max 65 and position 12 format 12,000 ms as
     * played and 53,000 ms as remaining, using the pattern mm:ss. The max is set even while
     * dragging.
     */
    private void updateProgress(int max,int position){
        timeline.setMax(max);
        if(progressSyncEnabled){
            timeline.setProgress(position);
        }
        playedTimeText.setText(DateUtil.format(1000*position,new SimpleDateFormat("mm:ss", Locale.getDefault())));
        remainTimeText.setText(DateUtil.format(1000*(max-position),new SimpleDateFormat("mm:ss", Locale.getDefault())));
    }

    /**
     * Listens to every DownloadManager save, not just this screen's. Events count only when the
     * uuid equals the current entry's getPath, the same key used with isDownloading.
     */
    private DownloadCallback downloadListener=new DownloadCallback() {
        @Override
        public void onStart(String uuid) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess(String uuid, String path) {
            if(uuid.equals(mediaList.get(position).getPath())){
                updateDownloadButton();
                IconToast.show(VideoPlayerActivity.this, R.drawable.icon_toast_ok,"已下载至\"桔视记录仪\"");
            }
        }

        @Override
        public void onFailure(String uuid) {
            if(uuid.equals(mediaList.get(position).getPath())){
                updateDownloadButton();
                IconToast.show(VideoPlayerActivity.this,R.drawable.icon_toast_hint,"视频下载失败,请重试");

                // Along with the failure event, it records the current SSID and the Wi-Fi name.
                String currentSSID=ConnectManager.getInstance().getCurrentSsid();
                String wifiName=ConnectManager.getInstance().getWifiName();
                HashMap<String,Object> stringObjectMap=new HashMap<String,Object>();
                stringObjectMap.put("currentSSID",currentSSID);
                stringObjectMap.put("wifiName",wifiName);
                StatsTracker.track("car_video_download_fail",stringObjectMap);
            }
        }
    };

    /**
     * Chooses one of three button states. Downloaded uses the checker and the saved-file name.
     * Otherwise the button shows downloading if the manager reports the entry's path, or
     * to-download if not.
     */
    private void updateDownloadButton(){
        MediaListBean listBean=mediaList.get(position);
        String mediaSaveName= MediaPathHelper.getSavePath(listBean,getApplicationContext());
        boolean downloaded=DownloadedFileChecker.getInstance().isDownloaded(getApplicationContext(),mediaSaveName);
        DebugLog.debug("VideoPlayer","downloaded========="+downloaded);
        if(downloaded){
            downloadButton.setText(getString(R.string.dru_media_downloaded));
            downloadButton.setBackgroundResource(R.drawable.bg_download_downloaded);
            downloadButton.setTextColor(getResources().getColor(R.color.video_download_downloaded));
            return;
        }

        boolean downloading=DownloadManager.getInstance().isDownloading(listBean.getPath());
        downloadButton.setBackgroundResource(R.drawable.bg_download_undownload);
        downloadButton.setTextColor(getResources().getColor(R.color.video_download_undownloaded));
        DebugLog.debug("VideoPlayer","downloading========="+downloading);
        if(downloading){
            downloadButton.setText(getString(R.string.dru_media_downloading));
            return;
        }
        downloadButton.setText(getString(R.string.dru_media_todownload));
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

}
