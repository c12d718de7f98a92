/*
 * Header block for login screens: a logo, a title and two subtitle lines inflated from a shared
 * layout into this RelativeLayout. The constructor first reads the XML attributes into the fields,
 * then inflates the layout and pushes those values into the child views. After that, the fields
 * hold only the initial configuration, and later setter calls change the views directly. The
 * visibility setters tolerate a missing view, while the text and image setters assume initView
 * found every child.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.utils.DensityUtils;
import com.didi.unifylogin.utils.LoginDialogUtils;

public class LoginTopInfoView extends RelativeLayout {
    protected int logoResId;
    protected String title;
    protected String subTitle;
    private String subTitle1;// 下一行字
    protected boolean logoVisible;
    protected boolean titleVisible;
    protected boolean subTitleVisible;
    private boolean subTitle1Visible;

    protected ImageView logoView;
    protected TextView titleView;
    protected TextView subTitleView;
    private TextView subTitle1View;// 下一行字

    public LoginTopInfoView(Context context) {
        this(context, null);
    }

    public LoginTopInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTopInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * When an attribute is absent, the logo defaults to the unify logo drawable, the texts to
     * null, and every element to visible.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginTopInfoView);
        logoResId = a.getResourceId(R.styleable.LoginTopInfoView_logoSrc, R.drawable.login_unify_icon_logo);
        title = a.getString(R.styleable.LoginTopInfoView_titleText);
        subTitle = a.getString(R.styleable.LoginTopInfoView_subTitleText);
        subTitle1 = a.getString(R.styleable.LoginTopInfoView_subTitleText1);
        logoVisible = a.getBoolean(R.styleable.LoginTopInfoView_showLogo, true);
        titleVisible = a.getBoolean(R.styleable.LoginTopInfoView_showTitle, true);
        subTitleVisible = a.getBoolean(R.styleable.LoginTopInfoView_showSubTitle, true);
        subTitle1Visible = a.getBoolean(R.styleable.LoginTopInfoView_showSubTitle1, true);

        // The TypedArray must be recycled after the last read; its values have already been copied
        // into fields by this point.
        a.recycle();
    }

    /**
     * Runs from the constructor after readAttributes, so the fields are already filled when they
     * are applied here. Inflating with this as root attaches the layout's children to this view.
     */
    protected void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.login_unify_common_top_layout, this);
        logoView = rootView.findViewById(R.id.top_image);
        titleView = rootView.findViewById(R.id.top_title);
        subTitleView = rootView.findViewById(R.id.top_subtitle);
        subTitle1View = rootView.findViewById(R.id.top_subtitle_1);

        logoView.setImageResource(logoResId);

        setTitle(title);
        setSubTitle(subTitle);
        setSubTitle1(subTitle1);
        // Visibility is applied after the texts. setLogoShow runs last because hiding the logo
        // also adjusts the title and second-subtitle margins.
        setTitleShow(titleVisible);
        setSubTitleShow(subTitleVisible);
        setSubTitleShow1(subTitle1Visible);
        setLogoShow(logoVisible);
    }

    public void setLogoShow(boolean visibility) {
        if (logoView != null) {
            logoView.setVisibility(visibility ? View.VISIBLE : View.GONE);
            // Hiding the logo moves the title down by 30dp and gives the second subtitle a 28dp
            // bottom margin; at density 3.0 these are 90px and 84px. The title's right and bottom
            // margins and the second subtitle's right margin become 0. Nothing here resets these
            // margins when the logo is shown again.
            if (!visibility) {
                // 收起logo的时候增加上下间距
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                int top = (int) (LoginDialogUtils.getDensity(getContext()) * 30f);
                lp.setMargins(lp.leftMargin, top, 0, 0);
                logoView.setVisibility(visibility ? View.VISIBLE : View.GONE);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) subTitle1View.getLayoutParams();
                int padding1 = (int) (LoginDialogUtils.getDensity(getContext()) * 28f);
                lp1.setMargins(lp1.leftMargin, lp1.topMargin, 0, padding1);
            }
        }
    }

    public void setTitleShow(boolean visibility) {
        if (titleView != null) {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            titleView.setVisibility(visibility ? VISIBLE : INVISIBLE);
        }
    }

    public void setSubTitleShow(boolean visibility) {
        if (subTitleView != null) {
            subTitleView.setVisibility(visibility ? VISIBLE : INVISIBLE);
        }
    }

    public void setSubTitleShow1(boolean visibility) {
        if (subTitle1View != null) {
            subTitle1View.setVisibility(visibility ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Needs logoView to exist; unlike the visibility setters, this and the text setters have no
     * null check.
     */
    public void setLogoImageId(int id) {
        logoView.setImageResource(id);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * Sets the subtitle's maximum line count and its right margin, given in dp.
     */
    public void setSubTitleStyle(Context context, int maxLine, float rightMargin) {
        if (subTitleView != null) {
            subTitleView.setMaxLines(maxLine);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subTitleView.getLayoutParams();
            // The dp value is converted to pixels using the passed context, and the existing
            // parameters object is changed in place.
            lp.rightMargin = DensityUtils.dp2px(context, rightMargin);
        }
    }

    public void setSubTitle1(String subTitle) {
        subTitle1View.setText(subTitle);
    }

}
