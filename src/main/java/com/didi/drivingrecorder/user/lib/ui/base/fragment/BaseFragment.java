/*
 * Base fragment that keeps its host activity and one progress dialog, and offers loading and toast
 * helpers that run their UI work on the main thread. showLoading queues a dismiss and then the
 * show on the same handler, so they run in that order and a new message replaces the shown dialog
 * instead of stacking.
 */
package com.didi.drivingrecorder.user.lib.ui.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.user.lib.widget.dialog.ProgressDialog2;

public class BaseFragment extends Fragment {
    protected FragmentActivity activity;
    /**
     * Bound to the Looper of the thread that constructs the fragment; the loading calls post here
     * and run in the order they were posted.
     */
    private Handler handler = new Handler();
    private ProgressDialog2 loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here, so activity and getHostContext are null until onCreate has run.
        activity = getActivity();
        loadingDialog = new ProgressDialog2();
    }

    public void showLoading(final String message) {
        dismissLoading();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setMessage(message);
                try {
                    // Any exception from showing the dialog is swallowed, and that loading request
                    // is dropped.
                    loadingDialog.show(getFragmentManager(), null);
                } catch (Exception e) {
                }
            }
        });
    }

    public void showLoadingRes(int resid) {
        showLoading(activity.getResources().getString(resid));
    }

    public void dismissLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only an added dialog is dismissed, so a dismiss with nothing on screen does
                // nothing; allowing state loss lets it run after state is saved.
                if (loadingDialog != null && loadingDialog.isAdded()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    public final Context getHostContext() {
        return activity;
    }

    public void showToastRes(final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, resId);
            }
        });
    }

    public void showToast(final String txt) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, txt);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
