/*
 * Runs the hardware check screen as a five-state machine held in step. The screen opens in state
 * 1. The bottom button starts detection through the presenter and moves to state 2. The presenter
 * later calls showMalfunctions, which picks state 3, 4 or 5 from the response. updateStepUi
 * redraws the progress bar, image, title, detail text and button for the current step, so each
 * change to step is followed by a call to it. From states 3 to 5 the button passes the shared
 * BlackBoxData on to the camera check and closes this screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.hardware;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.jsbridge.response.GetMalfunctionsResponse;
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckBaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.CameraDetectionActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.check.hardware.mvp.HardwareContract;
import com.didi.drivingrecorder.user.lib.ui.activity.check.hardware.mvp.HardwareDetectionPresenter;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxImageView;
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxProgressBar;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

import java.util.List;

/**
 * Acts as the presenter's view: the presenter calls showMalfunctions and getBlackBoxData on it and
 * is released in onDestroy.
 */
public class HardwareDetectionActivity extends CheckBaseActivity implements HardwareContract.HardwareView {

    // 1: before detection, 2: detecting, 3: normal, 4: faulty, 5: timeout
    private int step = 1;
    private TitleBar titleBar;
    private BlackBoxProgressBar progressBar;

    private BlackBoxImageView imageView;
    private TextView detectResultTitle;

    private View nextLayout;
    private TextView nextText;
    private TextView resultDetailText;

    private HardwareContract.HardwarePresenter presenter;
    /**
     * Holds the fault list from the latest response that landed in state 4. It is assigned only in
     * that branch of showMalfunctions, so updateStepUi can print it when it draws state 4.
     */
    private List<String> malfunctions;

    /**
     * BlackBoxData goes in under the extra key black_box_data, so it must have a type that one of
     * Intent.putExtra's overloads accepts.
     */
    public static void start(Context context, BlackBoxData data) {
        Intent intent = new Intent(context, HardwareDetectionActivity.class);
        intent.putExtra("black_box_data", data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_detection);

        StatusBarUtils2.setTransparent(this);

        // initViews must run before bindListeners, which reads titleBar and nextText and would hit
        // null fields otherwise.
        initViews();
        bindListeners();

        // The presenter must exist before any click reaches advanceStep. step is then reset to 1
        // and drawn, so a recreated activity also starts before detection.
        presenter = new HardwareDetectionPresenter(this);
        step = 1;
        updateStepUi();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.hideLeftImage();
        titleBar.setTitleText(R.string.hardware_detection_title);
        titleBar.setRightText(R.string.check_quit);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setDoneStepState();
        nextLayout = findViewById(R.id.layout_next);
        nextText = findViewById(R.id.text_next);
        resultDetailText = findViewById(R.id.text_result_detail);
        imageView = findViewById(R.id.blackbox_imageview);

        detectResultTitle = findViewById(R.id.detect_result_title);

        ImageView headImage = findViewById(R.id.image_head);
        Drawable drawable = getResources().getDrawable(R.drawable.heihe_bg_hardware);
        int iWidth = ScreenUtils.getScreenWidth(this);
        // Scales the header to the screen width while keeping the drawable's aspect ratio,
        // multiplying before the integer division to keep precision. For example, a 1080 px screen
        // and a 750x400 drawable give 1080*400/750 = 576 px.
        int iHeight = (iWidth * (drawable.getIntrinsicHeight())) / drawable.getIntrinsicWidth();

        ViewGroup.LayoutParams headImageLayoutParams = headImage.getLayoutParams();
        if (headImageLayoutParams != null) {
            headImageLayoutParams.height = iHeight;
        }

        Drawable lvDrawable = getResources().getDrawable(R.drawable.heihe_lv);
        ViewGroup.MarginLayoutParams imageViewLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        if (imageViewLayoutParams != null) {
            // A negative top margin pulls the image up by half the intrinsic height of heihe_lv
            // plus 10 dp, so it overlaps the view above. For example, a 200 px drawable at density
            // 3 gives -100 - 30 = -130 px.
            imageViewLayoutParams.topMargin = - lvDrawable.getIntrinsicHeight() / 2 - DensityUtil.dip2px(this, 10);
        }
    }

    private void bindListeners() {
        titleBar.setRightTextClick(clickListener);
        nextText.setOnClickListener(clickListener);
    }

    /**
     * One debounced listener serves both the title's right text and the bottom button, and it
     * branches on view identity.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == titleBar.getRightText()) {
                HardwareDetectionActivity.this.onBackPressed();
            } else if (v == nextText) {
                // The click is reported with the button text as it is at the moment of the click,
                // before advanceStep redraws it. The presenter sends nothing while its log is
                // empty, as on the first start click.
                presenter.reportClick(getBlackBoxData(), nextText.getText().toString());
                advanceStep();
            }
        }
    };

    /**
     * Step 2 is a no-op because the button is hidden during detection. Step 3 continues with the
     * hardware marked good, while steps 4 and 5 continue without setting that flag.
     */
    private void advanceStep() {
        switch (step) {
            case 1:
                presenter.startDetection(this);
                step = 2;
                updateStepUi();
                break;
            case 2:
                break;
            case 3:
                goToCameraDetection(true);
                break;
            case 4:
            case 5:
                goToCameraDetection(false);
                break;
        }
    }

