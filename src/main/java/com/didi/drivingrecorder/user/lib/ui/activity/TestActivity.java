/*
 * Test screen with one action: after a confirmation dialog that back or an outside tap cannot
 * dismiss, it deletes the app's internal files directory and external cache directory on a
 * background thread, then ends the process. The title bar's left button just closes the screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.widget.dialog.CommonDialog;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.dr.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试页面
 */
public class TestActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this , getResources().getColor(R.color.dru_bg_titlebar) , 0);
        setContentView(R.layout.activity_test);

        Titlebar titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.btn_test_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDataDialog();
            }
        });
    }

    /**
     * 显示清除数据的确认窗口。
     */
    private void showClearDataDialog() {
        CommonDialog confirmDialog = new CommonDialog.CommonDialogBuilder()
                .setMessage("点击确认，将会清除所有数据，包括\"桔视记录仪\"文件夹中下载的视频，您需要退出应用，重新登录")
                .setCancelButton(this, R.string.dru_cancel, null)
                .setConfirmButton(this, R.string.dru_confirm, new CommonDialog.DialogClickCallback() {
                    @Override
                    public void onClick() {
                        clearDataAndExit();
                    }
                })
                .setCancelable(false)
                .build();
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 清除数据，并且退出应用。
     */
    private void clearDataAndExit() {
        // Created on the UI thread before the worker starts, so anything it posts runs on the main
        // looper.
        final Handler UIHandler = new Handler();
        (new Thread() {
            @Override
            public void run() {

                // Deletion runs on a worker thread so the UI thread is not blocked while the
                // folders are walked.
                for (String folder :getCacheDirs()) {
                    FileUtils.deleteRecursively(folder);
                }

                // The exit is posted to the main thread 100 ms after deletion ends; System.exit(0)
                // kills the process, so the user must start the app again and log in, as the
                // dialog warns.
                UIHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 100);
            }
        }).start();
    }

    private List<String> getCacheDirs() {
        List<String> dirList = new ArrayList<>();
        // Only these two directories are cleared, passed as path strings.
        dirList.add(getFilesDir().toString());
        dirList.add(getExternalCacheDir().toString());
        return dirList;
    }
}
