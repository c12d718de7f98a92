/*
 * Shows a paged list of parking collision records and lets the user edit a collision config, a
 * switch and a three-level sensitivity seek bar, that is stored locally and uploaded to the
 * server. onCreate wires the views, then initList fetches the server config into
 * CollisionPreferences and starts loading the first page through onLoadMore and requestList. The
 * paging counters and the loading flag are shared between onLoadMore and the network callbacks.
 * The loading flag blocks overlapping requests until a response, a failure or the delayed "no more
 * data" task clears it. Switch and seek bar callbacks write to the store first, and reportConfig
 * then reads the stored config back to build its upload.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.didi.dr.util.AppLogger;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.collision.CollisionItem;
import com.didi.drivingrecorder.user.lib.biz.prefs.CollisionPreferences;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.WebUrls;
import com.didi.drivingrecorder.user.lib.biz.net.request.CollisionConfigReport;
import com.didi.drivingrecorder.user.lib.biz.net.request.CollisionConfigRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.CollisionListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.CollisionConfigResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.CollisionListResponse;
import com.didi.drivingrecorder.user.lib.ui.adapter.CollisionAdapter;
import com.didi.drivingrecorder.user.lib.ui.view.PullRecyclerView;
import com.didi.drivingrecorder.user.lib.ui.view.ThirdSwitchSeekBar;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.sdk.view.SwitchBar;
import com.didi.unifylogin.core.ServiceRegistry;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered on the adapter as item-click, switch and seek listener, and on the list view as the
 * pull-to-load listener.
 */