    private void updateStepUi() {
        switch (step) {
            case 1:
                progressBar.setCurrentStepOk(true);
                imageView.setState(1);
                detectResultTitle.setText("硬件检测");
                resultDetailText.setVisibility(View.GONE);
                nextLayout.setVisibility(View.VISIBLE);
                styleAsFilledButton(nextText);
                nextText.setText("开始检测");
                break;
            case 2:
                progressBar.setCurrentStepOk(true);
                imageView.setState(2);
                detectResultTitle.setText("硬件检测中");
                resultDetailText.setVisibility(View.GONE);
                nextLayout.setVisibility(View.GONE);
                break;
            case 3:
                progressBar.setCurrentStepOk(true);
                imageView.setState(3);
                detectResultTitle.setText("硬件检测正常");
                resultDetailText.setVisibility(View.GONE);
                nextLayout.setVisibility(View.VISIBLE);
                styleAsFilledButton(nextText);
                nextText.setText("下一步");
                break;
            case 4:
                progressBar.setCurrentStepOk(false);
                imageView.setState(4);
                detectResultTitle.setText("硬件检测有故障");
                // Unlike the other states, state 4 leaves the detail text's visibility to
                // showTroubles, which hides it when there are no faults to list.
                showTroubles(malfunctions);
                nextLayout.setVisibility(View.VISIBLE);
                styleAsOutlineButton(nextText);
                nextText.setText(R.string.hardware_detection_repair_next);
                break;
            case 5:
                progressBar.setCurrentStepOk(false);
                imageView.setState(5);
                detectResultTitle.setText("硬件检测超时");
                resultDetailText.setVisibility(View.GONE);
                nextLayout.setVisibility(View.VISIBLE);
                styleAsOutlineButton(nextText);
                nextText.setText(R.string.hardware_detection_repair_next);
                break;
        }
    }

    /**
     * Grey stroke look used for the fault and timeout states, where the button moves on without a
     * passing result.
     */
    private void styleAsOutlineButton(TextView nextText) {
        nextText.setBackgroundResource(R.drawable.selector_btn_grey_stroke);
        nextText.setTextColor(getResources().getColor(R.color.text_grey_btn_stroke));
    }

    private void styleAsFilledButton(TextView nextText) {
        nextText.setBackgroundResource(R.drawable.selector_btn_grey);
        nextText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only a passing check writes true into the data. Otherwise the flag keeps whatever value the
     * data already carried. finish() takes this screen off the back stack, so going back from the
     * camera check does not return here.
     */
    private void goToCameraDetection(boolean isHardwareOK) {
        BlackBoxData data = getBlackBoxData();
        if (isHardwareOK) {
            data.setHardwareSuccess(true);
        }
        CameraDetectionActivity.start(this, data);
        finish();
    }

    /**
     * The checks run in order. A success status with a null or empty list wins first, then the
     * timeout flag, and anything else lands in state 4. For example, status failed with no timeout
     * and a null list gives state 4 with the detail text hidden. When more than one call arrives,
     * the latest one decides the shown state.
     */
    @Override
    public void showMalfunctions(GetMalfunctionsResponse response) {
        if ("success".equals(response.getStatus())
                && (response.getMalfunctions() == null || response.getMalfunctions().isEmpty())) {
            step = 3;
            updateStepUi();
        } else if (response.isTimeOut()){
            step = 5;
            updateStepUi();
        } else {
            malfunctions = response.getMalfunctions();
            step = 4;
            updateStepUi();
        }
    }

    /**
     * Each item is followed by a newline, so a list of A and B prints as A, a newline, B and a
     * trailing newline. A null or empty list hides the detail text.
     */
    private void showTroubles(List<String> malfunctions){
        boolean troubleVisible = malfunctions != null && !malfunctions.isEmpty();
        StringBuilder printTrouble = new StringBuilder();
        String separator = "\n";
        if(troubleVisible){
            for(int i = 0; i < malfunctions.size(); i++){
                printTrouble.append(malfunctions.get(i));
                printTrouble.append(separator);
            }
        }
        if(printTrouble.length() != 0){
            resultDetailText.setVisibility(View.VISIBLE);
            resultDetailText.setText(printTrouble.toString());
        } else {
            resultDetailText.setVisibility(View.GONE);
        }
    }

    /**
     * Does not call the superclass. Back presses and the title's quit text both open the quit
     * dialog, and confirming it reports the quit text as the pressed button.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog(new NewCommonDialog.RightClickCallback() {
            @Override
            public void onClick() {
                presenter.reportClick(getBlackBoxData(), titleBar.getRightText().getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout and any posted result, so neither reaches this activity after
        // it is destroyed.
        presenter.release();
    }

}
