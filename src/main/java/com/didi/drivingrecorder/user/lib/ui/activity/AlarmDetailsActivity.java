/*
 * Shows the driver's alarm history in a pull-to-load list that fetches one page at a time from the
 * server, and on open it also fetches the driver's emergency contacts into AlarmCache. onLoadMore
 * serves as both the first load and the pull callback. A loading flag lets only one request run at
 * a time, and each successful reply sets currentPage and totalPages from the server. Items are
 * appended to an adapter built over alarmItems. Once currentPage equals totalPages, no request is
 * sent and a no-more-data toast appears after a short delay.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.view.View;

import com.didi.dr.util.AppLogger;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.net.http.HttpCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.alarm.AlarmItem;
import com.didi.drivingrecorder.user.lib.biz.cache.AlarmCache;
import com.didi.drivingrecorder.user.lib.biz.net.ApiService;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.WebUrls;
import com.didi.drivingrecorder.user.lib.biz.net.request.AlarmListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.EmergencyContactRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.AlarmListResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.EmergencyContactResponse;
import com.didi.drivingrecorder.user.lib.ui.adapter.AlarmAdapter;
import com.didi.drivingrecorder.user.lib.ui.view.PullRecyclerView;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.unifylogin.core.ServiceRegistry;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 报警详情
 */
public class AlarmDetailsActivity extends BaseActivity implements PullRecyclerView.OnPullLoadListener {

    /**
     * Page counters: currentPage 0 means nothing is loaded yet. totalPages starts at 1, so the
     * first onLoadMore (0 != 1) goes to the server.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Handler on the main looper, used only to delay the no-more-data path.
     */
    private PullRecyclerView pullRecyclerView;
    private AlarmAdapter alarmAdapter;
    private AlarmCache alarmCache;
    private Handler handler;

    //当前请求的页数，第一页从1开始
    private int currentPage = 0;
    //总页数，默认一开始为1页，如果回调告诉不是一页，就set真实的页数
    private int totalPages = 1;
    //每页的条数
    private int pageSize = PAGE_SIZE;

