/*
 * Shows one step of a connection flow as an icon plus a label, driven by an integer status. The
 * constructors read two label strings from XML attributes, inflate the item layout into this view,
 * and then build an endlessly repeating rotation animator for the icon. setStatus and
 * setStatusWithText store the status and call refreshView. refreshView uses the status as an index
 * into the icon, text and color arrays, runs the rotation only for status 1 and stops it for any
 * other status. The animator is also cancelled when the view leaves its window.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.connect;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;

public class ConnectStepItem extends RelativeLayout {

    private ImageView statusIcon; // 状态图标
    private TextView statusText;   // 状态文字
    /**
     * Indexed by status: slot 0 is set to an empty string, and slots 1 and 2 come from the
     * status_ing_text and status_suc_text attributes.
     */
    private String[] statusTexts;      // 各状态对应的文字
    /**
     * Used as the index into iconResIds, statusTexts and textColors, so callers must pass 0, 1 or
     * 2; any other value throws in refreshView.
     */
    private int status = 0; // 默认状态（不显示）
    /**
     * A zero entry means the image is left alone, so status 0 keeps whatever icon was shown
     * before.
     */
    private final int[] iconResIds = {
            0,                  // 0=不显示
            R.drawable.loading_circle,  // 1=加载圆圈
            R.drawable.step_suc  // 2=小勾
    };

    // 文字颜色
    private final int[] textColors = {
    };

    /**
     * Created once in the constructor and reused for every status change, so refreshView can test
     * isRunning instead of building a new animator.
     */
    private ObjectAnimator rotateAnimator;

    public ConnectStepItem(Context context) {
        this(context, null);
    }

    public ConnectStepItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initRotateAnimator must run after inflateView, because it targets statusIcon, which only
     * exists once the layout is inflated.
     */
    public ConnectStepItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        inflateView(context);
        // 初始化旋转动画（适配ImageView的旋转）
        initRotateAnimator();
    }

    // 初始化旋转动画（专门给状态1旋转圆图标用）
    private void initRotateAnimator() {
        // 旋转ImageView控件本身
        rotateAnimator = ObjectAnimator.ofFloat(statusIcon, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000); // 1秒旋转一圈
        rotateAnimator.setRepeatCount(android.animation.ValueAnimator.INFINITE); // 无限循环
        rotateAnimator.setRepeatMode(android.animation.ValueAnimator.RESTART); // 循环重启
        // A linear interpolator with RESTART gives one full 0 to 360 degree turn per second, with
        // no easing at the point where each turn wraps around.
        rotateAnimator.setInterpolator(new LinearInterpolator()); // 匀速旋转
    }

    /**
     * 读取自定义属性中各状态的文字
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // When attrs is null, slots 1 and 2 stay null.
        statusTexts = new String[4];
        statusTexts[0] = "";
        if (attrs != null) {
            // getString returns null for an attribute not set in the XML.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.connect_step_item);
            statusTexts[1] = ta.getString(R.styleable.connect_step_item_status_ing_text);
            statusTexts[2] = ta.getString(R.styleable.connect_step_item_status_suc_text);

            // Returns the TypedArray to the framework; it must not be read after this call.
            ta.recycle();
        }
    }

    private void inflateView(Context context) {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.item_connect_step, this, true);

        // 找控件
        statusIcon = findViewById(R.id.iv_step_status);
        // Both ids must exist in item_connect_step; if either lookup fails, refreshView quietly
        // does nothing.
        statusText = findViewById(R.id.tv_step_status);

    }

    /**
     * 设置状态
     * @param status 状态码
     */
    public void setStatus(int status) {
        this.status = status;
        refreshView();
    }

    /**
     * 刷新控件样式（内部方法，外界无需调用）
     */
    private void refreshView() {
        // Guards against views that were not found during inflation.
        if (statusIcon == null || statusText == null) return;

        // 1. 显示图标
        int iconResId = iconResIds[status];
        // Only non-zero resources are applied, matching the meaning of slot 0 in iconResIds.
        if (iconResId != 0) statusIcon.setImageResource(iconResId);

        // 2. 显示文字
        statusText.setText(statusTexts[status]);

        // 3. 显示颜色（未配置颜色时不修改）
        int textColor = status < textColors.length ? textColors[status] : 0;
        // textColors has no entries, so the index test fails, textColor is 0 and the color set by
        // the layout is kept.
        if (textColor != 0) statusText.setTextColor(textColor);

        // 4. 状态1时旋转图标
        if (status == 1) {
            // 启动旋转动画
            if (!rotateAnimator.isRunning()) {
                // The isRunning check stops repeated setStatus(1) calls from resetting the spin
                // back to 0 degrees.
                rotateAnimator.start();
            }
        } else {
            // 非加载状态→停止动画
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            // end() sets the rotation to its final value of 360 degrees, which looks the same as
            // 0, so the icon is left upright rather than frozen at a tilt.
            rotateAnimator.end();
        }
    }

    /**
     * 获取当前状态码
     */
    public int getCurrentStatus() {
        return status;
    }

    /**
     * 先按状态刷新，再写入指定文字
     * @param status 状态码
     * @param text 文字内容
     */
    public void setStatusWithText(int status, String text) {
        this.status = status;
        refreshView();
        // Overwrites the text refreshView just set from statusTexts, so the icon and animation
        // follow the status while the label shows the given text.
        statusText.setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时停止旋转动画
        rotateAnimator.cancel();
        // Cancels the infinite animator so it stops driving a view that is no longer in a window.
        super.onDetachedFromWindow();
    }
}