public class CollisionActivity extends BaseActivity implements CollisionAdapter.ItemClickListener,
		PullRecyclerView.OnPullLoadListener,
		// 敏感度 监听
		ThirdSwitchSeekBar.OnSwitchListener,
		// switch监听
		SwitchBar.OnChangedListener {

	private Titlebar titleBar;
	private CollisionAdapter adapter;
	private CollisionPreferences configStore;
	private Handler handler;
	private PullRecyclerView pullRecyclerView;

	/**
	 * pageCurrent 0 means nothing is loaded yet. pageTotal starts at 1, so the first onLoadMore
	 * does not match pageCurrent == pageTotal and requests page 1.
	 */
	private int pageCurrent = 0;
	private int pageTotal = 1;
	private int pageSize = 10;
	/**
	 * Backing list given to the adapter in initList; later pages reach the adapter through
	 * appendItems.
	 */
	private List<CollisionItem> items = new ArrayList<>();
	/**
	 * Set by onLoadMore and cleared only by a request callback or the delayed "no more data" task,
	 * so a pull made in between is ignored.
	 */
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collision_activity);
		pullRecyclerView = findViewById(R.id.collision_pull_recycler_view);
		pullRecyclerView.setOnPullLoadListener(this);
		// Must be assigned before initList, because the config callback and the switch and seek
		// listeners all use it.
		configStore = CollisionPreferences.getInstance(this);
		initTitleBar();
		initList();

		EventTracker.trackEvent("car_recorder_home_parkmonitor_sw");
	}

	private void initTitleBar() {
		titleBar = findViewById(R.id.titlebar);
		titleBar.setLeftBtnClk(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.setRightTextClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("car_recorder_home_parkmonitor_instructions_ck");
				String title = getResources().getString(R.string.dru_collision_title_h5);
				String collision_url = WebUrls.buildUrl("h5/drivingRecorderUser/parkInstructions");
				WebViewActivity.start(CollisionActivity.this, title, collision_url);
			}
		});
	}

	private void initList( ) {

		// Main-looper handler, used only to delay the "no more data" path.
		handler = new Handler(Looper.getMainLooper());
		adapter = new CollisionAdapter(items);
		adapter.setSwitchOn(true);

		pullRecyclerView.setAdapter(adapter);
		adapter.setSwitchChangedListener(this);
		adapter.setSeekTouchListener(this);
		adapter.setItemClickListener(this);

		// The config and first-page requests run concurrently. Each callback refreshes or appends
		// to the adapter on its own.
		requestConfig();
		onLoadMore();
	}


	private void requestConfig() {
		CollisionConfigRequest request = new CollisionConfigRequest();
		request.setJsUid(ServiceRegistry.getStoreApi().getUid());
		UserApi userApi = RpcServiceHelper.createService(UserApi.class, getApplicationContext(), request, false);
		userApi.getCollisionConfig(request, new BaseResponseCallback<CollisionConfigResponse>() {
			@Override
			public void handleResponse(CollisionConfigResponse response) {
				super.handleResponse(response);
				// The response is serialized back to JSON, and that string is stored only when
				// status is 0. The adapter is refreshed either way, so rows rebind with whatever
				// config the store holds.
				String value = new Gson().toJson(response);
				AppLogger.error("zcj", "collision_config:" + value);
				if (response != null && response.getStatus() == 0) {
					configStore.saveConfigJson(value);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(CollisionConfigResponse response) {
				handleResponse(response);
			}

			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				AppLogger.error("zcj", "collision_config 失败:" + Log.getStackTraceString(e));
				adapter.notifyDataSetChanged();
			}
		});

	}


	/**
	 * ========================  上拉加载更多  ===========================
	 */
	@Override
	public synchronized void onLoadMore() {
		// Besides the synchronized method, the flag is what stops a second request while one is in
		// flight.
		if (loading) {
			return;
		}
		loading = true;

		// Once the last page is loaded (for example page 3 of 3), a pull shows a toast after 500
		// ms. Loading is cleared inside that task, so further pulls during the delay are dropped.
		if (pageCurrent == pageTotal) {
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

		// 分页请求
		AppLogger.error("zcj", "OneLoginFacade.getStore().getUid():" + ServiceRegistry.getStoreApi().getUid());
		CollisionListRequest request = new CollisionListRequest();
		request.setJsUid(ServiceRegistry.getStoreApi().getUid());
		// Requests the page after the last one received; with pageCurrent 2 and pageSize 10 this
		// asks for page 3 of size 10.
		request.setPageNo(pageCurrent + 1);
		request.setPageSize(pageSize);
		requestList(request);
	}

	@Override
	public void onChanged(SwitchBar switchBar, boolean b) {
		// The store is updated before reportConfig runs, because reportConfig builds its upload
		// from the stored config.
		configStore.setSuspendCollision(b);
		adapter.notifyDataSetChanged();
		reportConfig();
		EventTracker.trackEvent("car_recorder_home_parkmonitor_switch_ck");
	}


	/**
	 * 敏感度设置 回调
	 */
	@Override
	public void onSwitchChanged(SeekBar seekBar) {
		int touchStopProgress = seekBar.getProgress();
		AppLogger.debug("zcj", "touchStopProgress:" + touchStopProgress);
		// Progress is bucketed into three thresholds: below 25 gives 9, 75 or more gives 1, and
		// anything else gives 5. For example, progress 50 stores 5, and the matching event is
		// recorded before the upload.
		if (touchStopProgress < 25) {
			EventTracker.trackEvent("car_recorder_home_parkmonitor_sensitivity_high_ck");
			configStore.setSuspendCollisionThreshold(9);

		} else if (touchStopProgress >= 75) {
			EventTracker.trackEvent("car_recorder_home_parkmonitor_sensitivity_low_ck");
			configStore.setSuspendCollisionThreshold(1);

		} else {
			EventTracker.trackEvent("car_recorder_home_parkmonitor_sensitivity_medium_ck");
			configStore.setSuspendCollisionThreshold(5);

		}
		reportConfig();
	}

	@Override
	public void onItemClick(int position) {
		List<CollisionItem> list = adapter.getItems();
		// Only emptiness is checked; position comes from the adapter and is used directly as the
		// index.
		if (list != null && list.size() > 0) {
			EventTracker.trackEvent("car_recorder_home_parkmonitor_detail_ck");
			CollisionItem item = list.get(position);
			String url = WebUrls.buildUrl("h5/drivingRecorderUser/parkMonitor") +
					"?behaviorId=" + item.getBehaviorId();
			AppLogger.debug("zcj", "path:" + url);
			WebViewActivity.start(CollisionActivity.this, getResources().getString(R.string.dru_collision_title_h5_detail), url);

		}
	}

	/**
	 * 将碰撞配置上报服务器
	 */
	public void reportConfig() {
		CollisionConfigResponse cache = configStore.getCollisionConfig();
		// With no stored config, for example when the config request never returned status 0,
		// nothing is uploaded.
		if (cache == null) {
			return;
		}

		CollisionConfigReport report = new CollisionConfigReport();
		report.setJsUid(ServiceRegistry.getStoreApi().getUid());
		// Every reported field comes from the stored config, including the device id that was
		// saved from the server's config response.
		report.setIsOpenSuspendCollision(cache.getIsOpenSuspendCollision());
		report.setSuspendCollisionThreshold(cache.getSuspendCollisionThreshold());
		report.setDeviceId(cache.getDeviceId());
		UserApi userApi = RpcServiceHelper.createService(UserApi.class, getApplicationContext(), report, false);
		userApi.setCollisionConfig(report, new BaseResponseCallback<BaseResponse>() {
			@Override
			public void handleResponse(BaseResponse response) {
				super.handleResponse(response);
				AppLogger.debug("zcj", "report:" + new Gson().toJson(response));
			}

			@Override
			public void onSuccess(BaseResponse response) {
				handleResponse(response);
			}

			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);
				AppLogger.error("zcj", "report:" + "failure");
			}
		});
	}


	public void requestList(CollisionListRequest request) {
		UserApi userApi = RpcServiceHelper.createService(UserApi.class, getApplicationContext(), request, false);
		userApi.getCollisionList(request, new BaseResponseCallback<CollisionListResponse>() {
			@Override
			public void handleResponse(CollisionListResponse response) {
				super.handleResponse(response);

				// Cleared first on every response, even an error status, so the next pull can
				// issue a new request.
				loading = false;
				pullRecyclerView.hideFooter();
				List<CollisionItem> list = null;
				// On a null or non-zero-status response, list stays null, and appendItems is still
				// called with null below.
				if (response == null || response.getStatus() != 0) {
					if (response != null) {
						ToastUtils.showToast(CollisionActivity.this.getApplicationContext(), ""+response.getMessage());
					}else{
						ToastUtils.showToast(CollisionActivity.this.getApplicationContext(), "网络异常");
					}

				} else {
					String value = new Gson().toJson(response);
					AppLogger.debug("zcj", "value:" + value);
					list = response.getList();
					// The page counters come from the server, so its pageTotal decides when
					// onLoadMore stops requesting.
					pageCurrent = response.getPageCurrent();
					pageTotal = response.getPageTotal();
					// An empty list after page 1 is shown as "no more data"; an empty first page
					// shows no toast.
					if (list != null && list.size() == 0 && pageCurrent > 1) {
						ToastUtils.showToast(CollisionActivity.this.getApplicationContext(), "没有更多数据");
					}
				}

				if (adapter != null) {
					adapter.appendItems(list);
				}
			}

			@Override
			public void onSuccess(CollisionListResponse response) {
				handleResponse(response);
			}

			@Override
			public void onFailure(IOException e) {
				super.onFailure(e);

				// Failure clears loading and hides the footer just like a response does, so the
				// user can pull again to retry the same page.
				loading = false;
				AppLogger.error("zcj", "onFailure:" + e);
				ToastUtils.showToast(CollisionActivity.this.getApplicationContext(), "网络异常");

				pullRecyclerView.hideFooter();
				if (adapter != null) {
					// Passes null, as the error path in handleResponse does, so the adapter
					// receives one appendItems call for every completed request.
					adapter.appendItems((List< CollisionItem >) null);
				}
			}
		});

	}

}
