/*
 * Backs one early-warning settings screen. It picks the list entry whose sub type matches the
 * warnType string given at construction and exposes it through LiveData and observable fields for
 * data binding. Switch, seek bar and tab input become repository calls. Each change reads the
 * current info, stops if the value is unchanged, raises isLoading and calls the repository. The
 * callback then clears isLoading and keeps the new value or restores the old one, posting a toast
 * on failure. warningInfo must be loaded through loadWarningData first; until then the change
 * handlers and uploadWarnInfo only post a failure toast.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.didi.dr.message.communication.model.DvrBaseResponse;
import com.didi.dr.message.communication.model.EarlyWarningInfo;
import com.didi.dr.message.communication.model.EarlyWarningResponse;
import com.didi.dr.util.AppLogger;
import com.didi.dr.util.GsonHelper;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.net.DvrService;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.DvrResp;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.ui.activity.adas.AdasMainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.ConsumableEvent;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeChangeListener;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.listener.TabSelectListener;

import java.io.IOException;
import java.util.HashMap;

public class EarlyWarningViewModel extends ViewModel {

    /**
     * Raised before each request and lowered in its callbacks. loadWarningData reads it so it does
     * not start a second fetch while one is running.
     */
    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    public final MutableLiveData<String> toastMessage = new MutableLiveData<>();

    /**
     * Holds the whole response that last produced a match, or null when none matched.
     */
    public final MutableLiveData<EarlyWarningResponse> warningResponse = new MutableLiveData<>();

    /**
     * The single entry this screen edits. Handlers change this object in place and post it again
     * so observers see the new field values.
     */
    public final MutableLiveData<EarlyWarningInfo> warningInfo = new MutableLiveData<>();

    public final MutableLiveData<Boolean> hintVisible = new MutableLiveData<>();

    /**
     * updateSensitivityUi highlights a sensitivity level only while this is true and the current
     * info allows sensitivity switching.
     */
    public final ObservableBoolean enabled = new ObservableBoolean();
    public final ObservableBoolean sensitivityVisible = new ObservableBoolean();
    public final MutableLiveData<ConsumableEvent<Object>> navigateEvent=new MutableLiveData<>();
    public final ObservableField<String> sensitivityLabel = new ObservableField<>();
    /**
     * Text colors for the low, middle and high labels, filled by updateSensitivityUi.
     */
    public final ObservableList<Integer> sensitivityColors = new ObservableArrayList<>();

    /**
     * String code "1", "2", "4" or "5" that findMatchingInfo compares with each entry's numeric
     * sub type.
     */
    private String warnType;
    private EarlyWarningRepository repository;

    public EarlyWarningViewModel(String warnType) {
        this.warnType = warnType;
        Log.e("dvrapp","warnType = "+warnType);
        repository = new EarlyWarningPresenter();
        // enabled is still false here, so updateSensitivityUi skips the warningInfo lookup. It
        // sets all three colors to normal and the label to empty.
        updateSensitivityUi(false, false, false);
    }

    /**
     * Forwards the tab position to onWarnTypeSelected. Reselecting the current tab does nothing.
     */
    public TabSelectListener createTabListener() {
        return new TabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                onWarnTypeSelected(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        };
    }
    /**
     * Success needs a non-null response that reports success. Otherwise the stored open flag goes
     * back to oldValue and the server message, or a fallback string, is toasted. postValue is used
     * because the callback may come from any thread.
     */
    private void onSwitchResult(DvrBaseResponse response,boolean oldValue,boolean newValue){
        boolean isSucc = response!=null&&response.isSuccess();
        EarlyWarningInfo info= warningInfo.getValue();
        if(info!=null){
            info.setOpen(isSucc?newValue:oldValue);
            warningInfo.postValue(info);
        }
        if(!isSucc){
            showToast(response!=null?response.getMsg(): ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
        }
    }
    /**
     * Unlike the other handlers, this one changes the stored value before the request completes.
     */
    public CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean newValue) {
            AppLogger.info("EarlyWarningViewModel","onCheckedChanged.isChecked:"+newValue);
            EarlyWarningInfo info=warningInfo.getValue();
            if(info==null){
                showToast(ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
                return;
            }
            final boolean oldValue=info.isOpen();
            // Equal values send nothing. A later update that sets the switch to the state it
            // already holds does not trigger a second request.
            if(oldValue==newValue){
                return;
            }
            // Applied at once so the screen shows the choice. If the request fails, onSwitchResult
            // restores oldValue.
            info.setOpen(newValue);
            warningInfo.postValue(info);
            isLoading.setValue(true);
            repository.setOpen(info, newValue, new EarlyWarningRepository.Callback2<DvrBaseResponse>() {
                @Override
                public void onFailure(int hResult) {
                    isLoading.postValue(false);
                    onSwitchResult(null,oldValue,newValue);
                }

                @Override
                public void onSuccess(DvrBaseResponse data) {
                    isLoading.postValue(false);
                    onSwitchResult(data,oldValue,newValue);
                }
            });

            // pid and result are added only when a device with an id is known. type is always
            // added, and the event is always sent.
            HashMap<String, Object> params = new HashMap<>();
            Device device = DeviceHolder.getInstance().getDevice();
            if (null != device && null != device.getDeviceId()) {
                params.put("pid", device.getDeviceId());
                params.put("result", newValue);
            }
            params.put("type",info.getSubType());
            EventTracker.trackEventWithAttrs("iov_adas_switch_ck", params);

        }
    };

    /**
     * The stored sensitivity is not touched until onSensitivityResult runs, so a failed request
     * leaves it as it was.
     */
    private void onSensitivitySelected(final int newValue) {
        AppLogger.info("EarlyWarningViewModel","onSensitivitySelected.destSen:"+newValue);
        EarlyWarningInfo info=warningInfo.getValue();
        if(info==null){
            showToast(ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
            return;
        }
        final int oldValue=info.getSensitivity();
        if(oldValue==newValue){
            return;
        }
        isLoading.setValue(true);
        repository.setSensitivity(info, newValue, new EarlyWarningRepository.Callback2<DvrBaseResponse>() {

            @Override
            public void onFailure(int hResult) {
                isLoading.postValue(false);
                onSensitivityResult(null,oldValue,newValue);
            }

            @Override
            public void onSuccess(DvrBaseResponse data) {
                isLoading.postValue(false);
                onSensitivityResult(data,oldValue,newValue);
            }
        });

        HashMap<String, Object> params = new HashMap<>();
        Device device = DeviceHolder.getInstance().getDevice();
        // The event is sent only when a device is known. It is sent before the request finishes,
        // whatever the outcome.
        if (null != device && null != warningInfo.getValue()) {
            params.put("device_sn", device.getDeviceId());
            params.put("type", warningInfo.getValue().getSubType());
            params.put("value", newValue);
            EventTracker.trackEventWithAttrs("iov_adas_switch_sensitivity_ck", params);

        }
    }
    /**
     * Same pattern as onSwitchResult. Success keeps newValue, anything else restores oldValue and
     * toasts.
     */
    private void onSensitivityResult(DvrBaseResponse response,int oldValue,int newValue){
        boolean isSucc = response!=null&&response.isSuccess();
        EarlyWarningInfo info= warningInfo.getValue();
        if(info!=null){
            info.setSensitivity(isSucc?newValue:oldValue);
            warningInfo.postValue(info);
        }
        if(!isSucc){
            showToast(response!=null?response.getMsg(): ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
        }
    }

    /**
     * Labels follow the thumb while dragging. The request goes out only on release, using the last
     * value seen in onRangeChanged.
     */
    public final RangeChangeListener sensitivityListener = new RangeChangeListener() {
        float value;

        @Override
        public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean fromUser) {
            value = leftValue;
            // Rounds to the nearest level: 1.6 gives 2, which selects middle. A value rounding
            // outside 1 to 3 selects nothing and empties the label.
            int v = Math.round(leftValue);
            updateSensitivityUi(v == 1, v == 2, v == 3);
            AppLogger.info("EarlyWarningViewModel","sen.onRangeChanged.leftValue:"+leftValue+"  rightValue:"+rightValue);
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            AppLogger.info("EarlyWarningViewModel","sen.onStopTrackingTouch.value:"+value);
            int v = Math.round(value);
            updateSensitivityUi(v == 1, v == 2, v == 3);
            onSensitivitySelected(v);
        }
    };

    /**
     * At most one flag is expected to be true. The label checks low, then middle, then high, and
     * is empty if none is set.
     */
    public void updateSensitivityUi(boolean low, boolean middle, boolean high) {
        Context context=ApplicationDelegate.getAppContext();
        int normalColor=context.getResources().getColor(R.color.fcw_text_sen_normal);
        int selectedColor=context.getResources().getColor(R.color.fcw_text_sen_selected);
        int color0 = normalColor;
        int color1 = normalColor;
        int color2 = normalColor;
        // The && short-circuits, so warningInfo is read only while enabled is true. Past that
        // point it must hold a value.
        boolean mSensitivitySwitchVisable=enabled.get() && warningInfo.getValue().isSenSwitch();
        if (low && mSensitivitySwitchVisable) {
            color0 = selectedColor;
        }
        if (middle && mSensitivitySwitchVisable) {
            color1 = selectedColor;
        }
        if (high && mSensitivitySwitchVisable) {
            color2 = selectedColor;
        }
        // The three colors are inserted at positions 0 to 2, in low, middle, high order.
        sensitivityColors.add(0, color0);
        sensitivityColors.add(1, color1);
        sensitivityColors.add(2, color2);

        if(low){
            sensitivityLabel.set(context.getResources().getString(R.string.fcw_sen_low));
        }else if(middle){
            sensitivityLabel.set(context.getResources().getString(R.string.fcw_sen_middle));
        }else if(high){
            sensitivityLabel.set(context.getResources().getString(R.string.fcw_sen_high));
        }else{
            sensitivityLabel.set("");
        }
    }

    /**
     * Only remembers the thumb position while dragging. The volume is sent on release.
     */
    public final RangeChangeListener volumeListener = new RangeChangeListener() {
        float value;

        @Override
        public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftValue, float rightValue, boolean fromUser) {
            value = leftValue;
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
            AppLogger.info("EarlyWarningViewModel","onStopTrackingTouch.value:"+value);
            // Rounds to one decimal: 0.46 becomes 4.6, rounds to 5 and gives 0.5. 0.44 gives 0.4.
            double volume = Math.round(value * 10) / 10.0;
            onVolumeSelected(volume);
        }
    };

    private void onVolumeSelected(final double newValue) {
        AppLogger.info("EarlyWarningViewModel","onVolumeSelected.destVolume:"+newValue);
        EarlyWarningInfo info=warningInfo.getValue();
        if(info==null){
            showToast(ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
            return;
        }
        final double oldValue=info.getVolume();
        if(oldValue==newValue){
            return;
        }
        // Posted rather than set, so the loading state reaches observers on the main thread a
        // moment later.
        isLoading.postValue(true);
        // With a non-empty sub name, the volume goes to every entry in the list held by
        // AdasMainActivity. Otherwise it goes to this entry only. Both paths report to
        // onVolumeResult with this entry's old volume.
        if(!TextUtils.isEmpty(info.getSubName())){
            repository.setVolumeBatch(AdasMainActivity.earlyWarningList, newValue, new EarlyWarningRepository.Callback2<DvrBaseResponse>() {

                @Override
                public void onFailure(int hResult) {
                    isLoading.postValue(false);
                    onVolumeResult(null,oldValue,newValue);
                }

                @Override
                public void onSuccess(DvrBaseResponse data) {
                    isLoading.postValue(false);
                    onVolumeResult(data,oldValue,newValue);
                }
            });
        }else{
            repository.setVolume(info, newValue, new EarlyWarningRepository.Callback2<DvrBaseResponse>() {
                @Override
                public void onFailure(int hResult) {
                    isLoading.postValue(false);
                    onVolumeResult(null,oldValue,newValue);
                }

                @Override
                public void onSuccess(DvrBaseResponse data) {
                    isLoading.postValue(false);
                    onVolumeResult(data,oldValue,newValue);
                }
            });
        }
        // Sent only when a device is known, regardless of the request outcome.
        HashMap<String, Object> params = new HashMap<>();
        Device device = DeviceHolder.getInstance().getDevice();
        if (null != device) {
            params.put("device_sn", device.getDeviceId());
            params.put("volume", newValue);
            EventTracker.trackEventWithAttrs("iov_adas_switch_volume_ck", params);

        }
    }
    /**
     * Success stores newValue. Any other result restores oldValue and toasts the server message or
     * the fallback string.
     */
    private void onVolumeResult(DvrBaseResponse response,double oldValue,double newValue){
        boolean isSucc = response!=null&&response.isSuccess();
        EarlyWarningInfo info= warningInfo.getValue();
        if(info!=null){
            info.setVolume(isSucc?newValue:oldValue);
            warningInfo.postValue(info);
        }
        if(!isSucc){
            showToast(response!=null?response.getMsg(): ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
        }
    }

    private void onWarnTypeSelected(final int index) {
        AppLogger.info("EarlyWarningViewModel","onWarnTypeSelected.position:"+index);
        EarlyWarningInfo info=warningInfo.getValue();
        if(info==null){
            showToast(ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
            return;
        }
        // Tab 0 maps to warn type 1 and any other tab to 2. For example, choosing tab 1 while the
        // type is already 2 returns early.
        final int newValue=index==0?1:2;
        final int oldValue=info.getWarnType();
        if(oldValue==newValue){
            return;
        }
        // Here the event is sent before the request starts, and only when a device is known.
        HashMap<String, Object> params = new HashMap<>();
        Device device = DeviceHolder.getInstance().getDevice();
        if (null != device) {
            params.put("device_sn", device.getDeviceId());
            params.put("type", info.getSubType());
            params.put("warn_type", newValue);
            EventTracker.trackEventWithAttrs("iov_adas_switch_warntype_ck", params);

        }
        isLoading.setValue(true);

        repository.setWarnType(info, newValue, new EarlyWarningRepository.Callback2<DvrBaseResponse>() {
            @Override
            public void onFailure(int hResult) {
                isLoading.postValue(false);
                onWarnTypeResult(null,oldValue,newValue);
            }

            @Override
            public void onSuccess(DvrBaseResponse data) {
                isLoading.postValue(false);
                onWarnTypeResult(data,oldValue,newValue);
            }
        });
    }
    /**
     * Same pattern as the other result handlers, applied to the warn type.
     */
    private void onWarnTypeResult(DvrBaseResponse response,int oldValue,int newValue){
        boolean isSucc = response!=null&&response.isSuccess();
        EarlyWarningInfo info= warningInfo.getValue();
        if(info!=null){
          info.setWarnType(isSucc?newValue:oldValue);
          warningInfo.postValue(info);
        }
        if(!isSucc){
            showToast(response!=null?response.getMsg(): ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
        }
    }

    /**
     * Requests a test of the current entry. With a non-empty sub name, the whole entry goes as
     * JSON to the volumeTest service. Otherwise only its sub type goes through
     * repository.switchWarn. Success on either path shows the hint, and failure shows a toast.
     */
    public void uploadWarnInfo() {
        EarlyWarningInfo info = warningInfo.getValue();
        if(info==null){
            showToast(ApplicationDelegate.getAppContext().getResources().getString(R.string.fcw_change_fail));
            return;
        }
        isLoading.postValue(true);
        if(!TextUtils.isEmpty(info.getSubName())){
            DvrService service = RpcServiceHelper.createService(
                    DvrService.class, ApplicationDelegate.getAppContext(), null, true);
            service.volumeTest(GsonHelper.toJson(info), new BaseResponseCallback() {
                @Override
                public void handleResponse(BaseResponse baseResponse) {
                    handleDvrResp((DvrResp)baseResponse);
                }

                @Override
                public void onSuccess(Object result) {
                    handleDvrResp((DvrResp)result);
                }

                // Both service callbacks end here. The base class handling runs first, then the
                // loading flag is cleared. Only code 200 counts as success.
                public void handleDvrResp(DvrResp response){
                    super.handleResponse(response);
                    isLoading.postValue(false);
                    if (response.getCode()==200) {
                        onBaseResult(response);
                    } else {
                        onBaseResult(null);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    super.onFailure(e);
                    isLoading.postValue(false);
                    onBaseResult(null);
                }

            });
        }else{
            repository.switchWarn(info.getSubType(), new EarlyWarningRepository.Callback2<DvrBaseResponse>() {
                @Override
                public void onFailure(int hResult) {
                    isLoading.postValue(false);
                    onTestResult(null);
                }

                @Override
                public void onSuccess(DvrBaseResponse response) {
                    isLoading.postValue(false);
                    if (response.isSuccess()) {
                        onTestResult(response);
                    } else {
                        onTestResult(null);
                    }
                }
            });
        }
    }

    /**
     * On success, any pending hide message is removed before a new one is queued. Repeated
     * successes then restart the two-second window instead of hiding early.
     */
    private void onTestResult(DvrBaseResponse response){
        if (response!=null&&response.isSuccess()) {
            hintVisible.postValue(true);
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 2000);
        } else {
            showToast(null != response ? response.getMsg() : "测试失败");
        }
    }
    /**
     * A non-null response means success and shows the hint with the same two-second timer. Null
     * toasts a fixed failure text.
     */
    private void onBaseResult(BaseResponse response){
        if (response!=null) {
            hintVisible.postValue(true);
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 2000);
        } else {
            showToast(null != response ? response.getMessage() : "测试失败");
        }
    }

    /**
     * Built without an explicit Looper, so it uses the constructing thread's looper. Its handler
     * calls setValue, which LiveData allows only on the main thread.
     */
    private Handler hideHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hintVisible.setValue(false);
                    break;
            }
        }
    };

    /**
     * Wraps a fresh object each time, so every call is a separate event for consumers of
     * navigateEvent.
     */
    public void emitRefreshEvent(){
        navigateEvent.setValue(new ConsumableEvent<Object>(new Object()));
    }
    /**
     * The passed body is tried first. If it yields a match, no fetch happens. For example, a null
     * body clears both values quietly and then starts a fetch, unless one is already running.
     */
    public void loadWarningData(EarlyWarningResponse body) {
        applyWarningData(body, true);
        if (warningInfo.getValue() != null) {
            return;
        }
        if (isLoading.getValue() != null && isLoading.getValue()) {
            return;
        }
        isLoading.setValue(true);
        repository.fetchWarnList(new EarlyWarningRepository.Callback2<EarlyWarningResponse>() {
            @Override
            public void onFailure(int result) {
                AppLogger.info("EarlyWarningViewModel","getEaryWarningData.onFailure:"+result+"    mainThread:"+(Looper.getMainLooper()==Looper.myLooper()));
                isLoading.postValue(false);
                // A null response clears both values and toasts the generic failure text, because
                // this is not the launch pass.
                applyWarningData(null, false);
            }

            @Override
            public void onSuccess(EarlyWarningResponse data) {
                AppLogger.info("EarlyWarningViewModel","getEaryWarningData.onSuccess   mainThread:"+(Looper.getMainLooper()==Looper.myLooper()));
                isLoading.postValue(false);
                applyWarningData(data, false);
            }
        });
    }

    /**
     * fromLaunch suppresses the failure toast when the initial body has no match, since
     * loadWarningData then fetches.
     */
    private void applyWarningData(EarlyWarningResponse response, boolean fromLaunch) {
        EarlyWarningInfo info = findMatchingInfo(response);
        // update directly on the main thread, post from other threads
        if(info!=null){
            if(Looper.getMainLooper()==Looper.myLooper()){
                warningResponse.setValue(response);
                warningInfo.setValue(info);
            }else{
                warningResponse.postValue(response);
                warningInfo.postValue(info);
            }
        }else{
            if(Looper.getMainLooper()==Looper.myLooper()){
                warningResponse.setValue((EarlyWarningResponse) null);
                warningInfo.setValue((EarlyWarningInfo) null);
            }else{
                warningResponse.postValue((EarlyWarningResponse) null);
                warningInfo.postValue((EarlyWarningInfo) null);
            }
            if(!fromLaunch){
                showToast(response!=null?response.getMsg():"获取数据失败");
            }
        }
    }

    /**
     * Returns the first non-null entry whose sub type equals warnType as a number ("1" to 1, "2"
     * to 2, "4" to 4, "5" to 5). It returns null for a null response or list, no match, or any
     * other warnType.
     */
    private EarlyWarningInfo findMatchingInfo(EarlyWarningResponse response) {
        EarlyWarningInfo info=null;
        if(response!=null&&response.getList()!=null){
            for (EarlyWarningInfo tempInfo : response.getList()) {
                if (tempInfo == null) {
                    continue;
                }
                if (isFrontCarType() && tempInfo.getSubType() == 1) {
                    info=tempInfo;
                    break;
                }
                if (isTooCloseType() && tempInfo.getSubType() == 2) {
                    info=tempInfo;
                    break;
                }
                if (isFrontStartType() && tempInfo.getSubType() == 5) {
                    info=tempInfo;
                    break;
                }
                if (isFrontBrakeType() && tempInfo.getSubType() == 4) {
                    info=tempInfo;
                    break;
                }
            }
        }
        return info;
    }

    public boolean isFrontCarType() {
        return "1".equals(warnType);
    }

    public boolean isTooCloseType() {
        return "2".equals(warnType);
    }

    public boolean isFrontStartType() {
        return "5".equals(warnType);
    }

    public boolean isFrontBrakeType() {
        return "4".equals(warnType);
    }

    /**
     * Only valid once warningInfo holds a value; otherwise getValue() returns null and this
     * throws.
     */
    public String getSubDescription(){
        return warningInfo.getValue().getSubDes();
    }

    /**
     * Any warnType other than "1", "2" or "5", including null, gets the brake introduction.
     */
    public String getIntroduction() {
        Resources res = ApplicationDelegate.getAppContext().getResources();
        if ("1".equals(warnType)) {
            return res.getString(R.string.fcw_front_car_introduce);
        }
        if ("2".equals(warnType)) {
            return res.getString(R.string.fcw_too_close_introduce);
        }
        if ("5".equals(warnType)) {
            return res.getString(R.string.fcw_front_start_introduce);
        }
        return res.getString(R.string.fcw_front_brake_introduce);
    }

    /**
     * postValue lets this run from any thread. Several posts made before the main thread runs
     * deliver only the last message.
     */
    private void showToast(String message) {
        toastMessage.postValue(message);
    }

    /**
     * Drops any pending hide message so the hint is not changed after the screen is done.
     */
    public void clearHandler(){
        hideHandler.removeCallbacksAndMessages(null);
    }
}
