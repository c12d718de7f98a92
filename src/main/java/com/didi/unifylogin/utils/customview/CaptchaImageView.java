/*
 * Shows a graphic captcha that it fetches from the login service and lets the user tap to load a
 * new one. The caller sets the phone and scene first, because refreshCaptcha reads both fields
 * when it builds the GetCaptchaParam request. The response comes back through an anonymous
 * callback. It stores any secSessionId in LoginStore, decodes the Base64 captcha into a Bitmap, or
 * falls back to a bundled default drawable with a toast. The result always ends in captchaImage.
 * RefreshListener learns when a captcha string has arrived.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.GetCaptchaParam;
import com.didi.unifylogin.base.net.pojo.response.GetCaptchaResponse;
import com.didi.unifylogin.base.view.LoginUiHelper;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.RsaEncryptor;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 图形验证码组件
 */
public class CaptchaImageView extends LinearLayout implements View.OnClickListener {
    RelativeLayout captchaLayout;
    ImageView captchaImage;
    LinearLayout refreshLayout;
    Bitmap captchaBitmap;
    /**
     * Gates refreshCaptcha. Both the success and failure callbacks set it back to true.
     */
    boolean refreshable = true;

    private String phone;
    /**
     * Stays at -1 until setScene is called. It is passed unchanged into every captcha request.
     */
    private int scene = -1;
    private RefreshListener refreshListener = null;

    public CaptchaImageView(Context context) {
        super(context);
        initView(context);
    }

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CaptchaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.login_unify_layout_v_captcha_imageview, this);

        captchaLayout = view.findViewById(R.id.rl_captcha);
        captchaLayout.setOnClickListener(this);

        captchaImage = view.findViewById(R.id.image_captcha);
        captchaImage.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(this);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the refresh row and the image itself trigger a reload. The rl_captcha layout is
        // registered as a listener, but its id falls through here.
        if (id == R.id.ll_refresh || id == R.id.image_captcha) {
            refreshCaptcha(view.getContext());

            new EventTracker("pub_pic_refsh_ck").track();
        }
    }

    public void refreshCaptcha(final Context context) {
        if (!refreshable) {
            return;
        }
        
        GetCaptchaParam getCaptchaParam = new GetCaptchaParam(context, scene);
        // In guest mode the phone is RSA-encrypted with the default key and sent as the encrypted
        // cell field. Otherwise it is sent as plain text.
        if (LoginConfig.getEnableGuestMode()) {
            getCaptchaParam.setCellEncrypted(RsaEncryptor.encryptWithDefaultKey(context, phone));
        } else {
            getCaptchaParam.setCell(phone);
        }

        LoginModel.getInstance(context).getCaptcha(getCaptchaParam, new RpcService.Callback<GetCaptchaResponse>() {
            @Override
            public void onSuccess(GetCaptchaResponse getCaptchaResponse) {
                handleResponse(getCaptchaResponse);
            }

            @Override
            public void onFailure(IOException e) {
                refreshable = true;

                // A network failure resets the image to the default drawable and shows the generic
                // network error toast.
                captchaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_unify_img_captcha_default);
                captchaImage.setImageBitmap(captchaBitmap);

                // 网络IO问题
                LoginUiHelper.showCenterToastResId(getContext(), R.string.login_unify_net_error);
            }

            public void handleResponse(GetCaptchaResponse getCaptchaResponse) {
                refreshable = true;

                // The default bitmap is loaded first, so every branch that yields no captcha ends
                // on the placeholder. For example, errno 0 with an empty captcha string shows the
                // placeholder with no toast and no listener call.
                captchaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_unify_img_captcha_default);
                if (getCaptchaResponse == null) {
                    // 返回结果问题
                    LoginUiHelper.showCenterToastResId(getContext(), R.string.login_unify_str_captcha_failed);
                } else {
                    // The session id is saved before errno is checked, so an error response can
                    // still update it.
                    if (getCaptchaResponse.secSessionId != null) {
                        LoginStore.getInstance().setSecSessionId(getCaptchaResponse.secSessionId);
                    }
                    // A non-zero errno shows the server's error text. If that text is empty, it
                    // shows the generic captcha-failed string instead.
                    if (getCaptchaResponse.errno != 0) {
                        // 错误信息显示,最后才拿到图片控件中
                        LoginUiHelper.showCenterToast(getContext(), TextUtil.isEmpty(getCaptchaResponse.error) ? context.getResources().getString(R.string.login_unify_str_captcha_failed) : getCaptchaResponse.error);
                    } else if (!TextUtils.isEmpty(getCaptchaResponse.captcha)) {
                        captchaBitmap = decodeCaptcha(getCaptchaResponse.captcha);
                        // The listener fires after decoding but before the bitmap is put on
                        // screen. It runs only for errno 0 with a non-empty captcha.
                        if (refreshListener != null) {
                            refreshListener.onCaptchaLoaded();
                        }
                    }
                }
                // This is the single place where the success path updates the view, whichever
                // branch ran above.
                captchaImage.setImageBitmap(captchaBitmap);
            }
        });
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Decodes with Base64 default flags, then turns the bytes into a Bitmap. An exception is
     * printed and yields null, and BitmapFactory itself returns null for bytes it cannot read.
     */
    public Bitmap decodeCaptcha(String captchaStr) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(captchaStr, 0);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public interface RefreshListener {
        void onCaptchaLoaded();
    }
}
