package com.didi.unifylogin.base.model;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.response.AllBizStatusData;

import java.io.Serializable;

/**
 * The data one login flow carries from page to page (extra "key_fragment_messenger").
 */
public class FragmentMessenger implements Serializable {
    /**
     * The messenger of the flow that was started last.
     */
    public static FragmentMessenger instance;

    private LoginScene scene = LoginScene.SCENE_LOGIN;
    private String cell;
    private String newCell;
    private String encryptedCell;
    private Object tempData;
    private String channel;
    private String authChannel;
    private String hideEmail;
    private String credential;
    private String signupText;
    private int userType;
    private AllBizStatusData authInfo;
    private String idtoken;
    private String sessionId;
    private String recommendThirdType;
    private String code;
    private String newEmail;

    public FragmentMessenger copy() {
        FragmentMessenger copy = new FragmentMessenger();
        copy.scene = scene;
        copy.cell = cell;
        copy.newCell = newCell;
        copy.encryptedCell = encryptedCell;
        copy.tempData = tempData;
        copy.channel = channel;
        copy.authChannel = authChannel;
        copy.hideEmail = hideEmail;
        copy.credential = credential;
        copy.signupText = signupText;
        copy.userType = userType;
        copy.authInfo = authInfo;
        copy.idtoken = idtoken;
        copy.sessionId = sessionId;
        copy.recommendThirdType = recommendThirdType;
        copy.code = code;
        copy.newEmail = newEmail;
        return copy;
    }

    public LoginScene getScene() {
        return scene;
    }

    public FragmentMessenger setScene(LoginScene scene) {
        this.scene = scene;
        return this;
    }

    public int getSceneNum() {
        return scene.getSceneNum();
    }

    public String getCell() {
        return cell;
    }

    public FragmentMessenger setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getNewCell() {
        return newCell;
    }

    public FragmentMessenger setNewCell(String newCell) {
        this.newCell = newCell;
        return this;
    }

    public String getEncryptedCell() {
        return encryptedCell;
    }

    public FragmentMessenger setEncryptedCell(String encryptedCell) {
        this.encryptedCell = encryptedCell;
        return this;
    }

    public Object getTempData() {
        return tempData;
    }

    public FragmentMessenger setTempData(Object tempData) {
        this.tempData = tempData;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public FragmentMessenger setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public FragmentMessenger setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
        return this;
    }

    public FragmentMessenger setHideEmail(String hideEmail) {
        this.hideEmail = hideEmail;
        return this;
    }

    public FragmentMessenger setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public FragmentMessenger setSignupText(String signupText) {
        this.signupText = signupText;
        return this;
    }

    public int getUserType() {
        return userType;
    }

    public FragmentMessenger setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public FragmentMessenger setAuthInfo(AllBizStatusData authInfo) {
        this.authInfo = authInfo;
        return this;
    }

    public FragmentMessenger setIdtoken(String idtoken) {
        this.idtoken = idtoken;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public FragmentMessenger setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getRecommendThirdType() {
        return recommendThirdType;
    }

    public String getCode() {
        return code;
    }

    public FragmentMessenger setCode(String code) {
        this.code = code;
        return this;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public FragmentMessenger setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }
}
