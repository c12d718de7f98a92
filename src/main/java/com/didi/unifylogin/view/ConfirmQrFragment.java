package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ConfirmQRParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.view.BaseLoginFragment;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.callback.BaseRpcCallback;

/**
 * 扫码登录确认页: lets the device that showed the QR code (its sign is the messenger's temp
 * data) sign in to this account.
 */
public class ConfirmQrFragment extends BaseLoginFragment<BasePresenter> {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_confirm_qr, container, false);
        topInfoView = view.findViewById(R.id.login_unify_top_info);
        customButton = view.findViewById(R.id.login_unify_next_btn);
        topInfoView.setTitle(getString(R.string.login_unify_qr_title));
        topInfoView.setSubTitle(getString(R.string.login_unify_qr_tip));
        customButton.setOnClickListener(v -> confirm());
        return view;
    }

    private void confirm() {
        showKeyboard();
        ConfirmQRParam param = new ConfirmQRParam(context, messenger.getSceneNum())
                .setTicket(LoginStore.getInstance().getTicket())
                .setCodeSign((String) messenger.getTempData());
        LoginModel.getInstance(context).confirmQrLogin(param, new BaseRpcCallback<BaseResponse>(this) {
            @Override
            protected boolean checkBusinessResult(BaseResponse response) {
                if (response.errno != 0) {
                    return false;
                }
                showTitle(-1);
                return true;
            }
        });
    }
}
