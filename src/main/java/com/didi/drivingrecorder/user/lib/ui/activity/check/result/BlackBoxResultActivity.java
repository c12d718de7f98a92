/*
 * Shows the result page of a device self-check. onCreate inflates the layout and binds every view
 * once in initViews. showResult then paints four check rows and an overall pass or fail state from
 * one BlackBoxData. The done button leaves the page. The repair button is visible only on failure
 * and opens a one-button notice dialog. An exposure event is tracked on each onCreate.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckBaseActivity;
import com.didi.drivingrecorder.user.lib.utils.DialogUtil;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxImageView;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

/**
 * 自检结果详情页
 *
 */
public class BlackBoxResultActivity extends CheckBaseActivity {
    private TitleBar titleBar;
    private TextView doneButton;
    private TextView repairButton;

    private BlackBoxImageView blackBoxImage;

    private TextView resultTitle;

    private TextView hardwareText;
    private ImageView hardwareDot;

    private TextView cameraInsideText;
    private ImageView cameraInsideDot;

    private TextView cameraOutsideText;
    private ImageView cameraOutsideDot;

    private TextView oneHelpText;
    private ImageView oneHelpDot;
    /**
     * Set by showResult to 0 when all four checks pass and to 1 otherwise.
     */
    private int hasFailure;

    /**
     * Passes the data as an extra under the key black_box_data. The putExtra call only compiles
     * because BlackBoxData is Parcelable or Serializable.
     */
    public static void start(Context context, BlackBoxData dataModel) {
        Intent intent = new Intent(context,  BlackBoxResultActivity.class);
        intent.putExtra("black_box_data", dataModel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blackbox_result);
        StatusBarUtils2.setStatusBarStyle(this);

        // Views must be bound before showResult, which writes to every one of them.
        initViews();

        // The page shows what getBlackBoxData() returns, not the extra set by start(). showResult
        // needs it to be non-null.
        BlackBoxData b = getBlackBoxData();
        showResult(b);

        // Fires after the result is drawn, once for each onCreate.
        EventTracker.trackFunctionClick("设备自检完成页面曝光");
    }

    /**
     * Binds the four check flags, isHardwareSuccess() to isOneHelpSuccess(), to their rows, then
     * derives the overall state. The page passes only when all four pass.
     */
    private void showResult(BlackBoxData result) {
        bindResultItem(hardwareDot, hardwareText, result.isHardwareSuccess());
        bindResultItem(cameraInsideDot, cameraInsideText, result.isCameraInsideSuccess());
        bindResultItem(cameraOutsideDot, cameraOutsideText, result.isCameraOutsideSuccess());
        bindResultItem(oneHelpDot, oneHelpText, result.isOneHelpSuccess());

        boolean success = result.isHardwareSuccess() && result.isCameraInsideSuccess() && result.isCameraOutsideSuccess() && result.isOneHelpSuccess();
        hasFailure = success ? 0 : 1;

        // The image gets state 3 when every check passes and state 4 when any check fails.
        blackBoxImage.setState(success ? 3 : 4);

        resultTitle.setText(success ? R.string.detect_result_success : R.string.detect_result_fail);

        // On failure, done switches to the outlined style and repair appears. On success, done
        // gets the solid style and repair is set to GONE, so it takes no layout space.
        if (!success) {
            setStrokeButtonStyle(doneButton);
            repairButton.setVisibility(View.VISIBLE);
        } else {
            setSolidButtonStyle(doneButton);
            repairButton.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the dot drawable, the label text and its color from the same flag: blue for a pass,
     * the fail color otherwise. Both colors are resolved again on every call.
     */
    private void bindResultItem(ImageView dotView, TextView levelText, boolean success) {
        int successDot = R.drawable.dot_blackbox_result_success;
        int failureDot = R.drawable.dot_blackbox_result_fail;

        int successColor = getResources().getColor(R.color.color_blue);
        int failColor = getResources().getColor(R.color.black_box_result_fail);

        dotView.setImageResource(success ? successDot : failureDot);

        levelText.setText(success ? R.string.detect_result_item_success : R.string.detect_result_item_fail);
        levelText.setTextColor(success ? successColor : failColor);
    }

    /**
     * Hides the title bar's right text and left image, which leaves the done button as the
     * on-screen way out. Both buttons share one listener.
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.detect_result_title);
        titleBar.hideRightText();
        titleBar.hideLeftImage();

        doneButton = findViewById(R.id.text_done);
        repairButton = findViewById(R.id.text_repair);

        doneButton.setOnClickListener(clickListener);
        repairButton.setOnClickListener(clickListener);

        blackBoxImage = findViewById(R.id.blackbox_imageview);

        resultTitle = findViewById(R.id.detect_result_title);

        hardwareText = findViewById(R.id.result_hardware);
        hardwareDot = findViewById(R.id.dot_hardware);

        cameraInsideText = findViewById(R.id.result_camera_inside);
        cameraInsideDot = findViewById(R.id.dot_camera_inside);

        cameraOutsideText = findViewById(R.id.result_camera_outside);
        cameraOutsideDot = findViewById(R.id.dot_camera_outside);

        oneHelpText = findViewById(R.id.result_one_help);
        oneHelpDot = findViewById(R.id.dot_one_help);
    }

    /**
     * Delegates to onBackPressed, so leaving through done behaves like the system back key.
     */
    public void goBack() {
        onBackPressed();
    }

    /**
     * Created with the instance, before onCreate runs, so it already exists when initViews
     * registers it. Buttons are told apart by reference against the fields. The repair dialog's
     * button callback does nothing.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == doneButton) {
                goBack();
            } else if (v == repairButton) {
                DialogUtil.showSingleButtonDialog(BlackBoxResultActivity.this,
                        R.string.maintain_title,
                        R.string.maintain_msg,
                        R.string.dialog_btn_know,
                        () -> {});
            }
        }
    };

    /**
     * Outlined look, used for done when a check failed.
     */
    private void setStrokeButtonStyle(TextView button){
        button.setBackgroundResource(R.drawable.selector_btn_grey_stroke);
        button.setTextColor(getResources().getColor(R.color.text_grey_btn_stroke));
    }

    /**
     * Solid look, used for done when all checks passed.
     */
    private void setSolidButtonStyle(TextView button){
        button.setBackgroundResource(R.drawable.selector_btn_grey);
        button.setTextColor(getResources().getColor(R.color.white));
    }
}
