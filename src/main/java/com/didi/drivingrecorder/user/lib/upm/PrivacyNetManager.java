/*
 * Decides when to show the privacy-policy update screen and reports acceptance to the server.
 * fetchPrivacyPopList asks PrivacyApi for the current documents, takes the first one and compares
 * its doc id with the version saved in PrivacyPolicyPreferences. A logged-in user with a different
 * id gets PrivacyPolicyUpdateActivity unless reload is set; otherwise the id is signed at once. A
 * logged-out user just has the id saved. signPrivacy stores the id locally only after the server
 * answers errno 0, and the static popupShowing flag stops a second update screen from launching
 * while one is flagged as showing.
 */
package com.didi.drivingrecorder.user.lib.upm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didi.drivingrecorder.user.lib.util.AppVersion;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.WebUrls;
import com.didi.drivingrecorder.user.lib.biz.prefs.PrivacyPolicyPreferences;
import com.didi.drivingrecorder.user.lib.ui.activity.PrivacyPolicyUpdateActivity;
import com.didi.drivingrecorder.user.lib.utils.LoginUtil;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.Map;

/**
 * 隐私弹窗管理类
 */
public class PrivacyNetManager {
    /**
     * Raised by showPrivacyDialog and lowered only through setPopupShowing; while it is true,
     * further dialog requests are dropped.
     */
    private static boolean popupShowing = false;

	/**
	 * from is passed unchanged to the update screen. reload set to true skips the dialog and signs
	 * the fetched doc id directly, which refreshes the stored version on success.
	 */
	public static void fetchPrivacyPopList(final Context context, final boolean from, final boolean reload) {
		PrivacyPoplistRequest request = new PrivacyPoplistRequest();
		request.setAppid(20001);
		request.setCaller("dvr_user_android");
        // The token comes from the same login store that LoginUtil.getToken reads.
        request.setToken(ServiceRegistry.getStoreApi().getToken());
		PrivacyApi service = RpcServiceHelper.createService(PrivacyApi.class, context, WebUrls.getGulfstreamUrl(),request);
		service.fetchPopList(request, new RpcService.Callback<PrivacyResponse>() {
			@Override
			public void onSuccess(PrivacyResponse privacyResponse) {
				handleResponse(privacyResponse);
			}

			@Override
			public void onFailure(IOException e) {
				Log.e("PrivacyNetManager--->>>", "getPrivacyPopList->onFailure:" + e.getMessage());
			}

            public void handleResponse(PrivacyResponse privacyResponse) {
				Log.e("PrivacyNetManager--->>>", "initPrivacyInfo->onSuccess:" + privacyResponse);
				// There are three early exits: no body, a non-zero errno, or no data. Each one
				// only logs, so the stored version stays as it was.
				if (privacyResponse == null) {
					Log.e("PrivacyNetManager--->>>", "initPrivacyInfo : initPrivacyInfo's value is null");
					return;
				}
				if (privacyResponse.getErrno() != 0) {
					Log.e("PrivacyNetManager--->>>", "initPrivacyInfo : " + privacyResponse.getErrmsg());
					return;
				}
				if (privacyResponse.getData() == null) {
					Log.e("PrivacyNetManager--->>>", "initPrivacyInfo : value.getData = " + privacyResponse.getData());
					return;
				}
                Map<String, PrivacyResponse.DocMap> docMap = privacyResponse.getData().getDoc_map();
                Log.e("PrivacyNetManager--->>>", "initPrivacyInfo : " + (docMap == null ? 0 : docMap.size()));
				// An absent or empty doc map means there is nothing to show or sign.
				if (docMap != null && docMap.size() > 0) {
                    // only the first entry is handled
                    for (String key : docMap.keySet()) {
                        PrivacyResponse.DocMap docItem = docMap.get(key);
                        int docId = docMap.get(key).getDoc_id();
                        Log.e("PrivacyNetManager--->>>", "initPrivacyInfo : docId---->>>>" + docItem.getDoc_id());
						// Example: stored version 3, fetched doc_id 4, reload false and logged in,
						// so the dialog opens. With equal ids, or with reload true, signPrivacy(4)
						// runs instead.
						if (LoginUtil.isLoggedIn()) {
                            if (docId != PrivacyPolicyPreferences.getInstance(context).getVersion() && !reload) {
                                showPrivacyDialog(context, docMap.get(key), docId, from);
                            } else {
                                signPrivacy(context, docId);
                            }
						}else {	//未登陆
                            // Logged-out users never see the dialog; the fetched id is stored so
                            // that the next fetch compares against it.
                            PrivacyPolicyPreferences.getInstance(context).setVersion(docItem.getDoc_id());
                        }
						break;
					}
				}
			}
		});
    }

