package com.didi.unifylogin.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.pojo.response.AllBizStatusData;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.core.LoginConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录信息存储。The signed-in user (token, uid, cell, role, e-mail, user type) is kept in
 * SharedPreferences once init has given the store a context; the rest lives for the process.
 */
public class LoginStore {
    private static final String PREFS_NAME = "one_login_store";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_CELL = "cell";
    private static final String KEY_ROLE = "role";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_USERTYPE = "usertype";

    private static Context context;
    private static final LoginStore INSTANCE = new LoginStore();

    private String token;
    private long uid = -1;
    private String cell;
    private int role = -1;
    private String email;
    private int usertype;

    private String secSessionId;
    private AllBizStatusData allBizStatus;
    private AllBizStatusData.AppData navIdList;
    private boolean lawChecked;
    private boolean infoChecked;
    private boolean autoSyncLogin;
    private boolean needRefresh;
    private List<String> loginTypeList;
    private String loginTypeRequestTime;
    private String lastThirdLoginChannel;

    public static LoginStore getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Gives the store the application context and reads the stored user. Later calls change
     * nothing.
     */
    public static synchronized void init(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        context = ctx.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        INSTANCE.token = sp.getString(KEY_TOKEN, null);
        INSTANCE.uid = sp.getLong(KEY_UID, -1);
        INSTANCE.cell = sp.getString(KEY_CELL, null);
        INSTANCE.role = sp.getInt(KEY_ROLE, -1);
        INSTANCE.email = sp.getString(KEY_EMAIL, null);
        INSTANCE.usertype = sp.getInt(KEY_USERTYPE, 0);
    }

    private void save() {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, token)
                .putLong(KEY_UID, uid)
                .putString(KEY_CELL, cell)
                .putInt(KEY_ROLE, role)
                .putString(KEY_EMAIL, email)
                .putInt(KEY_USERTYPE, usertype)
                .apply();
    }

    /**
     * 登录成功后保存登录信息
     */
    public void saveLoginInfo(BaseLoginSuccessResponse response, FragmentMessenger messenger) {
        token = response.ticket;
        uid = response.uid;
        cell = !TextUtils.isEmpty(response.cell) ? response.cell : (messenger != null ? messenger.getCell() : null);
        role = response.role;
        email = response.email;
        if (response.getStatusData() != null) {
            allBizStatus = response.getStatusData();
        }
        if (messenger != null && !TextUtils.isEmpty(messenger.getChannel())) {
            lastThirdLoginChannel = messenger.getChannel();
        }
        save();
    }

    /**
     * 清除登录信息
     */
    public void clearLoginInfo() {
        token = null;
        uid = -1;
        role = -1;
        email = null;
        usertype = 0;
        secSessionId = null;
        allBizStatus = null;
        save();
    }

    /**
     * Forgets the rest of the account: the cell, the cached login types and the last third party.
     */
    public void clearCache() {
        cell = null;
        navIdList = null;
        loginTypeList = null;
        loginTypeRequestTime = null;
        lastThirdLoginChannel = null;
        save();
    }

    public void updateCell(String newCell) {
        cell = newCell;
        save();
    }

    public String getToken() {
        return token;
    }

    /**
     * The ticket the passport hands out is the token of the session.
     */
    public String getTicket() {
        return token;
    }

    public String getLoginTicket() {
        return token;
    }

    public String getSessionToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
        save();
    }

    public String getCell() {
        return cell;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
        save();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        save();
    }

    public int getUsertype() {
        return usertype;
    }

    public int getUserType() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
        save();
    }

    /**
     * A user type of 1 is a user the passport has just registered.
     */
    public boolean isNewPhone() {
        return usertype == 1;
    }

    public boolean isNewDevice() {
        return false;
    }

    public int getVerifyState() {
        return 0;
    }

    public int getSessionType() {
        return 0;
    }

    public void setSecSessionId(String secSessionId) {
        this.secSessionId = secSessionId;
    }

    public void setStatusData(AllBizStatusData statusData) {
        allBizStatus = statusData;
    }

    public void setAllBizStatus(AllBizStatusData statusData) {
        allBizStatus = statusData;
    }

    public AllBizStatusData.BizInfo getBizInfo(int bizId) {
        return allBizStatus == null ? null : allBizStatus.findBizInfo(bizId);
    }

    public int getCurrentBizId() {
        return LoginConfig.getBizId();
    }

    public void setNavIdList(AllBizStatusData.AppData appData) {
        navIdList = appData;
    }

    public boolean isLawChecked() {
        return lawChecked;
    }

    public void setLawChecked(boolean lawChecked) {
        this.lawChecked = lawChecked;
    }

    public void setInfoChecked(boolean infoChecked) {
        this.infoChecked = infoChecked;
    }

    public boolean isTreatmentChecked() {
        return infoChecked;
    }

    public boolean isOptionalClauseShown() {
        return infoChecked;
    }

    public boolean isNewStyle() {
        return false;
    }

    public void setAutoSyncLogin(boolean autoSyncLogin) {
        this.autoSyncLogin = autoSyncLogin;
    }

    public List<String> getWhitelist() {
        return LoginConfig.getWhitelist();
    }

    public boolean isWhitelistEnabled() {
        return LoginConfig.getWhitelist() != null;
    }

    public String getLastThirdLoginChannel() {
        return lastThirdLoginChannel;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public List<String> getLoginTypeList() {
        return loginTypeList;
    }

    public void setLoginTypeList(List<String> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }

    /**
     * The login types are limited once the passport has sent a list of them.
     */
    public boolean isLoginTypeLimited() {
        return loginTypeList != null;
    }

    public List<String> getAllowedLoginTypes() {
        return loginTypeList != null ? loginTypeList : new ArrayList<String>();
    }

    public String getLoginTypeRequestTime() {
        return loginTypeRequestTime;
    }

    public void setLoginTypeRequestTime(String time) {
        loginTypeRequestTime = time;
    }

    public void setLoginTypeTime(String time) {
        loginTypeRequestTime = time;
    }
}