    /**
     * Backing list handed to the adapter when it is built; it is never written to directly here.
     */
    private List<AlarmItem> alarmItems = new ArrayList<>();
    //是否正在加载中
    private boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_alarm);
        pullRecyclerView = findViewById(R.id.alarm_pull_recycler_view);
        pullRecyclerView.setOnPullLoadListener(this);
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        Titlebar titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String des = AlarmDetailsActivity.this.getResources().getString(R.string.dru_alarm_intro_des);
                String url =  WebUrls.buildUrl("h5/drivingRecorderUser/alarmInstructions");
                WebViewActivity.start(AlarmDetailsActivity.this, des, url);
            }
        });
    }

    /**
     * The handler and adapter must exist before the first onLoadMore. The no-more-data path posts to
     * the handler, and responses add items to the adapter.
     */
    private void initViews() {
        alarmCache = AlarmCache.getInstance(getApplicationContext());
        handler = new Handler(Looper.getMainLooper());
        alarmAdapter = new AlarmAdapter(alarmItems);
        alarmAdapter.setFooterEnabled(true);
        pullRecyclerView.setAdapter(alarmAdapter);
        // 顺便请求一下紧急联系人
        requestEmergencyContacts();
        //第一次手动加载
        onLoadMore();
    }

    /**
     * Asks for the driver's emergency contacts using the login store's uid; a reply with status 0
     * is cached as the whole response serialized to JSON.
     */
    private void requestEmergencyContacts() {
        EmergencyContactRequest taskRequest = new EmergencyContactRequest();
        taskRequest.setDriverId(ServiceRegistry.getStoreApi().getUid());

        RpcServiceHelper.createService(ApiService.class, getApplicationContext(), taskRequest, false)
                .getEmergencyContact(taskRequest, new HttpCallback<EmergencyContactResponse>() {
                    @Override
                    public void onSuccess(EmergencyContactResponse response) {
                        Gson gson = new Gson();
                        String value = gson.toJson(response);
                        if (response == null)
                            return;

                        // Only status 0 overwrites the cache, so an error reply or a network
                        // failure leaves any earlier cached value in place.
                        if (response.getStatus() == 0) {
                            alarmCache.putEmergencyContactJson(value);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {

                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws all rows on return to the page, so bound views show the current contents of the
        // adapter's data.
        alarmAdapter.notifyDataSetChanged();
    }


    @Override
    public synchronized void onLoadMore() {
        if (loading) {
            return;
        }
        loading = true;

        // Example: after page 3 of 3 is loaded, both counters are 3 and the server is skipped. At
        // start they are 0 and 1, so the first call always sends a request.
        if (currentPage == totalPages) {   //已经加载的页数和总页数相同,不在请求服务器
            // loading stays true for the 500 ms delay, so repeated pulls in that window are
            // dropped before the toast shows and the footer hides.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    ToastUtils.showToast(getApplicationContext(), "没有更多数据");
                    pullRecyclerView.hideFooter();
                }
            }, 500);
            return;
        }

        AppLogger.debug("dbg", "OneLoginFacade.getStore().getUid():" + ServiceRegistry.getStoreApi().getUid());
        //获取报警列表
        AlarmListRequest reportRequest = new AlarmListRequest();
        reportRequest.setDriverId(ServiceRegistry.getStoreApi().getUid());
        // Pages are requested one after another, starting at 1: with currentPage 0 the request
        // asks for page 1.
        reportRequest.setPageCurrent(currentPage + 1);
        reportRequest.setPageSize(pageSize);

        requestAlarms(reportRequest);
    }

    /**
     * Sends one alarm-list request. Every callback path resets loading, hides the footer and
     * passes the result, or null, to the adapter.
     */
    public void requestAlarms(AlarmListRequest reportRequest) {
        RpcServiceHelper.createService(ApiService.class, getApplicationContext(), reportRequest, false)
                .queryAlarmList(reportRequest, new HttpCallback<AlarmListResponse>() {
                    @Override
                    public void onSuccess(AlarmListResponse response) {
                        super.onSuccess(response);

                        // Cleared first so that any later step in this callback still leaves the
                        // list ready for the next pull.
                        loading = false;
                        pullRecyclerView.hideFooter();

                        List<AlarmItem> alarmList = null;
                        if (response != null && response.getStatus() == 0) {
                            Gson gson = new Gson();
                            String value = gson.toJson(response);
                            AppLogger.debug("dbg", "value:" + value);

                            alarmList = response.getOneAlarmHistoryVoList();
                            // The counters come from the reply rather than from the request, so
                            // the next onLoadMore asks for the page after whatever page the server
                            // says it returned.
                            currentPage = response.getPageCurrent();
                            totalPages = response.getPageTotal();

                            // An empty page after the first gets a toast, while an empty first
                            // page shows nothing, leaving the list empty.
                            if(alarmList != null && alarmList.size() == 0 && currentPage != 1){
                                ToastUtils.showToast(getApplicationContext(), "没有更多数据");
                            }

                        } else {
                            // On an error reply alarmList stays null, and that null is what
                            // reaches addItems below.
                            if (response != null) {
                                ToastUtils.showToast(getApplicationContext(), "" + response.getMessage());
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "网络异常,请重试");
                            }
                        }

                        if (alarmAdapter != null) {
                            alarmAdapter.addItems(alarmList);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        // A failure leaves the page counters unchanged, so the next pull requests
                        // the same page again.
                        loading = false;
                        AppLogger.debug("dbg","onFailure:"+ e);
                        ToastUtils.showToast(getApplicationContext(), "网络异常");
                        pullRecyclerView.hideFooter();

                        if (alarmAdapter != null) {
                            alarmAdapter.addItems(null);
                        }
                    }
                });
    }
}