    /**
     * Must be set back to false before another update screen can open; showPrivacyDialog returns
     * early while it is true.
     */
    public static void setPopupShowing(boolean popupShowing) {
        PrivacyNetManager.popupShowing = popupShowing;
    }

    /**
     * Builds the sign request from the current login token and app version name. The doc id is
     * captured by the callback and saved as the accepted version only on errno 0. After a failure
     * the old version stays, so a later fetch by a logged-in user can offer the document again.
     */
    public static void signPrivacy(Context context, int docId) {
		PrivacySignRequest request = new PrivacySignRequest();
		request.setToken(LoginUtil.getToken());
		request.setAppid(20001);
		request.setDoc_id(docId);
		request.setAppVersion(AppVersion.getAppVersionName(context));
		request.setLang("zh-CN");
		request.setCaller("dvr_user_android");
        PrivacyApi service = RpcServiceHelper.createService(PrivacyApi.class, context, WebUrls.getGulfstreamUrl(),request);
		service.signPrivacy(request, new RpcService.Callback<PrivacyResponse>() {
			@Override
			public void onSuccess(PrivacyResponse privacyResponse) {
				handleResponse(privacyResponse);
			}

			@Override
			public void onFailure(IOException e) {
				Log.e("PrivacyNetManager--->>>", "SignPrivacyPopList->onFailure:" + e.getMessage());
			}

            public void handleResponse(PrivacyResponse signPrivacyResponse) {
                // Saving happens before the checks below, which only log a null body or a non-zero
                // errno.
                if (signPrivacyResponse != null && signPrivacyResponse.getErrno() == 0) {
					PrivacyPolicyPreferences.getInstance(context).setVersion(docId);
				}
				Log.e("PrivacyNetManager--->>>", "SignPrivacyPopList->onSuccess:" + signPrivacyResponse);
				if (signPrivacyResponse == null) {
					Log.e("PrivacyNetManager--->>>", "SignPrivacyPopList : SignprivacyPopList's value is null");
					return;
				}
				if (signPrivacyResponse.getErrno() != 0) {
					Log.e("PrivacyNetManager--->>>", "SignPrivacyPopList : " + signPrivacyResponse.getErrmsg());
					return;
				}
			}
		});

	}

    /**
     * 取消签约隐私权政策
     */
    public static void unsignPrivacy(Context context, final int docId) {
        // Uses the same fields as the sign request, but its outcome never changes the stored
        // version; success and failure are only logged.
        PrivacyUnSignRequest request = new PrivacyUnSignRequest();
        request.setToken(LoginUtil.getToken());
        request.setAppid(20001);
        request.setDoc_id(docId);
        request.setAppVersion(AppVersion.getAppVersionName(context));
        request.setLang("zh-CN");
        request.setCaller("dvr_user_android");
        PrivacyApi service = RpcServiceHelper.createService(PrivacyApi.class, context, WebUrls.getGulfstreamUrl(), request);
        service.unsignPrivacy(request, new RpcService.Callback<PrivacyResponse>() {
            @Override
            public void onSuccess(PrivacyResponse privacyResponse) {
                handleResponse(privacyResponse);
            }

            @Override
            public void onFailure(IOException e) {
                Log.e("PrivacyNetManager--->>>", "SignPrivacyPopList->onFailure:" + e.getMessage());
            }

            public void handleResponse(PrivacyResponse signPrivacyResponse) {
                Log.e("PrivacyNetManager--->>>", "SignPrivacyPopList->onSuccess:" + signPrivacyResponse);
                if (signPrivacyResponse == null) {
                    Log.e("PrivacyNetManager--->>>", "SignPrivacyPopList : SignprivacyPopList's value is null");
                    return;
                }
                if (signPrivacyResponse.getErrno() != 0) {
                    Log.e("PrivacyNetManager--->>>", "SignPrivacyPopList : " + signPrivacyResponse.getErrmsg());
                    return;
                }
            }
        });
    }

    /**
     * 隐私政策更新弹窗
     */
    private static void showPrivacyDialog(Context context, PrivacyResponse.DocMap doc, int docId, boolean from) {
        // Requests that arrive while the screen is flagged as showing are dropped, not queued.
        if(popupShowing) {
            return;
        }
        setPopupShowing(true);
        // The document's title, content, link, link text and both button labels travel as extras,
        // together with docId for the later sign call and the caller's from flag.
        Intent intent = new Intent(context, PrivacyPolicyUpdateActivity.class);
		intent.putExtra("titleId", doc.getTitle());
		intent.putExtra("contentId", doc.getContent());
		intent.putExtra("linkUrl", doc.getLink_url());
		intent.putExtra("linkId", doc.getLink_text());
		intent.putExtra("cancelBt", doc.getDisagree_btn_text());
		intent.putExtra("agreeBt", doc.getAgree_btn_text());
		intent.putExtra("docId", docId);
        intent.putExtra("from", from);
        context.startActivity(intent);
	}
}
