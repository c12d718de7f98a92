package com.didi.unifylogin.view.contract;

public interface ThirdPartyListView extends BaseLoginView {
    void setRecommendText(String text);

    void setRecommendType(String type);

    void showLoadingDialog();
}
