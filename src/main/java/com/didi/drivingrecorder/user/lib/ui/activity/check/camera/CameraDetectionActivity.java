/*
 * Guides the user through checking the inside camera and then the outside camera. Each camera gets
 * an example screen, then a live capture whose photo goes to the presenter for checking, then a
 * pass or fail view. Two ints drive the screen: cameraState picks the step (the shown code sets 3
 * inside example, 1 inside capture, 4 outside example, 2 outside capture), and resultState picks
 * the result view (0 waiting, 1 passed, 2 failed). Clicks change these fields and call refreshUi,
 * which rebuilds the views from them. The presenter reports captures through showPhotoSuccess and
 * showPhotoFailure, and check results through showPredictSuccess and showPredictFailure.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.jsbridge.response.GetCameraPhotoResponse;
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckBaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection.CameraDetectionContract;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection.CameraDetectionPresenterImpl;
import com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp.OneDetectionActivity;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxImageView;
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxProgressBar;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

/**
 * Serves as the view side of the presenter contract; the presenter is created in onCreate and
 * released in onDestroy.
 */
public class CameraDetectionActivity extends CheckBaseActivity implements
        CameraDetectionContract.CameraDetectionView {

    /**
     * Puts the device data under the key black_box_data, the same key that
     * CameraDetectionExampleActivity.start uses.
     */
    public static void start(Context context, BlackBoxData blackBoxData) {
        Intent intent = new Intent(context, CameraDetectionActivity.class);
        intent.putExtra("black_box_data", blackBoxData);
        context.startActivity(intent);
    }

    //1、5：车内检测，2：车外检测，3、6：车内示例，4：车外示例
    private int cameraState = 3;
    //0:默认，1：通过 2：不通过
    private int resultState = 0;
    //失败原因
    private String failReason;

    /**
     * Button labels loaded in bindViews. The click listener compares the tapped button's text with
     * these to choose an action, so if two labels had the same text, the first matching check
     * would win.
     */
    private String startButtonText, okButtonText, retryButtonText, nextButtonText, jumpButtonText;

    private BlackBoxProgressBar progressBar;
    private ViewGroup resultLayout, middleLayout, containerLayout;
    private TextView autoHintText, loadStateText;
    private BlackBoxImageView blackBoxImage;
    private ImageView centerImage, avatarImage;
    private TitleBar titleBar;
    /**
     * Each is created on first use and reused every time its example screen is shown again.
     */
    private CameraExampleFragment outsideFragment, insideFragment;
    private LinearLayout nextLayout;
    private TextView retryButton, nextButton, resultHintText, exampleText;
    private View lineAboveNext;

    private CameraDetectionContract.CameraDetectionPresenter presenter;

    /**
     * The bitmap currently shown in centerImage, recycled when the next photo replaces it.
     */
    private Bitmap lastBitmap;
    /**
     * The capture accepted for the current step; it is cleared when a capture starts, and
     * submitPhoto only logs while it is null.
     */
    private GetCameraPhotoResponse cameraPhoto;
    private final String simpleName = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detection);
        StatusBarUtils2.init(this);

        // Views and button labels must be bound before refreshUi, because refreshUi reads both.
        bindViews();
        presenter = new CameraDetectionPresenterImpl(this);
        // Opens on the inside example with no result.
        cameraState = 3;
        resultState = 0;
        refreshUi();
        presenter.checkControlState(getBlackBoxData().getDeviceId());
    }

    /**
     * Clears the previous photo and its load text, stops any running capture, then asks for the
     * inside photo in state 1 or the outside photo in state 2. In other states it only clears and
     * stops.
     */
    private void startDetection() {
        //清空上次抓拍的图片
        cameraPhoto = null;
        clearLoadState();
        centerImage.setVisibility(View.GONE);
        presenter.stopCapture();

        switch (cameraState) {
            case 1:
                presenter.getInsideCameraPic(hasCaptureTimeLimit());
                break;
            case 2:
                presenter.getOutsideCameraPic(hasCaptureTimeLimit());
                break;
        }
    }

    /**
     * Rebuilds the screen from cameraState. Capture states size the preview, hide the example
     * container and hand the result area to showInsideResult or showOutsideResult. Example states
     * show the fragment container with a single start button.
     */
    private void refreshUi() {
        switch (cameraState) {
            case 1:
                titleBar.setTitleText("对内摄像头调试");
                // Device type 2 gets a 4:3 inside preview and its own background, and every other
                // type gets 16:9. For example, a 1080-pixel-wide screen gives 1080*9/16 = 607
                // (integer division drops the .5) or 1080*3/4 = 810.
                if (getBlackBoxData().getDeviceType() != 2) {
                    setPreviewHeight(ScreenUtils.getScreenWidth(this) * 9 / 16);
                    avatarImage.setBackgroundResource(R.drawable.heihe_camera_inside_bg);
                } else {
                    setPreviewHeight(ScreenUtils.getScreenWidth(this) * 3 / 4);
                    avatarImage.setBackgroundResource(R.drawable.heihe_camera_inside_bg_b200);
                }

                progressBar.setCurrentStep(1);
                progressBar.setDoneStepState(getBlackBoxData().getStepOneState());
                showInsideResult();
                containerLayout.setVisibility(View.GONE);
                lineAboveNext.setVisibility(View.GONE);
                break;

            case 3:
                titleBar.setTitleText("对内摄像头调试");
                progressBar.setCurrentStep(1);
                progressBar.setCurrentStepOk(true);
                progressBar.setDoneStepState(getBlackBoxData().getStepOneState());
                containerLayout.setVisibility(View.VISIBLE);
                lineAboveNext.setVisibility(View.VISIBLE);

                if (insideFragment == null) {
                    insideFragment = CameraExampleFragment.newInstance(cameraState, getBlackBoxData().getDeviceType());
                }
                // replace swaps out whatever fragment is in the container; commitAllowingStateLoss
                // lets this run even after state is saved, but then the change is not kept on
                // restore.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_container, insideFragment).commitAllowingStateLoss();
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                // With this label, the next click goes through goNext into the capture state.
                nextButton.setText(startButtonText);
                break;

            case 2:
                titleBar.setTitleText("对外摄像头调试");
                setPreviewHeight(ScreenUtils.getScreenWidth(this) * 9 / 16);
                avatarImage.setBackgroundResource(R.drawable.heihe_camera_outside_bg);

                progressBar.setCurrentStep(2);
                // The outside step passes the states of both steps, while the inside step passes
                // only step one's.
                progressBar.setDoneStepState(getBlackBoxData().getStepOneState(), getBlackBoxData().getStepTwoState());
                showOutsideResult();
                containerLayout.setVisibility(View.GONE);
                lineAboveNext.setVisibility(View.GONE);
                break;

            case 4:
                titleBar.setTitleText("对外摄像头调试");
                progressBar.setCurrentStep(2);
                progressBar.setCurrentStepOk(true);
                progressBar.setDoneStepState(getBlackBoxData().getStepOneState(), getBlackBoxData().getStepTwoState());
                containerLayout.setVisibility(View.VISIBLE);
                lineAboveNext.setVisibility(View.VISIBLE);

                if (outsideFragment == null) {
                    outsideFragment = CameraExampleFragment.newInstance(cameraState, getBlackBoxData().getDeviceType());
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_container, outsideFragment).commitAllowingStateLoss();
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                nextButton.setText(startButtonText);
                break;

            // Builds the same screen as state 1.
            case 5:
                titleBar.setTitleText("对内摄像头调试");
                if (getBlackBoxData().getDeviceType() != 2) {
                    setPreviewHeight(ScreenUtils.getScreenWidth(this) * 9 / 16);
                    avatarImage.setBackgroundResource(R.drawable.heihe_camera_inside_bg);
                } else {
                    setPreviewHeight(ScreenUtils.getScreenWidth(this) * 3 / 4);
                    avatarImage.setBackgroundResource(R.drawable.heihe_camera_inside_bg_b200);
                }

                progressBar.setCurrentStep(1);
                progressBar.setDoneStepState(getBlackBoxData().getStepOneState());
                showInsideResult();
                containerLayout.setVisibility(View.GONE);
                lineAboveNext.setVisibility(View.GONE);
                break;

            // Builds the same screen as state 3 and shares insideFragment with it.
            case 6:
                titleBar.setTitleText("对内摄像头调试");
                progressBar.setCurrentStep(1);
                progressBar.setCurrentStepOk(true);
                progressBar.setDoneStepState(getBlackBoxData().getStepOneState());
                containerLayout.setVisibility(View.VISIBLE);
                lineAboveNext.setVisibility(View.VISIBLE);

                if (insideFragment == null) {
                    insideFragment = CameraExampleFragment.newInstance(cameraState, getBlackBoxData().getDeviceType());
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.layout_container, insideFragment).commitAllowingStateLoss();
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                nextButton.setText(startButtonText);
                break;
        }
    }

    /**
     * Fills the result area for the inside camera. State 0 shows the hint and a confirm button
     * that submits the photo. State 1 shows the pass view with a next button. State 2 shows the
     * fail view, where the main button retries and the second button skips ahead.
     */
    private void showInsideResult() {
        switch (resultState) {
            case 0:
                progressBar.setCurrentStepOk(true);
                autoHintText.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                exampleText.setVisibility(View.VISIBLE);
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                nextButton.setText(okButtonText);
                break;

            case 1:
                progressBar.setCurrentStepOk(true);
                autoHintText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                blackBoxImage.setState(3);
                resultHintText.setText(buildHighlightText("调试通过\n", "",
                        getResources().getColor(R.color.text_666)));
                exampleText.setVisibility(View.GONE);
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                nextButton.setText(nextButtonText);
                break;

            case 2:
                // A failure marks the current step as not ok on the progress bar.
                progressBar.setCurrentStepOk(false);
                autoHintText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                blackBoxImage.setState(4);
                // A null failure message becomes empty text after the title.
                String errCode = TextUtils.isEmpty(failReason) ? "" : failReason;
                resultHintText.setText(buildHighlightText("调试未通过\n", errCode,
                        getResources().getColor(R.color.text_666)));
                exampleText.setVisibility(View.GONE);
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                // On failure the buttons swap roles: retryButton carries the skip label and
                // nextButton carries the retry label.
                retryButton.setText(jumpButtonText);
                nextButton.setText(retryButtonText);
                break;
        }
    }

    /**
     * Uses the same three branches as showInsideResult, applied while the outside camera is
     * current.
     */
    private void showOutsideResult() {
        switch (resultState) {
            case 0:
                progressBar.setCurrentStepOk(true);
                autoHintText.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                exampleText.setVisibility(View.VISIBLE);
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                nextButton.setText(okButtonText);
                break;

            case 1:
                progressBar.setCurrentStepOk(true);
                autoHintText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                blackBoxImage.setState(3);
                resultHintText.setText(buildHighlightText("调试通过\n", "",
                        getResources().getColor(R.color.text_666)));
                exampleText.setVisibility(View.GONE);
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                nextButton.setText(nextButtonText);
                break;

            case 2:
                progressBar.setCurrentStepOk(false);
                autoHintText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                blackBoxImage.setState(4);
                String errCode = TextUtils.isEmpty(failReason) ? "" : failReason;
                resultHintText.setText(buildHighlightText("调试未通过\n", errCode,
                        getResources().getColor(R.color.text_666)));
                exampleText.setVisibility(View.GONE);
                nextLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setText(jumpButtonText);
                nextButton.setText(retryButtonText);
                break;
        }
    }

    /**
     * Joins title and description and styles only the title: bold, in the given color, at 18 dip.
     * The description keeps the TextView's own style. For the pass title (four characters plus a
     * newline) the spans cover indices 0 to 5, so the newline falls inside the styled range.
     */
    private SpannableString buildHighlightText(String title, String titleDesc, int color) {
        SpannableString spannableString = new SpannableString(title + titleDesc);
        int titleLength = title.length();

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The bold span is inclusive at its start, so text inserted at index 0 later would also be
        // bold; the color and size spans are exclusive at both ends.
        spannableString.setSpan(styleSpan, 0, titleLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, 0, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(absoluteSizeSpan, 0, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Loads the button labels and finds every view. One listener serves all clickable views and
     * tells them apart by identity.
     */
    private void bindViews() {
        startButtonText = getResources().getString(R.string.camera_detection_start_detect);
        okButtonText = getResources().getString(R.string.camera_detection_detect_ok);
        retryButtonText = getResources().getString(R.string.camera_detection_retry);
        nextButtonText = getResources().getString(R.string.black_btn_next);
        jumpButtonText = getResources().getString(R.string.camera_detection_jump);

        progressBar = findViewById(R.id.progress_bar);
        resultLayout = findViewById(R.id.layout_result);
        blackBoxImage = findViewById(R.id.blackbox_imageview);
        autoHintText = findViewById(R.id.text_auto_hint);
        titleBar = findViewById(R.id.title_bar);
        // The left image is hidden, and the right text works as the quit control through the
        // shared listener.
        titleBar.hideLeftImage();
        titleBar.setRightText(R.string.check_quit);

        nextLayout = findViewById(R.id.layout_next);
        retryButton = findViewById(R.id.text_retry);
        nextButton = findViewById(R.id.text_next);
        middleLayout = findViewById(R.id.layout_middle);
        loadStateText = findViewById(R.id.text_load_state);
        centerImage = findViewById(R.id.image_center);
        avatarImage = findViewById(R.id.image_avatar);
        resultHintText = findViewById(R.id.text_result_hint);
        exampleText = findViewById(R.id.text_example);
        containerLayout = findViewById(R.id.layout_container);
        lineAboveNext = findViewById(R.id.line_above_next);

        titleBar.setRightTextClick(clickListener);
        exampleText.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * Changes only the preview area's height; if the view has no layout params yet, new ones fill
     * the parent's width.
     */
    private void setPreviewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = middleLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        middleLayout.setLayoutParams(layoutParams);
    }

    /**
     * Routes by view identity first; for the two bottom buttons it then routes by the label shown.
     * So the same button does different things as refreshUi changes its text. Each bottom-button
     * click is logged with its label before acting.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == retryButton || v == nextButton) {
                if (v instanceof TextView) {
                    String buttonType = ((TextView) v).getText().toString();
                    presenter.reportLog(getBlackBoxData(), buttonType);
                    // Start: leave the example screen for the capture state.
                    if (startButtonText.equals(buttonType)) {
                        goNext();

                    } else if (okButtonText.equals(buttonType)) {
                        // Confirm: send the accepted photo for checking.
                        submitPhoto();
                    } else if (retryButtonText.equals(buttonType)) {
                        // Retry: drop the result and capture again for the same camera.
                        resultState = 0;
                        refreshUi();
                        startDetection();

                    } else if (nextButtonText.equals(buttonType) || jumpButtonText.equals(buttonType)) {
                        goNext();
                    }
                }
            } else if (v == titleBar.getRightText()) {
                onBackPressed();
            } else if (v == exampleText) {
                // Opens the example screen for the current cameraState.
                CameraDetectionExampleActivity.start(CameraDetectionActivity.this, cameraState, getBlackBoxData());
            }
        }
    };

    //上报照片
    private void submitPhoto() {
        // Logs the check attempt even when there is no photo. The photo's direction then picks the
        // check: end goes to checkBackPic, front goes to checkFrontPic, and any other value does
        // nothing.
        presenter.reportLog(getBlackBoxData(), "校验图片");
        if (cameraPhoto != null) {
            switch (cameraPhoto.getDirection()) {
                case "end":
                    presenter.stopCapture();
                    presenter.checkBackPic(cameraPhoto, getBlackBoxData());
                    // retryButton stays unclickable while the check runs; showPredictSuccess and
                    // showPredictFailure make it clickable again.
                    retryButton.setClickable(false);
                    break;

                case "front":
                    presenter.stopCapture();
                    presenter.checkFrontPic(cameraPhoto, getBlackBoxData());
                    retryButton.setClickable(false);
                    break;
            }
        }
    }

    /**
     * Advances the flow. From 3 or 4 it rebuilds the screen and starts a capture in state 1 or 2.
     * From 1 it records the inside result and shows the outside example. From 2 it records the
     * outside result, opens OneDetectionActivity and finishes. A skip after failure records false
     * because resultState is then 2.
     */
    private void goNext() {
        switch (cameraState) {
            case 1:
                getBlackBoxData().setCameraInsideSuccess(resultState == 1);
                cameraState = 4;
                resultState = 0;
                refreshUi();
                break;

            case 2:
                getBlackBoxData().setCameraOutsideSuccess(resultState == 1);
                // Passes the same BlackBoxData onward, now carrying both camera results.
                OneDetectionActivity.Companion.start(this, getBlackBoxData());
                finish();
                break;

            case 3:
                cameraState = 1;
                resultState = 0;
                refreshUi();
                startDetection();
                break;

            case 4:
                cameraState = 2;
                resultState = 0;
                refreshUi();
                startDetection();
                break;
        }
    }

    /**
     * Accepts a capture only when its direction fits the current step: end while capturing inside
     * (state 1), front while capturing outside (state 2). Anything else is ignored, including any
     * capture during an example state. A later matching capture replaces the earlier one, so the
     * photo submitted is the one shown last.
     */
    @Override
    public void showPhotoSuccess(GetCameraPhotoResponse response) {
        //抓拍到当前方向的图片后，显示图片
        boolean correctShow = (cameraState == 1
                && "end".equals(response.getDirection()))
                || (cameraState == 2
                && "front".equals(response.getDirection()));
        if (correctShow) {
            resetLoadState();
            cameraPhoto = response;
            showPhoto(response.getFilePath(), response.getBitmap());
        }
    }

    @Override
    public void showPhotoFailure(GetCameraPhotoResponse errorResponse) {
        //还没有图片时才提示
        if (cameraPhoto == null) {
            centerImage.setVisibility(View.GONE);
            showMessage(R.string.camera_detection_pic_error_retry);
        }
    }

    /**
     * Prefers the in-memory bitmap and falls back to the file path; with neither, centerImage is
     * made visible with whatever image it already holds.
     */
    private void showPhoto(String path, Bitmap bitmap) {
        centerImage.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            centerImage.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(path)) {
            // Glide skips both the memory and disk cache, so a new file at the same path is read
            // afresh rather than served from an earlier load.
            Glide.with(getApplicationContext())
                    .load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(centerImage);
        }

        // The old bitmap is recycled only after centerImage has been given the new image. When a
        // photo came by path, lastBitmap becomes null and there is nothing to recycle next time.
        if (lastBitmap != null) {
            recycleBitmap(lastBitmap);
        }
        lastBitmap = bitmap;
    }

    /**
     * Any exception from recycle is printed and swallowed so the display can continue.
     */
    private void recycleBitmap(Bitmap bitmap) {
        try {
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Passes reportBack to the quit dialog as its callback.
        showQuitDialog(() -> reportBack());
    }
    private void reportBack() {
        // Logs the quit label as the button type, the same way bottom-button clicks are logged.
        presenter.reportLog(getBlackBoxData(), titleBar.getRightText().getText().toString());
    }

    //清空加载状态文字
    public void clearLoadState() {
        loadStateText.setText("");
    }

    /**
     * Called when a matching photo or a check result arrives; it clears the same text that
     * clearLoadState clears.
     */
    public void resetLoadState() {
        loadStateText.setText("");
    }

    @Override
    public void showPredictSuccess(String msg) {
        // Results that arrive while the activity is finishing are dropped, so a closing screen's
        // views are not updated.
        if (isFinishing()) {
            return;
        }
        retryButton.setClickable(true);
        failReason = null;
        // refreshUi then shows the pass view for whichever camera is current.
        resultState = 1;
        resetLoadState();
        refreshUi();
    }

    @Override
    public void showPredictFailure(String msg) {
        if (isFinishing()) {
            return;
        }
        retryButton.setClickable(true);
        // The presenter's message becomes the text under the fail title.
        failReason = msg;
        resultState = 2;
        resetLoadState();
        refreshUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity's own teardown.
        presenter.release();
    }
}
