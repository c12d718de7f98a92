/*
 * Drives the identity-certification prompt page. getPromptPageData parses the action's JSON config
 * into a title and tag/message rows and, as a side effect, caches the certification URL.
 * openCertification needs that URL, so it only works after the page data has been built.
 * checkIdentity asks the server for the identity status of the current login ticket and hands a
 * passed status to onCertificationPassed.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.AppInfoProvider;
import com.didi.unifylogin.base.netbiz.BaseLoginConfig;
import com.didi.unifylogin.base.presenter.BasePromptPresenter;
import com.didi.unifylogin.base.view.delegate.PromptView;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.IdentityStatusResponse;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.presenter.contract.CertificationContract;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginTracker;
import com.didi.unifylogin.utils.callback.BaseRpcCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 身份认证页逻辑
 */
public class CertificationPresenter extends BasePromptPresenter<PromptView> implements CertificationContract {

    /**
     * Time of the last accepted openCertification click, in milliseconds; rejected clicks leave it
     * unchanged.
     */
    private long lastClickTime = 0;

    /**
     * Set only by getPromptPageData from the config's url key; it stays null before that call.
     */
    private String certificationUrl;

    private ActionResponse.Action action;

    public CertificationPresenter(PromptView view, Context context, ActionResponse.Action action) {
        super(view, context);
        this.action = action;
    }

    @Override
    public void openCertification() {
        // A null or empty URL, as left when getPromptPageData has not run or the config has no
        // url, shows the network-error toast and opens nothing.
        if (TextUtils.isEmpty(certificationUrl)) {
            view.showToast(R.string.login_unify_net_error);
            LogUtil.log(logTag + "openCertification() url is empty");
            return;
        }
        // Debounce of 500 ms measured from the last accepted click: with a click accepted at 1000,
        // one at 1300 is dropped (300 < 500), and one at 1600 goes through (600) and becomes the
        // new reference.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        AppInfoProvider commonParamsProvider = BaseLoginConfig.getAppInfo();
        // The language defaults to "zh" without an app info provider. Otherwise the app language is
        // cut to two characters, e.g. "en-US" becomes "en". A null or empty language is passed on
        // as it is.
        String ln = "zh";
        if (commonParamsProvider != null) {
            ln = commonParamsProvider.getLanguage();
            if (!TextUtils.isEmpty(ln) && ln.length() > 2) {
                ln = ln.substring(0, 2);
            }
        }

        // The ticket comes from getLoginTicket and the phone number from the shared messenger.
        LoginTracker.trackCertification(view.getActivity(), certificationUrl, LoginStore.getInstance().getLoginTicket(), ln,
                messenger.getCell());
    }

    @Override public void checkIdentity() {
        view.showLoading(null);
        SimpleParam param = new SimpleParam(context, getSceneNum()).setTicket(LoginStore.getInstance().getLoginTicket());
        LoginModel.getInstance(context).checkIdentityStatus(param, new BaseRpcCallback<IdentityStatusResponse>(view) {
            @Override protected boolean checkBusinessResult(IdentityStatusResponse response) {
                // errno 0 counts as handled even when status is non-zero; only status 0 counts as
                // passed, and any other status leaves the page as it is. A non-zero errno returns
                // false to the base callback.
                if (response.errno == 0) {
                    if (response.status == 0) {
                        CertificationPresenter.this.onCertificationPassed();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public PromptPageData getPromptPageData() {
        // A null action or a null config yields null page data, and the URL stays unset.
        if (action == null) {
            return null;
        }
        JSONObject configJson = action.config;
        if (configJson == null) {
            return null;
        }
        LogUtil.log(logTag + "getPromptPageData - configJson:" + configJson);

        certificationUrl = configJson.optString("url");

        PromptPageData promptPageData = new PromptPageData();
        promptPageData.setTitle(configJson.optString("title"));

        JSONArray contentArray = configJson.optJSONArray("content");
        List<PromptContent> promptContents = new ArrayList<>();
        // A missing content array or non-object entries are skipped, so the page gets an empty
        // list rather than null.
        if (contentArray != null) {
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject jsonObject = contentArray.optJSONObject(i);
                if (jsonObject != null) {
                    PromptContent promptContent = new PromptContent().setTag(jsonObject.optString("tag"))
                            .setMsg(jsonObject.optString("msg"));
                    promptContents.add(promptContent);
                }
            }
        }
        promptPageData.setContents(promptContents);
        return promptPageData;
    }
}
