/*
 * Runs the home screen of a driving-recorder app. It shows one of several states: logged out,
 * plate authorisation needed, no device, device not installed, or installed device with its icon
 * grid, ad banner and connection status. onResume drives the flow: when a token exists it runs
 * initAfterLogin, whose fetchAgreements callback settles the static brandGranted flag and then
 * calls loadMainContent, which either starts MainPresenter polling or loads icons and shows the
 * authorise prompt. The presenter answers through the MainContract.MainView methods, which set the
 * static currentDevice and call refreshUi to choose what is visible. Polling is stopped on pause
 * (unless the media list is opening), on restart, on destroy and on account reset.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.ConnectionStatusListener;
import com.didi.dr.message.MessageManager;
import com.didi.dr.message.ResponseCallback;
import com.didi.dr.message.communication.model.EarlyWarningResponse;
import com.didi.dr.util.AppLogger;
import com.didi.dr.util.GsonHelper;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.HttpManager;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.AppInitManager;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.model.Agreement;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceInfo;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.request.AgreementListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.GrantAgreementRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.AdResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.AgreementListResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.biz.net.response.BroadcastResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.IconsResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.VolumeResponse;
import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.biz.prefs.PrivacyPolicyPreferences;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.startup.AgreementCallback;
import com.didi.drivingrecorder.user.lib.startup.AgreementDialog;
import com.didi.drivingrecorder.user.lib.startup.BrandGrantDialog;
import com.didi.drivingrecorder.user.lib.startup.SdkInitializer;
import com.didi.drivingrecorder.user.lib.monitor.LaunchMonitor;
import com.didi.drivingrecorder.user.lib.ui.activity.ConnectingActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.LoadingDialog;
import com.didi.drivingrecorder.user.lib.ui.activity.SettingActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.WebViewActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.WifiErrorActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.adas.AdasMainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckMainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.connect.WifiConnectActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.FcwMainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.adapter.DeviceImagePagerAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.main.adapter.IconAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.main.dialog.SelectDeviceDialog;
import com.didi.drivingrecorder.user.lib.ui.activity.main.presenter.MainContract;
import com.didi.drivingrecorder.user.lib.ui.activity.main.presenter.MainPresenter;
import com.didi.drivingrecorder.user.lib.ui.activity.media.MediaListActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.DrivingAssistActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.VolumeSettingActivity;
import com.didi.drivingrecorder.user.lib.ui.adapter.LoginHintProvider;
import com.didi.drivingrecorder.user.lib.upm.PrivacyNetManager;
import com.didi.drivingrecorder.user.lib.utils.AppUtils;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;
import com.didi.drivingrecorder.user.lib.utils.DialogUtil;
import com.didi.drivingrecorder.user.lib.utils.MaskUtils;
import com.didi.drivingrecorder.user.lib.utils.NotificationUtil;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.utils.SortUtil;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.utils.ToastUtil;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;
import com.didi.privacy.sdk.PrivacyManager;
import com.didi.sdk.util.SPUtils;
import com.didi.sdk.util.TraceHelper;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.apollo.sdk.ApolloToggle;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.Toggle;
import com.didichuxing.upgrade.core.UpgradeManager;
import com.didichuxing.upgrade.core.provider.CodeGetter;
import com.didichuxing.upgrade.core.provider.ExtraGetter;
import com.didichuxing.upgrade.core.provider.NotificationConfig;
import com.didichuxing.upgrade.core.provider.UidGetter;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends WifiErrorActivity implements MainContract.MainView {

    /**
     * Devices last delivered by showDevices. The pager adapter and the device switcher read this
     * list, and the change-plate link is shown only when it holds more than one device.
     */
    private final List<Device> deviceList = new ArrayList<>();
    private DeviceImagePagerAdapter deviceListAdapter;

    private RecyclerView iconList;
    private IconAdapter iconAdapter;

    /**
     * Created in onCreate with this screen as its view. It polls for devices and reports back
     * through showDevices, showAds, showUpdateFunctions, onDeviceStatusUpdated, hideBanner and
     * showDeviceError.
     */
    private MainContract.Presenter presenter;
    private TextView serviceNumText;
    private TextView connectStatusText;
    private TextView deviceStateText;
    private TextView frontStateText;
    private TextView backStateText;
    private LinearLayout deviceStatusLayout;
    private ImageView connectStatusIcon;
    private ImageView deviceStateIcon;
    private ImageView backStateIcon;
    private ImageView frontStateIcon;
    private ImageView deviceImage;
    private TextView titleText;
    private Button installButton;
    private TextView sloganText;
    private ImageView bgImage;
    private Button loginButton;
    private CardView connectCard;
    private LinearLayout loginCard;
    private CardView msgView;
    private TextView plateNumText;
    private TextView changePlateText;
    /**
     * Read from the launch intent's "hasRes" extra and only handed to LaunchMonitor.collect when
     * the delayed launch report runs.
     */
    private boolean hasResult = false;
    private LinearLayout plateNumLayout;
    private TextView connectText;
    private ImageView avatarImage;
    /**
     * True on create and after resetAccount. loadMainContent passes !firstLoad to startPolling and
     * then clears it, so the first poll after either of those gets false and later ones get true.
     */
    private boolean firstLoad;
    /**
     * Screen state chosen in refreshUi: 0 means no current device, 1 a device with an empty plate,
     * 2 a device that is not installed, 3 an installed device. Only state 3 shows the server icon
     * list, the banner and the connect card.
     */
    private int deviceStatus = 0;
    /**
     * Recomputed from the token in onCreate and onResume and cleared by the login callback. While
     * it is true, taps on the avatar do nothing.
     */
    private boolean loggedOut = true;
    /**
     * Online flag of the current device as seen by the last updateOnlineState call.
     */
    private boolean lastOnlineState;
    /**
     * Whether the user agreed to plate authorisation, cached from the "brand_grant" preference in
     * a file named by the user's uid. It is static, so one value is shared by every instance of
     * this screen. onCreate and fetchAgreements reread it, and authorizePlate sets it true.
     */
    private static boolean brandGranted;
    /**
     * Plate last passed to setPlateNumber. A different plate triggers an agreement check;
     * repeating the same plate does not.
     */
    private String lastPlateNumber;

    /**
     * Set when the media list is launched for a known device, so that onPause keeps polling
     * running. It is cleared when request 1002 returns in onActivityResult.
     */
    private boolean openingMedia;
    private ImageView safeIcon;
    private Banner banner;
    private AdBannerAdapter bannerAdapter;
    /**
     * Instance field, so it is false on every new instance and the SDK block in onCreate runs on
     * each create. onDestroy sets it false again.
     */
    private boolean sdkInited = false;

    /**
     * Server function icons, sorted by id and swapped as a whole in updateIcons. Being a
     * CopyOnWriteArrayList, for-each loops over it iterate a snapshot, so tip flags can change
     * while it is being walked.
     */
    private CopyOnWriteArrayList<IconBean> iconBeans = new CopyOnWriteArrayList<>();

    /**
     * The two built-in link icons (ids 7 and 8). They are shown whenever the screen is not in
     * state 3 or the server list is empty.
     */
    CopyOnWriteArrayList<IconBean> defaultIcons = new CopyOnWriteArrayList<>();
    BrandGrantDialog brandGrantDialog;
    private static LoginListeners.ActionCallback loginListener;
    /**
     * Set by the login callback and passed to PrivacyNetManager.fetchPrivacyPopList in
     * loadMainContent. It is never reset in this class.
     */
    private boolean justLoggedIn = false;
    /**
     * Added to the MessageManager in openWarningChannel before connecting. Each of its three
     * callbacks calls startMessageListening, which detaches this listener again on a background
     * thread.
     */
    private final ConnectionStatusListener messageListener = new ConnectionStatusListener() {
        @Override
        public void onConnected() {
            startMessageListening();
        }

        @Override
        public void onDisconnected() {
            startMessageListening();
        }

        @Override
        public void onStatusChanged(int i, String s) {
            startMessageListening();
        }
    };
    /**
     * Device shown on the home screen, shared statically. setCurrentDevice mirrors it into
     * DeviceHolder; restartAsNewTask nulls only this field.
     */
    public static Device currentDevice;
    /** Cleared by the camera check while it connects, so the older connect guide connects at once. */
    public static boolean sAutoOpenMediaList = true;
    /**
     * Time of the last disconnect made by toggleConnection. A connect attempt within 5000 ms of it
     * is refused with a toast.
     */
    private long lastToggleTime;
    /**
     * Ads for the banner. showAds replaces this list when a non-null list arrives, and the banner
     * click handler looks up the URL here by position.
     */
    private ArrayList<AdResponse.AdModel> adList = new ArrayList<>();
    /**
     * Ids of icons currently showing an update tip, filled by updateIcons and showUpdateFunctions.
     * Each id is removed and reported to the server on its first tap.
     */
    private final CopyOnWriteArrayList<Integer> tipIds = new CopyOnWriteArrayList<>();

    /**
     * Finishes this screen when the app-wide exit broadcast arrives. It is registered in initSdks
     * and unregistered in onDestroy.
     */
    BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.didi.drivingrecorder.exit".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Returning from the stopped state stops polling. When a token exists, onResume then restarts
     * it through initAfterLogin and fetchAgreements.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (presenter != null) {
            presenter.stopPolling();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_new);
        StatusBarUtils2.setup(this);
        AppInitManager.getInstance().init(getApplication());
        // The "hasRes" extra is kept only for the launch-time report in checkRenderTime.
        hasResult = getIntent().getBooleanExtra("hasRes", false);

        firstLoad = true;
        // The default icons must exist before bindViews, which hands them to the icon adapter and
        // sizes the first grid from their count.
        initDefaultIcons();
        bindViews();
        presenter = new MainPresenter(this);
        // 首次进入 未初始化SDK时
        if (!sdkInited) {
            Log.d("SdkInit", "init sdk");
            initSdks();
            // Adds the HTTP response interceptor that resets the account on status 484.
            registerTokenListener();
            sdkInited = true;
        }
        // loggedOut is derived from whether a token is stored. It is refreshed again in onResume.
        loggedOut = !isLoggedIn();
        // The grant flag lives in a preference file named by the current uid, so each account
        // keeps its own answer.
        brandGranted = getSharedPreferences(ServiceRegistry.getUserInfo().getUid(), Context.MODE_PRIVATE).getBoolean("brand_grant", false);
        if (isLoggedIn()) {
            // Every later HTTP call carries the stored token as a header; onResume sets it again
            // on each resume.
            HttpManager.setHeader("token", ServiceRegistry.getUserInfo().getToken());
        } else {
            bgImage.setImageDrawable(getResources().getDrawable(R.drawable.login_merge));
        }
        // The banner starts empty; showAds fills it later from the presenter.
        initBanner();
    }

    /**
     * Turns the login card into the plate-authorisation prompt. The click listener recognises this
     * button label text and opens authorizePlate instead of login.
     */
    private void showNeedAuthorizeState() {
        loginButton.setText("授权车牌号");
        installButton.setVisibility(View.GONE);
        sloganText.setText("全程守护您的安全");
        safeIcon.setVisibility(View.VISIBLE);
        bgImage.setImageDrawable(getResources().getDrawable(R.drawable.unlogin_bg));
    }

    @SuppressLint({"ResourceAsColor", "NewApi"})
    private void initBanner() {
        banner = findViewById(R.id.banner);
        bannerAdapter = new AdBannerAdapter(adList);
        banner.setAdapter(bannerAdapter)
              .setIndicator(new RectangleIndicator(this))
              .setIndicatorGravity(0)
              .setIndicatorSpace(DensityUtil.toPx(this, 8))
              .setIndicatorMargins(new IndicatorConfig.Margins(DensityUtil.toPx(this, 10),
                      0, 0, DensityUtil.toPx(this, 10)))
              .setIndicatorSelectedColor(getColor(R.color.white))
              .setIndicatorNormalColor(getColor(R.color.white_alpha_30))
              .setIndicatorHeight(DensityUtil.toPx(this, 2))
              .setIndicatorWidth(DensityUtil.toPx(this, 18), DensityUtil.toPx(this, 18))
              .setLoopTime(5 * 1000L)
              .isAutoLoop(true)
              .setOnBannerListener(new OnBannerListener() {
                  @Override
                  public void OnBannerClick(Object data, int position) {
                      openAd((AdResponse.AdModel)data, position);
                  }

                  public void openAd(AdResponse.AdModel data,int pos){
                      // The URL comes from adList at the clicked position rather than from the
                      // data argument, so adList and the adapter's data must keep the same order;
                      // showAds hands the same list to both.
                      WebViewActivity.start(MainActivity.this,"桔视记录仪",adList.get(pos).getUrl());
                  }
              })
              .addOnPageChangeListener(new OnPageChangeListener() {
                  @Override
                  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                  }

                  @Override
                  public void onPageSelected(int position) {

                  }

                  @Override
                  public void onPageScrollStateChanged(int state) {

                  }
              })
              .start();

    }

    /**
     * Clears the shared device and starts a fresh instance of this screen as the only activity in
     * a new task. NEW_TASK lets a non-activity Context start it.
     */
    public static void restartAsNewTask(Context context) {
        currentDevice = null;
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private void initSdks() {
        // Login setup comes first, because the role check below reads the login user info.
        SdkInitializer.getInstance().initLogin(this);
        LaunchMonitor.getInstance().begin("main_launching");
        LaunchMonitor.getInstance().init();
        ApolloToggle.init();
        NotificationUtil.cancelAllNotifications(this);

        // A stored session whose role is not 403 is logged out and has its privacy policy version
        // reset to 0. Because initSdks runs on every create, only that role keeps its session
        // across launches.
        if (ServiceRegistry.getUserInfo().getRole() != 403) {
            ServiceRegistry.getLoginApi().logout(this);

            PrivacyPolicyPreferences.getInstance(getHostContext()).setVersion(0);
        }

        // Registration first removes any earlier registration of the same receiver.
        registerExitReceiver();
    }

    private void logout() {
        // Asks for confirmation before logging out; only the right button runs logoutNow.
        new NewCommonDialog.NewCommonDialogBuilder(this)
                .setTitle("确认退出")
                .setContent("是否确认退出当前账号？")
                .setLeftText("取消")
                .setRightText("确认")
                .setRightCallback(this::logoutNow)
                .build()
                .show();
    }

    /**
     * Clears the shared device in both static holders, logs out and resets the privacy version. It
     * then relaunches this screen as a fresh task, stores "privacy_key" in the "privacy"
     * preferences and opens the login flow from this instance.
     */
    private void logoutNow() {

        currentDevice = null;
        DeviceHolder.getInstance().setDevice(null);
        ServiceRegistry.getLoginApi().logout(getApplicationContext());
        PrivacyPolicyPreferences.getInstance(this).setVersion(0);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getSharedPreferences("privacy", MODE_PRIVATE)
                .edit()
                .putBoolean("privacy_key", true)
                .apply();
        showLogin();
    }

    private void registerTokenListener() {
        // Every HttpManager response passes through handleResponseStatus.
        HttpManager.addInterceptor(this::handleResponseStatus);
    }

    private void handleResponseStatus(BaseResponse response) {
        // Any response with status 484 resets the account and reopens login, but only while the
        // user info still reports a logged-in user.
        if (response.getStatus() == 484 && ServiceRegistry.getUserInfo().isLoggedIn()) {
            resetAccount();
        }
    }

    /**
     * Runs on every resume while a token exists. It sets up privacy and security, initialises SDKs
     * and records a home-switch event. It then starts fetchAgreements, whose callback continues
     * with loadMainContent, and finally starts the upgrade check.
     */
    private void initAfterLogin() {
        PrivacyManager.instance.init();
        SecurityWrapper.setMode(this, SecurityWrapper.uMode.COM);
        SdkInitializer.getInstance().init(getApplication());
        reportHomeSwitch();
        fetchAgreements();
        initUpgrade();
    }

    private void initUpgrade() {
        // The token, phone and uid getters read the current user info each time the upgrade
        // manager calls them, so they follow account changes. The code getter always gives 0 and
        // the extra getter an empty string.
        UpgradeManager upgrade = UpgradeManager.getInstance();
        UpgradeManager.getInstance().setHost("https://apm.example");
        upgrade.setTokenGetter(MainActivity::getToken);
        upgrade.setExtraGetter((ExtraGetter) MainActivity::getUpgradeExtra);
        upgrade.setPhoneGetter(MainActivity::getUserName);
        upgrade.setCodeGetter((CodeGetter) MainActivity::getUpgradeCode);
        upgrade.setUidGetter((UidGetter) MainActivity::getAccountKey);
        upgrade.setChannel("channel");
        upgrade.setEnabled(true);
        // Texts and icon for the notification shown when an upgrade is offered.
        upgrade.setNotificationConfig(new NotificationConfig() {
            @Override
            public int getIconRes() {
                return R.mipmap.ic_launcher;
            }

            @Override
            public String getTitle() {
                return "升级提醒";
            }

            @Override
            public String getContent() {
                return "应用需要升级至最新版";
            }

            @Override
            public String getChannelName() {
                return "应用升级";
            }
        });
        upgrade.check(this, 1000L);
    }

    private static int getUpgradeCode() {
        // Upgrade code reported to the upgrade manager; always 0.
        return 0;
    }

    private static String getUpgradeExtra() {
        return "";
    }

    private static String getToken() {
        return ServiceRegistry.getUserInfo().getToken();
    }

    private static String getUserName() {
        return ServiceRegistry.getUserInfo().getPhone();
    }

    private static String getAccountKey() {
        return ServiceRegistry.getUserInfo().getUid();
    }

    /**
     * Only called from fetchAgreements' callbacks, after brandGranted has been settled. With a
     * grant it marks the presenter and starts polling, passing false on the first load and true
     * later. Without a grant it loads the default function list and shows the authorise prompt. In
     * both cases the privacy pop-up list is fetched.
     */
    private void loadMainContent() {
        if (brandGranted) { // 授权车牌号后可使用服务
            presenter.markBrandGranted();
            presenter.startPolling(!firstLoad);
        } else { // not got granted
            loadIcons();
            showNeedAuthorizeState();
        }
        PrivacyNetManager.fetchPrivacyPopList(this, true, justLoggedIn);
        firstLoad = false;
    }

    /**
     * Chooses the grid columns from the icon count. Two positions (0 and 1) always take a wider
     * share, and the rest fill the row below.
     */
    private void setupGridLayout() {
        // A single server icon hides the connect card.
        if (iconBeans.size() == 1) {
            connectCard.setVisibility(View.GONE);
        }
        // Examples: 4 or 6 icons give 4 spans, 7 icons give 10 spans, and any other count gives 2
        // spans. With 6 icons the first two take 2 spans each (one row) and the other four take 1
        // each (the next row).
        int count = 2;
        if (iconBeans.size() == 6 || iconBeans.size() == 7) {
            count = 4;
            if (iconBeans.size() == 7) {
                count = 10;
            }
        } else if (iconBeans.size() == 4) {
            count = 4;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, count);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // With 1, 4 or 6 icons, positions 0 and 1 take 2 spans and the rest take 1. With 7
                // icons, positions 0 and 1 take 5 of 10 spans and the other five take 2 each,
                // filling exactly one row. Any other count takes 1 span per icon.
                if (iconBeans.size() == 6 || iconBeans.size() == 4 || iconBeans.size() == 1) {
                    if (i == 0 || i == 1) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
                if (iconBeans.size() == 7) {
                    if (i == 0 || i == 1) {
                        return 5;
                    } else {
                        return 2;
                    }
                }
                return 1;
            }
        });
        iconList.setLayoutManager(gridLayoutManager);
    }

    private void loadIcons() {
        // Asks for the default function list with iconConfigEnable=1. This is the path taken when
        // the plate is not authorised.
        HashMap<String, String> map = new HashMap<>();
        map.put("iconConfigEnable", "1");
        RpcServiceHelper.createService(UserApi.class, this, map, false).getDefaultFunctionList(map, new BaseResponseCallback<IconsResponse>() {
            @Override
            public void onSuccess(IconsResponse iconsResponse) {
                // onSuccess delegates to handleResponse so the base callback's handling runs
                // before the icons update.
                handleResponse(iconsResponse);
            }

            @Override
            public void handleResponse(IconsResponse iconsResponse) {
                super.handleResponse(iconsResponse);
                // A failed response leaves the current icons unchanged.
                if (iconsResponse.isSuccess()) {
                    updateIcons(iconsResponse.getData());
                }
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * Rebuilds iconBeans only when the new list is non-null and differs from the current one. The
     * tip id set is rebuilt from icons whose tips are visible. Which list is displayed is decided
     * separately below.
     */
    private void updateIcons(ArrayList<IconBean> newIcons) {
        if ((iconBeans == null || !iconBeans.equals(newIcons)) && newIcons != null) {
            CopyOnWriteArrayList<IconBean> newIconList = new CopyOnWriteArrayList<>();
            tipIds.clear();
            for (IconBean bean : newIcons) {
                if (bean.getTipsVisible() == 1) {
                    tipIds.add(bean.getId());
                }
                newIconList.add(bean);
            }
            // Sorting with a Comparator needs API 24; on older devices the server order is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newIconList.sort(Comparator.comparingInt(IconBean::getId));
            }
            iconBeans = newIconList;
        }
        // && binds tighter than ||, so the defaults show when the new list is empty or the screen
        // is not in state 3. Example: a five-icon list with deviceStatus 3 shows iconBeans and
        // resizes the grid, while the same list with status 2 shows the defaults.
        if (newIcons != null && newIcons.size() == 0 || deviceStatus != 3) {
            iconAdapter.setIcons(defaultIcons);
        } else {
            iconAdapter.setIcons(iconBeans);
            setupGridLayout();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initDefaultIcons() {
        IconBean video = new IconBean();
        video.setId(7);
        video.setName("功能介绍");
        video.setDrawable(getDrawable(R.drawable.icon1));
        video.setUrl("https://static.example/intro/index.html");
        defaultIcons.add(video);

        IconBean adas = new IconBean();
        adas.setId(8);
        adas.setName("常见问题");
        adas.setDrawable(getDrawable(R.drawable.icon2));
        adas.setUrl("https://static.example/faq/index.html");
        defaultIcons.add(adas);

    }

    /**
     * 绑定控件
     */
    private void bindViews() {

        safeIcon = findViewById(R.id.icon_safe);

        connectStatusText = findViewById(R.id.tv_connect_status);
        connectStatusIcon = findViewById(R.id.iv_connect_status);

        deviceStatusLayout = findViewById(R.id.device_status_view);

        bgImage = findViewById(R.id.view_bg);

        deviceStateIcon = findViewById(R.id.iv_device_state);
        frontStateIcon = findViewById(R.id.iv_front_state);
        backStateIcon = findViewById(R.id.iv_back_state);

        serviceNumText = findViewById(R.id.tv_service_num);
        serviceNumText.setOnClickListener(clickListener);

        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(clickListener);

        installButton = findViewById(R.id.btn_install);
        installButton.setOnClickListener(clickListener);
        // The install button stays hidden until refreshUi reaches state 2.
        installButton.setVisibility(View.GONE);
        titleText = findViewById(R.id.tv_title);
        sloganText = findViewById(R.id.tv_slogan);
        deviceImage = findViewById(R.id.iv_device);
        connectCard = findViewById(R.id.card_connect);

        loginCard = findViewById(R.id.card_login);
        msgView = findViewById(R.id.msg_view);
        plateNumLayout = findViewById(R.id.layout_platenum);
        plateNumText = findViewById(R.id.text_platenum);
        // The plate text uses a bundled font asset.
        Typeface fontType = Typeface.createFromAsset(getAssets(), "dinalternatebold.ttf");
        plateNumText.setTypeface(fontType);
        // Starts with the narrower width limit used when the change-plate link is visible;
        // refreshUi sets the real one.
        setTitleMaxWidth(true);

        changePlateText = findViewById(R.id.text_change);
        changePlateText.setOnClickListener(clickListener);

        deviceStateText = findViewById(R.id.text_device_state);
        frontStateText = findViewById(R.id.text_front_state);
        backStateText = findViewById(R.id.text_back_state);

        avatarImage = findViewById(R.id.image_mine);
        // The avatar is drawn through Glide with 20 dp rounded corners.
        Glide.with(this)
             .load(R.drawable.avatar)
             .transform(new RoundedCorners(DensityUtil.toPx(this, 20)))
             .into(avatarImage);

        avatarImage.setOnClickListener(clickListener);
        connectText = findViewById(R.id.text_connect);
        connectText.setOnClickListener(clickListener);

        deviceListAdapter = new DeviceImagePagerAdapter(this);

        iconList = findViewById(R.id.rcv_icon);
        // The adapter calls onIconClick with the tapped icon's name and id.
        iconAdapter = new IconAdapter(this, this::onIconClick);

        iconAdapter.setIcons(defaultIcons);
        iconList.setAdapter(iconAdapter);
        // One span per default icon, so the two defaults share a single row until setupGridLayout
        // replaces the layout manager.
        iconList.setLayoutManager(new GridLayoutManager(this, defaultIcons.size()));

    }


    /**
     * 处理gridview点击事件
     */
    private void onIconClick(String name, int id) {
        // The first tap on an icon with a tip hides the tip, reports the id to the server and
        // drops it from tipIds. Iteration runs over a snapshot, so removing inside the loop does
        // not disturb it.
        if (tipIds.size() > 0) {
            for (Integer tipId : tipIds) {
                if (tipId != null && tipId.equals(id)) {
                    for (IconBean bean : iconBeans) {
                        if (bean.getId().equals(id)) {
                            bean.setTipVisible(0);
                            reportFunctionClick(id);
                        }
                    }
                    tipIds.remove(tipId);
                }
            }
        }
        // Without an authorised plate or a server list, the lookup below uses the default icons.
        // This also replaces the iconBeans field itself.
        if (iconBeans == null || iconBeans.size() == 0 || !brandGranted) {
            iconBeans = defaultIcons;
        }
        // Ids 1, 2, 3 and 6 open built-in features and log a fixed event. Any other id is looked
        // up in iconBeans, logs the icon's name, and opens its URL after an agreement check when
        // the icon asks for one.
        switch (id) {
            case 1:
                onVideoClick();
                EventTracker.trackEvent("查看车外视频点击");
                break;
            case 2:
                onAdasClick();
                EventTracker.trackEvent("辅助驾驶配置点击");
                break;
            case 3:
                onDeviceCheckClick();
                EventTracker.trackEvent("设备自检点击");
                break;
            case 6:
                onVolumeClick();
                EventTracker.trackEvent("音量设置点击");
                break;
            default:
                for (IconBean bean : iconBeans) {
                    if (bean.getId().equals(id)) {
                        EventTracker.trackEvent(bean.getName() + "点击");

                        final String url = bean.getUrl();
                        if (bean.isCheckAgreement()) {
                            // checkAgreements opens the URL itself only when none of the
                            // template's agreements is still unsigned. Passing false skips the
                            // daily dialog limit.
                            checkAgreements(url, bean.getAgreementTemplateId(), false);
                        } else {
                            if (!TextUtils.isEmpty(url)) {
                                WebViewActivity.start(this, bean.getName(), url);
                            }
                        }
                        // The loop stops at the first icon with a matching id; an id with no match
                        // does nothing.
                        return;
                    }
                }
        }
    }

    /**
     * Tells the server the update for this function id has been seen. The response goes only to
     * the base handler.
     */
    private void reportFunctionClick(Integer id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("functionId", String.valueOf(id));
        RpcServiceHelper.createService(UserApi.class, getApplicationContext(), map, false).confirmFunctionUpdate(map, new BaseResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                handleResponse(baseResponse);
            }

            @Override
            public void handleResponse(BaseResponse baseResponse) {
                super.handleResponse(baseResponse);
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
            }
        });
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "NotifyDataSetChanged"})
    private void refreshUi() {
        // 已登录
        if (currentDevice == null) {
            // Derivation example: a device with a plate and isNotInstalled true gives 2; the same
            // device once installed gives 3.
            deviceStatus = 0;
        } else if (TextUtils.isEmpty(currentDevice.getPlateNumber())) { // 车牌号为空
            deviceStatus = 1;
        } else if (currentDevice.isNotInstalled()) {
            deviceStatus = 2;
        } else {
            deviceStatus = 3;
        }
        if (currentDevice != null) {
            // Icons are refreshed before the switch. updateIcons reads deviceStatus, which was set
            // just above.
            updateIcons(currentDevice.getFunctionList());
        } else {
            iconAdapter.setIcons(defaultIcons);
        }
        // Case 0 has no break, so after setting the greeting and making the status row invisible
        // it also runs case 1's steps, which finally set that row GONE.
        switch (deviceStatus) {
            case 0: {
                String s = ServiceRegistry.getUserInfo().getPhone();
                plateNumText.setText("Hi，" + MaskUtils.maskPhone(s));
                deviceStatusLayout.setVisibility(View.INVISIBLE);
            }
            case 1:
                // 显示用户名
                String s = ServiceRegistry.getUserInfo().getPhone();
                plateNumText.setText("Hi，" + MaskUtils.maskPhone(s));
                titleText.setTextSize(18);
                connectCard.setVisibility(View.GONE);
                loginCard.setVisibility(View.VISIBLE);
                deviceStatusLayout.setVisibility(View.GONE);
                // Only with a granted plate does the card switch to the switch-account label.
                // Otherwise the authorise prompt from showNeedAuthorizeState stays.
                if (brandGranted) { // 已同意授权
                    titleText.setText("该号码下未绑定车牌");
                    sloganText.setText("使用橙行车主手机号登录");
                    safeIcon.setVisibility(View.GONE);
                    loginButton.setText("切换账号");
                }
                installButton.setVisibility(View.GONE);
                bgImage.setImageDrawable(getResources().getDrawable(R.drawable.no_number_bg));
                break;
            case 2: // 车号下未安装设备
                // A null device gives an empty plate here, but case 2 is only reached with a
                // non-null device.
                String plateNum = currentDevice != null ? currentDevice.getPlateNumber() : "";
                setPlateNumber(plateNum);
                titleText.setTextSize(18);
                connectCard.setVisibility(View.GONE);
                loginCard.setVisibility(View.VISIBLE);
                deviceStatusLayout.setVisibility(View.GONE);
                loginButton.setText("切换账号");
                safeIcon.setVisibility(View.GONE);
                titleText.setText("该车牌下未安装桔视记录仪");
                sloganText.setText("请切换账号或安装桔视记录仪后再使用");
                installButton.setVisibility(View.VISIBLE);
                bgImage.setImageDrawable(getResources().getDrawable(R.drawable.unlogin_bg));
                // Devices that are not installed always show the default icons, replacing what
                // updateIcons chose above.
                iconAdapter.setIcons(defaultIcons);
                break;
            case 3: // 车号下安装了设备
                bgImage.setImageDrawable(getResources().getDrawable(R.drawable.main_bg_new));
                if (currentDevice != null) {
                    setPlateNumber(currentDevice.getPlateNumber());
                    installButton.setVisibility(View.GONE);
                    connectCard.setVisibility(View.VISIBLE);
                    // A single server icon hides the connect card in this state too.
                    if (iconBeans != null && iconBeans.size() == 1) {
                        connectCard.setVisibility(View.GONE);
                    }
                    loginCard.setVisibility(View.GONE);
                    deviceStatusLayout.setVisibility(View.VISIBLE);
                    // Online is the integer 1; any other value is treated as offline below.
                    deviceStateText.setSelected(currentDevice.getOnline() == 1);
                    frontStateText.setVisibility(currentDevice.getOnline() == 1 ? View.VISIBLE : View.GONE);
                    backStateText.setVisibility(currentDevice.getOnline() == 1 ? View.VISIBLE : View.GONE);
                    if (currentDevice.getOnline() == 1) {
                        // Going offline sets connect state 7 further down. Coming back online
                        // while still in 7 moves the state to 2 and notifies its listeners.
                        if (ConnectState.getInstance().getState() == 7) {
                            ConnectState.getInstance().setStateAndNotify(2);
                        }
                        Glide.with(this)
                             .asGif()
                             .load("file:///android_asset/gif/device_online.gif")
                             .listener(new RequestListener<GifDrawable>() {
                                 @Override
                                 public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                     Log.e("GlideGIF", "加载失败", e);
                                     return false;
                                 }

                                 @Override
                                 public boolean onResourceReady(GifDrawable resource, Object model,
                                                  Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                     // The size is applied in a post so the view has been laid out
                                     // and its width is known. Returning false lets Glide still
                                     // set the drawable on the view.
                                     deviceImage.post(() -> applyGifSize(resource));
                                     return false;
                                 }

                                 // Height is 0.9 times the width, falling back to the GIF's own
                                 // width when the view has not been measured. Example: a 1000 px
                                 // wide view gets a 900 px high image.
                                 private void applyGifSize(GifDrawable resource) {
                                     int viewW = deviceImage.getWidth();
                                     // 控件宽度为 0 时用图片自身宽度
                                     double aspectRatio = 0.9;
                                     if (viewW == 0) {
                                         viewW = resource.getIntrinsicWidth();
                                     }
                                     int targetH = (int)(viewW * aspectRatio);


                                     ViewGroup.LayoutParams lp = deviceImage.getLayoutParams();

                                     lp.height = targetH;
                                     deviceImage.setLayoutParams(lp);


                                 }
                             })
                             .into(deviceImage);
                        deviceStateIcon.setImageDrawable(getDrawable(R.drawable.dot_green));
                        deviceStateText.setText(R.string.main_device_on);
                        frontStateText.setSelected(currentDevice.getFrontVideoSwitch() == 1);
                        frontStateText.setText(currentDevice.getFrontVideoSwitch() == 1 ? R.string.main_device_front_on : R.string.main_device_front_off);
                        backStateText.setSelected(currentDevice.getBackVideoSwitch() == 1);
                        backStateText.setText(currentDevice.getBackVideoSwitch() == 1 ? R.string.main_device_back_on : R.string.main_device_back_off);
                        frontStateIcon.setImageDrawable(getDrawable(currentDevice.getFrontVideoSwitch() == 1 ? R.drawable.dot_green : R.drawable.dot_gray));
                        backStateIcon.setImageDrawable(getDrawable(currentDevice.getBackVideoSwitch() == 1 ? R.drawable.dot_green : R.drawable.dot_gray));
                        backStateIcon.setVisibility(View.VISIBLE);
                        frontStateIcon.setVisibility(View.VISIBLE);
                    } else {

                        // An offline device sets connect state 7 and notifies listeners on every
                        // refresh.
                        ConnectState.getInstance().setStateAndNotify(7);

                        Glide.with(this)
                             .load(R.drawable.bg_offline)
                             .into(deviceImage);
                        deviceStateText.setText(R.string.main_device_off);
                        deviceStateIcon.setImageDrawable(getDrawable(R.drawable.dot_gray));
                        backStateIcon.setVisibility(View.GONE);
                        frontStateIcon.setVisibility(View.GONE);
                    }
                }
        }
        // The banner is visible only in state 3; showAds applies the same rule.
        if (deviceStatus != 3) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        // The change-plate link and the wider plate text limit depend on whether there is more
        // than one device to switch between.
        changePlateText.setVisibility(deviceList.size() > 1 ? View.VISIBLE : View.GONE);
        setTitleMaxWidth(deviceList.size() > 1);
        refreshDotTip();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1234: {
                // An empty grantResults array is treated as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showTextToast(this, "授权了定位权限");
                } else {
                    ToastUtil.showTextToast(this, "拒绝了定位权限，如需更好的连接体验请去系统设置授权");
                }
            }
        }
    }

    /**
     * Gate in front of the connect toggle. With location granted it connects right away. Without
     * it, the user is asked once, and after a skip the toggle runs without asking.
     */
    private void checkLocationPermission() {
        int a = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (a == PackageManager.PERMISSION_GRANTED) {
            // Granting clears the "location_dialog" flag, so a later revoke asks again.
            SPUtils.put(this, "location_dialog", false);
            reportLocationPermission(true);
            toggleConnection();
        } else {
            reportLocationPermission(false);
            // The flag is set once the user chose not to allow; from then on the toggle runs
            // without the dialog.
            boolean res = (boolean)SPUtils.get(this, "location_dialog", false);
            if (res) {
                toggleConnection();
            } else {
                DialogUtil.showTitledDialog(this, R.string.location_title, R.string.location_msg, R.string.not_allow,
                        this::onLocationSkipped, R.string.allow, this::requestLocationPermission);
            }
        }
    }

    private void onLocationSkipped() {
        SPUtils.put(this, "location_dialog", true);
        toggleConnection();
    }

    private void requestLocationPermission() {
        // Uses request code 1234, which onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1234);
    }

    /**
     * Sends the permission outcome to analytics. The whole Device object goes under "device_id"
     * when there is one.
     */
    private static void reportLocationPermission(boolean isGranted) {
        Map<String, Object> map = new HashMap<>();
        if (currentDevice != null) {
            map.put("device_id", currentDevice);
        }
        map.put("msg", "location permission is granted=" + isGranted);
        map.put("is_suc", isGranted);
        map.put("step", "location_permission");
        map.put("time", DateUtils.currentTimestampString());
        EventTracker.trackEventWithAttrs("iov_connect_wifi_ck", map);
    }

    private static void onDialogConfirm() {
    }

    private static void onDialogCancel() {

    }

    /**
     * Caps the plate text width at the screen width minus 180 dp when the change-plate link is
     * shown, else minus 120 dp. Example: on a 1080 px screen at density 3, 1080 − 540 gives 540
     * px.
     */
    private void setTitleMaxWidth(boolean hasDeviceSwitch) {
        int margin = hasDeviceSwitch ? 180 : 120;
        plateNumText.setMaxWidth(ScreenUtils.getScreenWidth(this) - DensityUtil.toPx(this, margin));
    }

    @SuppressLint("SetTextI18n")
    private void setPlateNumber(String plateNumber) {
        // A plate different from the last one triggers an agreement check using currentDevice's
        // agreement id list, so currentDevice must be set here. The check respects the daily
        // dialog limit.
        if (plateNumber != null && !plateNumber.equals(lastPlateNumber)) {

            lastPlateNumber = plateNumber;
            // 检测协议
            checkAgreements("", currentDevice.getAgreementIdCheckList(), true);
        }
        // Plates longer than one character are shown masked in the middle.
        if (plateNumber != null && plateNumber.length() > 1) {
            plateNumText.setText("Hi，" + MaskUtils.maskMiddle(plateNumber));
        } else {
            plateNumText.setText("Hi，" + plateNumber);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "reconnect" extra opens the Wi-Fi connect screen; startWifiConnect does nothing
        // without a current device.
        if (intent.getBooleanExtra("reconnect", false)) {
            startWifiConnect();
        }
        // the older screens (connect history, connect guide) hand over the serial to connect to
        String needConnectSn = intent.getStringExtra("needConnectSn");
        // A non-empty serial goes straight to ConnectingActivity.
        if (!TextUtils.isEmpty(needConnectSn)) {
            ConnectingActivity.start(this, needConnectSn);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LaunchMonitor.getInstance().onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceRegistry.getListenerRegistry().removeLoginListener(loginListener);
        loginListener = null;
        ApolloToggle.release();
        LaunchMonitor.getInstance().release();
        presenter.stopPolling();
        presenter.destroy();
        setCurrentDevice(null);
        unregisterExitReceiver();
        sdkInited = false;
        UpgradeManager.getInstance().release();
    }

    @Override
    public void showDevices(List<Device> devices) {
        deviceList.clear();
        // A null list is treated like an empty one, which clears the current device.
        if (devices != null) {
            deviceList.addAll(devices);
        }
        deviceListAdapter.setDevices(deviceList);

        if (!deviceList.isEmpty()) {
            // Selection order: the current plate if it is still in the list, then the plate saved
            // by onDeviceSelected, then the first device. Example: with plates A and B, current A
            // keeps A's new object; if A is gone and B was saved, B is chosen.
            Device target = findMatchingDevice(currentDevice, deviceList);

            if (target == null) {
                target = findDeviceByPlate(AppPreferences.getInstance().getSelectedPlateNum());
            }
            setCurrentDevice(target == null ? deviceList.get(0) : target);
        } else {
            setCurrentDevice(null);
        }
        refreshUi();
        updateOnlineState();
        if (currentDevice != null) {
            updateIcons(currentDevice.getFunctionList());
        } else {
            iconAdapter.setIcons(defaultIcons);
        }
        refreshDotTip();
    }

    /**
     * Stores whether the current device is online in lastOnlineState when it differs from the
     * stored value; no current device counts as offline.
     */
    private void updateOnlineState() {
        boolean changed = false;

        boolean current = currentDevice != null && currentDevice.isOnline();
        if (current != lastOnlineState) {
            changed = true;
        }

        if (changed) {
            lastOnlineState = current;
        }
    }

    /**
     * Matches by plate number rather than identity, so a refreshed Device object for the same
     * plate replaces the old one. A null plate on the current device never matches.
     */
    private Device findMatchingDevice(Device current, List<Device> list) {
        if (current == null || list == null || list.isEmpty()) {
            return null;
        }

        for (Device device : list) {
            if (device != null && current.getPlateNumber() != null &&
                    current.getPlateNumber().equals(device.getPlateNumber())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Looks up a saved plate in deviceList; a null or empty plate returns null.
     */
    private Device findDeviceByPlate(String plateNum) {
        if (TextUtils.isEmpty(plateNum)) {
            return null;
        }

        for (Device device : deviceList) {
            if (device != null && plateNum.equals(device.getPlateNumber())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Keeps the static field and DeviceHolder pointing at the same device.
     */
    public void setCurrentDevice(Device device) {
        currentDevice = device;
        DeviceHolder.getInstance().setDevice(device);
    }

    @Override
    public void showDeviceError(boolean showToast, String message, final boolean isLoginError) {
        if (!showToast) {
            ToastUtil.showTextToast(this, message);
        }
        // A login error resets the account only while this screen is in the foreground and the
        // user info still reports a logged-in user.
        if (isLoginError && isForeground() && ServiceRegistry.getUserInfo().isLoggedIn()) {
            resetAccount();
        }
    }

    /**
     * Clears the stored grant for this uid and logs out. It resets the privacy version, stops
     * polling, clears the device state, redraws the logged-out view and opens login.
     */
    private void resetAccount() {
        // The grant is stored under the uid before logout; fetchAgreements reads it again after
        // the next login.
        getSharedPreferences(ServiceRegistry.getUserInfo().getUid(), Context.MODE_PRIVATE).edit().putBoolean("brand_grant", false).apply();
        ServiceRegistry.getLoginApi().logout(getApplicationContext());
        PrivacyPolicyPreferences.getInstance(getHostContext()).setVersion(0);
        if (presenter != null) {
            presenter.stopPolling();
            // Resetting the presenter's count gives the next login a fresh start.
            presenter.resetCount();
        }
        // The next loadMainContent then starts polling with false, as on a first load.
        firstLoad = true;
        deviceList.clear();
        deviceListAdapter.setDevices(deviceList);
        setCurrentDevice(null);
        refreshUi();
        showLogin();
    }

    /**
     * Hides the soft keyboard for the activity's focused view; nothing happens when no view has
     * focus.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showLogin() {
        // The listener is static and added to the registry once per screen; onDestroy removes and
        // clears it. Later calls reuse it and only reapply the login config before starting login.
        if (loginListener == null) {
            loginListener = new LoginListeners.ActionCallback() {
                @Override
                public void onActionWithArg(Activity activity, String s) {
                    // On login success the agree flag and the new token header are stored and the
                    // flags updated. The screen's content then loads through onResume, which sees
                    // the token and runs initAfterLogin.
                    getSharedPreferences("agree", MODE_PRIVATE).edit().putBoolean("agree", true).apply();
                    HttpManager.setHeader("token", ServiceRegistry.getUserInfo().getToken());
                    hideKeyboard(MainActivity.this);
                    justLoggedIn = true;
                    loggedOut = false;
                    AppLogger.info("MainActivityDv", "login success role===" + ServiceRegistry.getUserInfo().getRole());
                    EventTracker.trackEvent("car_recorder_login_ck");
                }

                @Override
                public void onAction() {
                    AppLogger.info("MainActivityDv", "login onCancel");
                }
            };
            ServiceRegistry.getListenerRegistry().addLoginListener(loginListener);
        }
        // Country switching is first turned off and then set from the remote toggle
        // "login_country_switch_open", so the toggle decides.
        ServiceRegistry.getConfig().setCountrySwitchEnabled(false);
        ServiceRegistry.getConfig().setThirdLoginEnabled(false);
        ServiceRegistry.getConfig().setPasswordLoginEnabled(false);
        ServiceRegistry.getConfig().setLawCheckEnabled(false);
        ServiceRegistry.getConfig().setLoginUiProvider(new LoginHintProvider());
        boolean enableCountrySwitcher = ApolloToggle.getToggle("login_country_switch_open").isEnabled();
        ServiceRegistry.getConfig().setCountrySwitchEnabled(enableCountrySwitcher);
        // Login starts after the config above, so the login UI picks up these settings.
        ServiceRegistry.getLoginApi().startLogin(this);
    }

    /**
     * Shows the authorisation dialog. Agreeing stores the grant for this uid, sets the static
     * flag, submits the default agreement and starts polling on the UI thread. Disagreeing does
     * nothing.
     */
    private void authorizePlate() {
        brandGrantDialog = new BrandGrantDialog(this, new AgreementCallback() {
            @Override
            public void onAgree() {
                runOnUiThread(this::onBrandGranted);
            }

            private void onBrandGranted() {
                getSharedPreferences(ServiceRegistry.getUserInfo().getUid(), Context.MODE_PRIVATE).edit().putBoolean("brand_grant", true).apply();
                brandGranted = true;
                grantDefaultAgreement();
                presenter.markBrandGranted();
                // Polling starts with false, the same value a first load uses.
                presenter.startPolling(false);
            }

            @Override
            public void onDisagree() {
            }
        });
        brandGrantDialog.show();
    }

    /**
     * Submits agreement id 3 with status 1, the same id fetchAgreements asks about.
     */
    private void grantDefaultAgreement() {
        Agreement agreement = new Agreement();
        agreement.setId(3L); // 默认授权
        agreement.setStatus(1); // 已授权
        ArrayList<Agreement> list = new ArrayList<>();
        list.add(agreement);
        submitAgreementList(list);
    }

    /**
     * Settles brandGranted for the logged-in user and then always calls loadMainContent, on
     * success, empty data or failure.
     */
    private void fetchAgreements() {
        // 协议
        AgreementListRequest request = new AgreementListRequest();
        request.setJsUid(ServiceRegistry.getUserInfo().getUid());
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(3);
        request.setAgreementIdList(ids);
        request.setSource(1);
        RpcServiceHelper.createService(UserApi.class, this, request, false)
                        .getAgreementList(request, new BaseResponseCallback<AgreementListResponse>() {
                            @Override
                            public void onSuccess(AgreementListResponse response) {
                                handleResponse(response);
                            }

                            @Override
                            public void handleResponse(AgreementListResponse response) {
                                super.handleResponse(response);
                                if (response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                                    Agreement agreement = response.getData().get(0);
                                    // Status 0 on the server with a local grant re-submits the
                                    // grant. Example: server 0 and local true gives true plus a
                                    // submit, while server 0 and local false stays false. Any
                                    // other server status stores true locally.
                                    if (agreement.getStatus() == 0) {
                                        brandGranted = getSharedPreferences(ServiceRegistry.getUserInfo().getUid(), MODE_PRIVATE).getBoolean("brand_grant", false);
                                        if (brandGranted) {
                                            grantDefaultAgreement();
                                        }
                                    } else {
                                        getSharedPreferences(ServiceRegistry.getUserInfo().getUid(), MODE_PRIVATE).edit().putBoolean("brand_grant", true).apply();
                                        brandGranted = true;
                                    }
                                } else {
                                    // An unsuccessful or empty answer falls back to the locally
                                    // stored grant, as does a network failure below.
                                    brandGranted = getSharedPreferences(ServiceRegistry.getUserInfo().getUid(), MODE_PRIVATE).getBoolean("brand_grant", false);
                                }
                                loadMainContent();
                            }

                            @Override
                            public void onFailure(IOException e) {
                                super.onFailure(e);
                                brandGranted = getSharedPreferences(ServiceRegistry.getUserInfo().getUid(), MODE_PRIVATE).getBoolean("brand_grant", false);
                                loadMainContent();
                            }
                        });
    }

    /**
     * Asks the server which of the given agreement templates are still unsigned for this user and
     * plate. If none are, it opens the url when one is given; otherwise it shows a dialog whose
     * agree button marks all of them signed and submits them. A null or empty id list does
     * nothing.
     */
    private void checkAgreements(final String url, List<Integer> templateIds, final boolean needCheckDialog) {
        if (templateIds == null || templateIds.size() == 0) {
            return;
        }
        // Only the automatic plate-change check is subject to the daily limit; icon taps pass
        // false.
        if (needCheckDialog && isDialogLimited()) {
            return;
        }

        AgreementListRequest request = new AgreementListRequest();
        request.setJsUid(ServiceRegistry.getUserInfo().getUid());
        // Status 0 asks only for agreements not yet granted.
        request.setStatus(0); // 查询未授权
        request.setAgreementIdList(templateIds);
        if (currentDevice != null) {
            request.setPlateNumber(currentDevice.getPlateNumber());
        }
        request.setSource(1);
        RpcServiceHelper.createService(UserApi.class, this, request, false)
                        .getAgreementList(request, new BaseResponseCallback<AgreementListResponse>() {
                            @Override
                            public void onSuccess(AgreementListResponse response) {
                                handleResponse(response);
                            }

                            @Override
                            public void handleResponse(AgreementListResponse response) {
                                super.handleResponse(response);

                                if (response.isSuccess()) {
                                    final List<Agreement> data = response.getData();
                                    if (data == null || data.isEmpty()) {
                                        if (!TextUtils.isEmpty(url)) {
                                            // With nothing left to sign, the url opens
                                            // immediately. After agreeing in the dialog it is not
                                            // opened.
                                            WebViewActivity.start(MainActivity.this, url);
                                        }
                                        return;
                                    }
                                    // The dialog receives needCheckDialog, so it can tell the
                                    // automatic check from an icon tap.
                                    AgreementDialog dialog = new AgreementDialog(MainActivity.this, data, new AgreementCallback() {
                                        @Override
                                        public void onAgree() {
                                            for (Agreement agreement : data) {
                                                agreement.setStatus(1);
                                            }
                                            submitAgreementList(data);
                                        }

                                        @Override
                                        public void onDisagree() {

                                        }
                                    }, needCheckDialog);
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onFailure(IOException e) {
                                super.onFailure(e);
                            }
                        });
    }

    @SuppressLint("SimpleDateFormat")
    private boolean isDialogLimited() {
        String encountInfo = (String)SPUtils.get(this, "dialog_count", "");
        DialogCounter counter = GsonHelper.fromJson(encountInfo, DialogCounter.class);
        if (counter == null) {
            return false;
        }
        if (!DateUtils.isSameDay(counter.getDayTime(), DateUtils.now().getTime())) {
            return false;
        }
        return counter.getCount() >= 2;
    }

    /**
     * Sends the agreement list with its statuses for the current uid; the response goes only to
     * the base handler.
     */
    private void submitAgreementList(List<Agreement> list) {
        GrantAgreementRequest request = new GrantAgreementRequest();
        request.setJsUid(ServiceRegistry.getUserInfo().getUid());
        request.setAgreementList(list);
        request.setSource(1);
        RpcServiceHelper.createService(UserApi.class, this, request, false).updateAgreementStatus(request, new BaseResponseCallback<BaseResponse2>() {
            @Override
            public void onSuccess(BaseResponse2 response) {
                handleResponse(response);
            }

            @Override
            public void handleResponse(BaseResponse2 response) {
                super.handleResponse(response);
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
            }
        });
    }

    private boolean isLoggedIn() {
        // Logged in means a non-empty token is stored; role and uid are not checked.
        return !TextUtils.isEmpty(ServiceRegistry.getUserInfo().getToken());
    }

    /**
     * Detaches messageListener from the MessageManager on a new thread, printing any exception
     * instead of letting it escape.
     */
    private void startMessageListening() {
        new Thread() {
            @Override
            public void run() {
                try {
                    MessageManager.getInstance(MainActivity.this).removeListener(messageListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Asks the user to connect; confirming opens the Wi-Fi connect screen, and cancelling does
     * nothing.
     */
    private void showConnectDialog() {
        DialogUtil.showDialog(this, R.string.need_connect,
                              R.string.cancel, MainActivity::onDialogCancel,
                              R.string.confirm, this::startWifiConnect);
    }

    /**
     * Opens volume settings. The threshold version comes from the remote "dvr_version_toggle"
     * experiment, with a built-in default when none is set. Devices below it go through the device
     * message channel, or the connect dialog when not connected. Newer devices fetch the volume
     * over HTTP.
     */
    private void onVolumeClick() {
        IExperiment experiment = ApolloToggle.getToggle("dvr_version_toggle").getExperiment();
        String versionToggle = experiment == null ? "10.47.0" : (String) experiment.getParam("version", (Object) "10.47.0");
        if (!AppUtils.isVersionAtLeast(currentDevice.getAppVer(), versionToggle)) {
            if (!showNoDeviceToastIfNeeded()) {
                if (ConnectState.getInstance().isConnected()) {
                    openWarningChannel();

                } else {
                    showConnectDialog();
                }
            }
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", currentDevice.getDeviceId());
        LoadingDialog dialog = new LoadingDialog(this);
        // The loading dialog cannot be cancelled and is dismissed on both success and failure.
        dialog.setCancelable(false);
        dialog.showLoading();
        RpcServiceHelper
                .createService(UserApi.class, this, map, false)
                .getBroadcastVolume(map, new BaseResponseCallback<VolumeResponse>() {
                    @Override
                    public void onSuccess(VolumeResponse volumeResponse) {
                        handleResponse(volumeResponse);
                    }

                    @Override
                    public void handleResponse(VolumeResponse volumeResponse) {
                        super.handleResponse(volumeResponse);
                        dialog.dismissLoading();
                        if (volumeResponse.isSuccess()) {
                            Intent intent = new Intent(MainActivity.this, VolumeSettingActivity.class);
                            // Missing data passes -1 as the volume value.
                            if (volumeResponse.getData() == null) {
                                intent.putExtra("volume_value", -1);
                            } else {
                                intent.putExtra("volume_value", volumeResponse.getData().getVolumeLevel());
                            }
                            startActivity(intent);
                        } else {
                            ToastUtil.showTextToast(MainActivity.this, "获取数据失败请重试");
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        dialog.dismissLoading();
                        ToastUtil.showTextToast(MainActivity.this, "获取数据失败请重试");
                    }
                });
    }

    /**
     * Opens the driving assist settings. It uses the same version threshold and channel path as
     * onVolumeClick; newer devices fetch the broadcast settings over HTTP.
     */
    private void onAdasClick() {
        IExperiment experiment = ApolloToggle.getToggle("dvr_version_toggle").getExperiment();
        String versionToggle = experiment == null ? "10.47.0" : (String) experiment.getParam("version", (Object) "10.47.0");
        if (!AppUtils.isVersionAtLeast(currentDevice.getAppVer(), versionToggle)) {
            if (!showNoDeviceToastIfNeeded()) {
                if (ConnectState.getInstance().isConnected()) {
                    openWarningChannel();

                } else {
                    showConnectDialog();
                }
            }
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", currentDevice.getDeviceId());
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        dialog.showLoading();
        RpcServiceHelper.createService(UserApi.class, this, map, false)
                        .getBroadcastStatus(map, new BaseResponseCallback<BroadcastResponse>() {
                            @Override
                            public void onSuccess(BroadcastResponse broadcastResponse) {
                                handleResponse(broadcastResponse);
                            }

                            @Override
                            public void handleResponse(BroadcastResponse broadcastResponse) {
                                super.handleResponse(broadcastResponse);
                                dialog.dismissLoading();
                                if (broadcastResponse.isSuccess()) {
                                    // Opening the settings clears the stored "dot" flag, so
                                    // refreshDotTip stops marking icon 2.
                                    SPUtils.put(MainActivity.this, "dot", false);

                                    Intent intent = new Intent(MainActivity.this, DrivingAssistActivity.class);
                                    intent.putExtra("adas_data", (ArrayList) broadcastResponse.getData());
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showTextToast(MainActivity.this, "获取数据失败请重试");
                                }
                            }

                            @Override
                            public void onFailure(IOException e) {
                                super.onFailure(e);
                                Log.e("test_net", "error=" + e.getMessage());
                                dialog.dismissLoading();
                                ToastUtil.showTextToast(MainActivity.this, "获取数据失败请重试");
                            }
                        });
    }

    /**
     * Reads the early-warning list over the device message channel and opens the matching screen.
     */
    private void openWarningChannel() {
        showLoadingRes(R.string.loading);
        // When the channel is down, it is reset and reconnected to the host from ConnectBizManager
        // on port 8080, and the user is asked to retry. The request itself is sent on a later tap
        // once isConnected is true. A ChannelException sends the user to the Wi-Fi connect screen
        // instead.
        if (!MessageManager.getInstance(this).isConnected()) { // 通道未连接,先连接通道
            String host = ConnectBizManager.getInstance().getConnectLog();
            try {
                MessageManager.getInstance(this).disconnect();
                MessageManager.getInstance(this).addListener(messageListener);
                MessageManager.getInstance(this).connect(new IpPortInfo(host, 8080));
                dismissLoading();
                ToastUtil.showTextToast(this, "获取数据失败,请重试");
            } catch (ChannelException e) {
                dismissLoading();
                startWifiConnect();
            }
        } else {
            // Request 10 asks for the list. Toasts and tip changes are posted with runOnUiThread
            // so they run on the main thread whichever thread delivers the callback.
            MessageManager.getInstance(this).sendRequest(10, null, new ResponseCallback<EarlyWarningResponse>() {
                @Override
                public void onError(long messageId, int timeout) {
                    dismissLoading();
                    runOnUiThread(this::showFetchError);
                }

                private void showFetchError() {
                    ToastUtil.showTextToast(MainActivity.this, "获取数据失败,请重试");
                }

                @Override
                public void onResponse(long messageId, EarlyWarningResponse response) {
                    dismissLoading();

                    if (response != null && response.isSuccess()) {
                        if (response.getList() == null || response.getList().isEmpty()) {
                            runOnUiThread(this::showEmptyError);
                            return;
                        }
                        SPUtils.put(MainActivity.this, "dot", false);
                        runOnUiThread(this::clearDotTip);
                        // An empty sub-name on the first entry opens FcwMainActivity directly.
                        // Otherwise AdasMainActivity receives the whole response under "get_list".
                        if (TextUtils.isEmpty(response.getList().get(0).getSubName())) { // 无二级菜单
                            FcwMainActivity.Launcher.start(MainActivity.this);
                        } else {

                            Intent intent = new Intent(getHostContext(), AdasMainActivity.class);
                            intent.putExtra("get_list", response);
                            startActivity(intent);
                        }
                    } else {
                        runOnUiThread(this::showResponseError);
                    }
                }

                private void showEmptyError() {
                    ToastUtil.showTextToast(MainActivity.this, "获取数据失败,请重试");
                }

                private void clearDotTip() {
                    setIconTip(0);
                }

                private void showResponseError() {
                    ToastUtil.showTextToast(MainActivity.this, "获取数据失败,请重试");
                }
            });

        }
    }

    /**
     * For a device where DeviceHolder reports isModelS, shows an information dialog and tells the
     * caller to stop.
     */
    private boolean checkBusyDialog() {
        if (DeviceHolder.getInstance().isModelS()) {
            DialogUtil.showSingleButtonDialog(this, R.string.main_t211_title, R.string.main_t211_message,
                    R.string.main_t211_btn, MainActivity::onDialogConfirm);
            return true;
        }
        return false;
    }

    /**
     * Opens the device self-check after a chain of guards. Any guard failing stops here, most of
     * them with a toast: no installed device, the isModelS dialog, an offline device, role 0, a
     * missing device id, or connect state 2.
     */
    private void onDeviceCheckClick() {
        if (showNoDeviceToastIfNeeded() || checkBusyDialog()) {
            return;
        }
        if (currentDevice != null && currentDevice.getOnline() == 0) {
            ToastUtil.showTextToast(this, getResources().getString(R.string.main_device_off));
            return;
        }
        if (isRoleUnsupported()) {
            return;
        }
        if (currentDevice == null || TextUtils.isEmpty(currentDevice.getDeviceId())) {
            return;
        }
        if (ConnectState.getInstance().getState() == 2) {
            // Connect state 2 shows a toast saying the recorder must be connected first.
            ToastUtil.showTextToast(this, "该功能需要先连接记录仪才能使用");
            return;
        }

        BlackBoxData blackBoxData = new BlackBoxData();
        blackBoxData.setDeviceId(currentDevice.getDeviceId());
        blackBoxData.setPlateNumber(currentDevice.getPlateNumber());
        // Device type is 1 for a single-camera device and 2 otherwise.
        blackBoxData.setDeviceType(currentDevice.isSingleCamera() ? 1 : 2);
        Log.i("MainActivityDv", "DMS is support " + currentDevice.getHasDMSCamera());
        if (currentDevice != null) {
            CheckMainActivity.start(this, blackBoxData, currentDevice.getAppVer(), currentDevice.getPlateNumber());
        }
    }

    /**
     * Opens the media list with request 1002. Only the second branch sets openingMedia, so only
     * then does onPause keep polling while the list is open.
     */
    private void onVideoClick() {
        if (showNoDeviceToastIfNeeded()) {
            return;
        }
        if (ConnectState.getInstance().getState() == 2) {
            MediaListActivity.start(this, 1002);
        } else if (currentDevice != null) {
            MediaListActivity.start(this, 1002);
            openingMedia = true;
        }
    }

    /**
     * Returns false without a toast for state 3 with a device id. In states 0 to 2 it shows the
     * no-device toast and returns true.
     */
    private boolean showNoDeviceToastIfNeeded() {
        boolean empty = deviceStatus != 3;
        if (!empty && currentDevice != null && !TextUtils.isEmpty(currentDevice.getDeviceId())) {
            return false;
        }
        ToastUtil.showTextToast(this, getResources().getString(R.string.main_no_device_toast));
        return empty;
    }

    /**
     * Role 0 on the current device blocks the feature with a toast; no device counts as supported.
     */
    private boolean isRoleUnsupported() {
        boolean unsupported = currentDevice != null && currentDevice.getRole() == 0;
        if (unsupported) {
            ToastUtil.showTextToast(this, getResources().getString(R.string.function_not_support));
        }
        return unsupported;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (MessageManager.getInstance(this).isConnected()) {
                MessageManager.getInstance(this).disconnect();
            }
        } else if (requestCode == 1002) {
            openingMedia = false;
        }
        if (requestCode == 1001) {

            refreshDotTip();
        }
        if (requestCode == 1234) {
            toggleConnection();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.setHeader("token", ServiceRegistry.getUserInfo().getToken());
        loggedOut = !isLoggedIn();
        LaunchMonitor.getInstance().onResume();
        LaunchMonitor.getInstance().begin("main_render_time");
        refreshLoginViews();

        if (isLoggedIn()) {
            initAfterLogin();
        } else {
            titleText.setText("桔视记录仪");
            titleText.setTextSize(24);
            loginButton.setText("去登录");
            sloganText.setText("全程守护您的安全");
            bgImage.setImageDrawable(getResources().getDrawable(R.drawable.unlogin_bg));
            safeIcon.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            msgView.setVisibility(View.GONE);
            if (presenter != null) {
                presenter.stopPolling();
            }
        }
        // Only obtains the ConnectBizManager instance; the result is not used.
        ConnectBizManager.getInstance();

    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshLoginViews() {
        if (isLoggedIn()) { // 已登录
            msgView.setVisibility(View.VISIBLE);
            deviceStatusLayout.setVisibility(View.VISIBLE);
            plateNumLayout.setVisibility(View.VISIBLE);

            loginCard.setVisibility(View.GONE);
            connectCard.setVisibility(View.VISIBLE);
            if (iconBeans != null && iconBeans.size() == 1) {
                connectCard.setVisibility(View.GONE);
            }
            refreshUi();
        } else {
            connectCard.setVisibility(View.GONE);
            loginCard.setVisibility(View.VISIBLE);

            titleText.setTextSize(24);
            msgView.setVisibility(View.INVISIBLE);
            deviceStatusLayout.setVisibility(View.GONE);
            plateNumLayout.setVisibility(View.GONE);
            if (iconAdapter != null && defaultIcons != null) {
                iconAdapter.setIcons(defaultIcons);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!openingMedia) {
            presenter.stopPolling();
        }
    }

    private void reportHomeSwitch() {
        EventTracker.trackEvent("car_recorder_home_sw");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LaunchMonitor.getInstance().end("main_render_time");
            Toggle launchCfg = ApolloToggle.getToggle("launch_time_dv_jushi");
            Log.i("MainActivityDv", "onWindowFocusChanged.launch_time:" + launchCfg.isEnabled());
            LaunchMonitor.getInstance().end("main_launching");
            new Handler().postDelayed(() -> checkRenderTime(launchCfg), 5000L);
        }
    }

    /**
     * Exceptions from collecting, reporting or finishing the trace are only printed, so a failure
     * here cannot crash the screen.
     */
    private void checkRenderTime(Toggle launchCfg) {
        try {
            if (launchCfg.isEnabled()) {
                LaunchMonitor.getInstance().collect(hasResult, getApplicationContext());
                LaunchMonitor.getInstance().report();
            } else {
                LaunchMonitor.getInstance().disable();
            }
            TraceHelper.getInstance().finishTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing without a current device.
     */
    private void startWifiConnect() {
        if (currentDevice != null) {
            startActivity(new Intent(this, WifiConnectActivity.class));
        }
    }

    /**
     * Connect state 1 disconnects and records the time. Any other state connects, unless the last
     * disconnect was under 5000 ms ago. Example: disconnect at t, then tap at t + 3000 ms gives a
     * toast and no connect; at t + 6000 ms the connect screen opens.
     */
    private void toggleConnection() {
        if (ConnectState.getInstance().getState() == 1) {
            lastToggleTime = System.currentTimeMillis();
            EventTracker.trackEventWithAttr("iov_app_main_disconnect_ck", "text", "断开");
            ConnectBizManager.getInstance().disconnect();
        } else {
            if (System.currentTimeMillis() - lastToggleTime < 5000L) {
                ToastUtil.showTextToast(this, "请稍后尝试");
                return;
            }
            EventTracker.trackEventWithAttr("iov_app_main_connect_ck", "text", "连接");
            startWifiConnect();
        }
    }

    /**
     * Lets the user pick another device from deviceList, with the current one highlighted.
     */
    private void showDeviceSwitcher() {
        SelectDeviceDialog dialog = new SelectDeviceDialog(this);
        dialog.updateDevices("车辆切换", deviceList, currentDevice);
        dialog.setOnDeviceClickListener((device, index) -> onDeviceSelected(dialog, device, index));
        dialog.show();
    }

    /**
     * Picking the same plate only shows a toast. Picking another plate drops the message channel
     * unless the connect state is 2. Either way the pick becomes current, its plate is saved for
     * showDevices to prefer, and the screen is redrawn.
     */
    private void onDeviceSelected(SelectDeviceDialog dialog, Device device, int index) {
        boolean hit = device != null && currentDevice != null
                && currentDevice.getPlateNumber() != null && currentDevice.getPlateNumber().equals(device.getPlateNumber());
        if (hit) {
            ToastUtil.showTextToast(this, getResources().getString(R.string.main_check_save_num_toast));
        }
        if (!hit && ConnectState.getInstance().getState() != 2) {
            MessageManager.getInstance(this).disconnect();
        }
        setCurrentDevice(device);
        AppPreferences.getInstance().setSelectedPlateNum(currentDevice != null ? currentDevice.getPlateNumber() : "");
        dialog.setSelectedDevice(device);
        dialog.dismissDelayed();
        refreshUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceInfo info) {
        dispatchEvent(info);
        refreshConnectStatus();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshConnectStatus() {
        // Connect state 1 shows connected, and states 2, 4 and 6 show not connected. Any other
        // state shows offline (also with no device) or connecting depending on the device's online flag.
        if (ConnectState.getInstance().getState() == 1) {
            connectText.setText("断开连接");
            connectStatusText.setText("已连接记录仪");
            connectStatusIcon.setImageDrawable(getDrawable(R.drawable.connect_icon_suc));
        } else if (ConnectState.getInstance().getState() == 2 ||
                ConnectState.getInstance().getState() == 4 ||
                ConnectState.getInstance().getState() == 6) {
            connectText.setText("连接");
            connectStatusText.setText("手机未连接记录仪");
            connectStatusIcon.setImageDrawable(getDrawable(R.drawable.connect_icon_not_connect));
        } else if (currentDevice == null || currentDevice.getOnline() == 0) {
            connectText.setText("连接");
            connectStatusText.setText("记录仪已离线");
            connectStatusIcon.setImageDrawable(getDrawable(R.drawable.connect_icon_offline));
        } else {
            connectText.setText("连接中...");
            connectStatusText.setText("正在连接记录仪");
            connectStatusIcon.setImageDrawable(getDrawable(R.drawable.connect_icon_ing));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showAds(ArrayList<AdResponse.AdModel> list) {
        if (list != null) {
            adList = list;
        }
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // 控制宽高
        if (adList == null || adList.isEmpty()) {
            params.height = 0;
            banner.setLayoutParams(params);
            banner.setVisibility(View.GONE);
            banner.stop();
        } else {
            params.height = DensityUtil.toPx(this, DensityUtil.toPx(this, 20));
            banner.setLayoutParams(params);
            banner.setVisibility(View.VISIBLE);
            banner.start();
        }

        // The adapter gets the same list object as adList, which the click handler indexes by
        // position.
        bannerAdapter.setDatas(adList);
        bannerAdapter.notifyDataSetChanged();
        if (deviceStatus == 3) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDeviceStatusUpdated() {
        refreshUi();
        refreshDotTip();
    }

    @Override
    public void showUpdateFunctions(ArrayList<Integer> ids) {
        if (iconBeans == null || iconBeans.size() == 0 || ids == null || ids.isEmpty()) {
            return;
        }
        tipIds.clear();
        tipIds.addAll(ids);
        for (IconBean iconBean : iconBeans) {
            for (int i = 0; i < ids.size(); i++) {
                if (iconBean.getId().equals(ids.get(i))) {
                    iconBean.setTipVisible(1);
                }
            }
        }
        SortUtil.sortIcons(iconBeans);
        // Only state 3 shows the server icons; other states keep the defaults.
        if (deviceStatus == 3) {
            iconAdapter.setIcons(iconBeans);
        } else {
            iconAdapter.setIcons(defaultIcons);
        }
    }

    @Override
    public void hideBanner() {
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = 0;
        banner.setLayoutParams(params);
        banner.stop();
        banner.setVisibility(View.GONE);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshDotTip() {
        if (ApolloToggle.getToggle("dvr_phone_dot_enable").isEnabled()) { // apollo开关
            setIconTip(((boolean)SPUtils.get(this, "dot", true)) ? 1 : 0);
        }
    }

    /**
     * Applies the tip flag only to icon id 2; other icons are untouched.
     */
    private void setIconTip(int tipVisible) {
        if (iconBeans != null) {
            for (IconBean iconBean : iconBeans) {
                if (iconBean.getId() == 2) {
                    iconBean.setTipVisible(tipVisible);
                }
            }
        }
    }

    /**
     * Unregistering first keeps the receiver from being registered twice across repeated initSdks
     * calls.
     */
    private void registerExitReceiver() {
        unregisterExitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.didi.drivingrecorder.exit");
        registerReceiver(exitReceiver, filter);
    }

    private void unregisterExitReceiver() {
        // unregisterReceiver throws when the receiver is not registered; the exception is only
        // logged.
        try {
            unregisterReceiver(exitReceiver);
        } catch (Exception e) {
            Log.e("MainActivityDv", e.getMessage());
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void openPermissionSettings() {
        DialogUtil.showCallDialog(this);
    }

    /**
     * One debounced listener serves every clickable view and dispatches on which view was tapped.
     */
    private final DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == installButton) {
                WebViewActivity.start(MainActivity.this,"https://install.example/guide");
            } else if (v == serviceNumText) {
                openPermissionSettings();
            } else if (v == loginButton) {
                // The login button's action depends on its current label: the switch-account label
                // logs out, the authorise-plate label opens authorizePlate, and any other label
                // stores the privacy flag and starts login.
                if ("切换账号".equals(loginButton.getText().toString())) {
                    logout();
                } else if ("授权车牌号".equals(loginButton.getText().toString())) {
                    authorizePlate();
                } else {
                    getSharedPreferences("privacy", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("privacy_key", true)
                            .apply();
                    showLogin();
                }
            } else if (!loggedOut && v == avatarImage) {
                SettingActivity.Launcher.launchForResult(MainActivity.this, 1001);
            } else if (v == connectText) {
                // The connect link goes through the location permission gate before toggling the
                // connection.
                checkLocationPermission();
            } else if (v == changePlateText) {
                showDeviceSwitcher();
                EventTracker.trackEvent("iov_app_main_change_platenum_ck");
            }
        }
    };


    /**
     * Banner adapter that inflates one image view per ad and loads the ad image into it with
     * Glide.
     */
    static class AdBannerAdapter extends BannerAdapter<AdResponse.AdModel, BannerImageHolder> {
        public AdBannerAdapter(List<AdResponse.AdModel> mDatas) {

            super(mDatas);
        }

        @Override
        public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image, parent, false);
            return new BannerImageHolder(view);
        }

        @Override
        @SuppressLint("UseCompatLoadingForDrawables")
        public void onBindView(BannerImageHolder holder, AdResponse.AdModel data, int position, int size) {

            int radius = DensityUtil.toPx(holder.itemView.getContext(), 10);
            // Images are center-cropped with 10 dp rounded corners, and a placeholder shows until
            // the ad image loads.
            RequestOptions options = new RequestOptions()
                    .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(radius)})
                    .placeholder(R.drawable.ad_default);

            Glide.with(holder.itemView.getContext())
               .load(data.getImgUrl())
               .apply(options)
               .into(holder.imageView);


        }
    }

}
