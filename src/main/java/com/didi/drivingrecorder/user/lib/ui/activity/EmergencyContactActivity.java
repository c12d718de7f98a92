/*
 * Lets the user view, edit and save one emergency contact, made of a name and an 11-digit phone
 * number. On create the fields are filled from the locally cached JSON, then the contact is
 * requested from the server; a status-0 reply is cached and shown, and any error falls back to the
 * cache. As the user types, the phone field is reformatted to "xxx xxxx xxxx", and the title-bar
 * Save is enabled only while both fields are non-empty. Saving strips spaces, validates, reports
 * to the server and caches name and phone on success.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.didi.dr.util.AppLogger;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.HttpCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.PermissionUtil;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.cache.AlarmCache;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.ApiService;
import com.didi.drivingrecorder.user.lib.biz.net.request.EmergencyContactReport;
import com.didi.drivingrecorder.user.lib.biz.net.request.EmergencyContactRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.EmergencyContactResponse;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.unifylogin.core.ServiceRegistry;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 紧急联系人,编辑联系人
 */
public class EmergencyContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its left button closes the screen and its right text acts as Save, whose enabled state and
     * color are driven by setSaveEnabled.
     */
    Titlebar titleBar;
    private EditText nameEdit;
    private EditText phoneEdit;
    private ImageView contactImage;

    /**
     * Holds the server response JSON that showContact falls back to, and the name and phone
     * written after a successful save.
     */
    private AlarmCache contactStore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_emergency_contact);

        contactStore = AlarmCache.getInstance(getApplicationContext());

        initTitlebar();
        initViews();

        // Filling from the cache first gives the fields content before the network reply arrives;
        // the asynchronous loadContact result then overwrites them.
        showContact(null);
        loadContact();
        EventTracker.trackEvent("car_recorder_set_assistance_contact_sw");
    }

    private void initTitlebar() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                finish();
            }
        });
        titleBar.setRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSave();
            }
        });
    }

    private void setSaveEnabled(boolean enabled) {
        if (enabled) {
            titleBar.setRightTextEnable(true);
            titleBar.setRightTextColor(getResources().getColor(R.color.dru_emergency_save_enable));
        } else {
            titleBar.setRightTextEnable(false);
            titleBar.setRightTextColor(getResources().getColor(R.color.dru_emergency_save_disable));
        }
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // onActivityResult does not check the request code, so any RESULT_OK result reaching this
        // activity is read as a contact pick.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both fields untouched.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Any failure, such as a null Uri or a null phone cursor, is logged and swallowed,
            // leaving the fields as they were.
            try {
                Uri contactData = data.getData();
                AppLogger.info("EmergencyContact","uri:" + contactData.toString());
                String[] info = readContact(contactData);
                // Null means the contact row could not be read; readContact has already shown the
                // permission dialog.
                if (info == null) return;
                nameEdit.setText(info[0]);
                // info[1] stays null when no number with digits was found; formatPhone turns that
                // into "", which clears the phone field.
                phoneEdit.setText(formatPhone(info[1]));
            } catch (Throwable t) {
                AppLogger.debug("EmergencyContact", "e:" + Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Returns {name, phone}: it reads the picked contact's display name and id, then queries the
     * phone table by that id and keeps the first number containing any digit.
     */
    private String[] readContact(Uri contactData) {
        String[] info = new String[2];
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(contactData,null,null,null,null);
        // A null or empty result is treated as missing permission rather than as a missing
        // contact.
        if (cursor == null || !cursor.moveToFirst()) {
                AppLogger.debug("EmergencyContact", "没有权限:");
                PermissionUtil.showPermissionDialog(this, true);
                return null;
        }
        info[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        AppLogger.info("EmergencyContact", "userName:" + info[0]);
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        AppLogger.info("EmergencyContact", "contactId:" + contactId);
        Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
        while (phone.moveToNext()) {
            String userNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String phoneNumber = digitsOnly(userNumber);
            // strip the leading country code 86
            if (phoneNumber.length() > 11 && phoneNumber.startsWith("86")) {
                // E.g. "+86 138-0013-8000" gives "8613800138000" (13 digits), which becomes
                // "13800138000"; an 11-digit number starting with 86 is kept as is.
                phoneNumber = phoneNumber.substring(2);
            }
            AppLogger.debug("EmergencyContact", "userNumber:"+userNumber+";phoneNumber:"+phoneNumber);
            if (phoneNumber.length() > 0) {
                info[1] = phoneNumber;
                break;
            }
        }
        phone.close();
        cursor.close();
        return info;
    }

    private String digitsOnly(String string) {
        // Removes every character other than 0-9, so "(138) 0013-8000" becomes "13800138000".
        return Pattern.compile("[^0-9]").matcher(string).replaceAll("").trim();
    }

    /**
     * Removes only ASCII spaces; its result is used for the 11-character checks and as the phone
     * sent to the server.
     */
    public String removeSpaces(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        s = s.replaceAll(" ","");
        return s;
    }

    private void initViews() {
        contactImage = findViewById(R.id.emergency_contact_img);
        phoneEdit = findViewById(R.id.emergency_phone_edit);
        nameEdit = findViewById(R.id.emergency_name_edit);
        contactImage.setOnClickListener(this);

        // When focus leaves the field, a non-empty value that is not 11 characters once spaces are
        // removed only triggers a warning toast; the text is neither changed nor blocked.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String phone = phoneEdit.getEditableText().toString();
                    String str = removeSpaces(phone);
                    if (!TextUtils.isEmpty(phone) && str.length() != 11) {
                        ToastUtils.showToast(EmergencyContactActivity.this,"请填写正确的手机号");
                    }
                }
            }
        });

        phoneEdit.addTextChangedListener(new CallbackTextWatcher(new TextChangeCallback() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                AppLogger.info("EmergencyContact","onTextChanged:" + s.toString() + ";start:" + start + ";before:" + before
                + ";count:" + count);

                // This may call setText, which fires this watcher again; the second pass finds the
                // text already formatted and does not set it again, so the recursion stops.
                formatPhoneText(s, start, before,phoneEdit);

                // The length here includes the inserted spaces; only emptiness matters for
                // enabling Save.
                if (s.toString().length() > 0 && nameEdit.getText().toString().length() > 0) {
                    setSaveEnabled(true);
                } else {
                    setSaveEnabled(false);
                }
            }
        }));

        nameEdit.addTextChangedListener(new CallbackTextWatcher(new TextChangeCallback() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0 && phoneEdit.getText().toString().length() > 0) {
                    setSaveEnabled(true);
                } else {
                    setSaveEnabled(false);
                }
            }
        }));
    }

    /**
     * Reformats the phone number as "xxx xxxx xxxx" and keeps the cursor next to the edited character.
     */
    public void formatPhoneText(CharSequence s, int start, int before, EditText et) {
        // Rebuilds the text, keeping a space only where it sits at index 3 or 8 and dropping all
        // others, so separators always end up at indices 3 and 8.
        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                // When the builder reaches 4 or 9 characters and the last is not a space, a space
                // is put before that character, e.g. "1380" becomes "138 0".
                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        // Setting text only when it differs is what ends the re-entrant watcher calls.
        if (!sb.toString().equals(s.toString())) {
            // start + 1 is just after the edited character, shifted over any space. Typing "0"
            // after "138" (start 3, before 0) gives "138 0"; index 3 holds a space, so index is 5.
            // Deleting "8" from "138 0013" (start 2, before 1) gives "130 013", and the index is
            // 2.
            int index = start + 1;
            if (sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            et.setText(sb.toString());
            et.setSelection(index);
        }
    }

    /**
     * 加载紧急联系人
     */
    public void loadContact() {
        EmergencyContactRequest request = new EmergencyContactRequest();
        request.setDriverId(ServiceRegistry.getStoreApi().getUid());
        ApiService client = RpcServiceHelper.createService(ApiService.class,this.getApplicationContext(),request,false);
        // onSuccess and the BaseResponse onResponse both cast and route to the typed overload
        // below.
        client.getEmergencyContact(request,new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onResponse((EmergencyContactResponse) o);
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                ToastUtils.showToast(getApplicationContext(), "网络异常");
                // On a network failure the cached contact is shown again.
                showContact(null);
            }

            @Override
            public void onResponse(BaseResponse response) {
                onResponse((EmergencyContactResponse) response);
            }

            public void onResponse(EmergencyContactResponse response) {
                super.onResponse(response);
                // The whole response is serialized, and that same JSON is what gets cached, so
                // showContact can parse it back into an EmergencyContactResponse.
                String contactResponse = new Gson().toJson(response);
                AppLogger.info("EmergencyContact","请求紧急联系人信息:" + contactResponse);
                // Status 0 means success; any other status, or a null response, falls back to the
                // cache after a toast.
                if (response != null && (response.getStatus() == 0)) {
                    contactStore.putEmergencyContactJson(contactResponse);
                    showContact(response);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "网络异常");
                    showContact(null);
                }
            }
        });
    }

    /**
     * 保存紧急联系人
     */
    public void saveContact() {
        // Final so the callback can read the saved name and phone back out of it for caching.
        final EmergencyContactReport report = new EmergencyContactReport();
        report.setDriverId(ServiceRegistry.getStoreApi().getUid());
        report.setName(nameEdit.getText().toString());
        report.setPhone(removeSpaces(phoneEdit.getText().toString()));
        ApiService client = RpcServiceHelper.createService(ApiService.class,this.getApplicationContext(),report,false);
        client.reportEmergencyContact(report,new HttpCallback(){
            @Override
            public void onSuccess(Object o) {
                onResponse((BaseResponse) o);
            }

            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response != null && response.getStatus() == 0) {
                    contactStore.putEmergencyContact(report.getName(), report.getPhone());
                    // Save stays disabled after success until an edit fires a watcher and
                    // re-enables it.
                    setSaveEnabled(false);
                    ToastUtils.showToast(getApplicationContext(), "紧急联系人保存成功");
                } else {
                    // Save is re-enabled on failure so the user can retry without editing.
                    setSaveEnabled(true);
                    ToastUtils.showToast(getApplicationContext(), "保存失败，请重试！");
                }
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                setSaveEnabled(true);
                ToastUtils.showToast(getApplicationContext(), "保存失败，请重试！");
            }
        });
    }

    /**
     * Shows a server response, or, when given null, the cached JSON. Fields are only overwritten
     * with non-empty values, so an empty name or phone leaves the current text in place.
     */
    public void showContact(EmergencyContactResponse emergencyContact) {
        String name = "";
        String phone = "";
        if (emergencyContact == null) { // use local cache
            String localContact = contactStore.getEmergencyContactJson();
            if (!TextUtils.isEmpty(localContact)) {
                Gson gson = new Gson();
                emergencyContact = gson.fromJson(localContact, EmergencyContactResponse.class);
            }
        }
        if (emergencyContact != null) {
            name = emergencyContact.getName();
            phone = emergencyContact.getPhone();
        }
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            // This setText runs the phone watcher, which leaves an already formatted value
            // unchanged.
            phoneEdit.setText(formatPhone(phone));
        }
        // The setText calls above fire the watchers, which may enable Save; disabling it last
        // means a freshly shown contact starts with Save off.
        setSaveEnabled(false);
    }

    /**
     * Formats whole values from the server, cache or contact picker, while formatPhoneText handles
     * keystroke edits.
     */
    private String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Inserting at 3 and then at 8 gives "138 0013 8000". The second index counts the space
        // already added. Each space is inserted only when characters follow its slot.
        StringBuilder sb = new StringBuilder(phone);
        if (sb.length() > 3) sb.insert(3, " ");
        if (sb.length() > 8) sb.insert(8," ");
        return sb.toString();
    }

    /**
     * The checks run in order (empty name, empty phone, name over 5 characters, phone not 11
     * characters once spaces are removed); the first that fails shows a toast and stops, so
     * saveContact only runs when all of them pass.
     */
    private void validateAndSave() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getApplicationContext(), "紧急联系人称呼不能为空");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getApplicationContext(), "紧急联系人手机号不能为空");
            return;
        }
        if (name.length() > 5) {
            ToastUtils.showToast(getApplicationContext(), "紧急联系人称呼最多5个汉字");
            return;
        }
        if (removeSpaces(phone).length() != 11) {
            ToastUtils.showToast(getApplicationContext(), "手机号长度必须为11位数字");
            return;
        }
        saveContact();
    }

    @Override
    public void onClick(View v) {
        boolean allGranted = PermissionUtil.hasPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        AppLogger.debug("EmergencyContact", "isAllGranted:" + allGranted);
        if (allGranted) {
            pickContact();
        } else {
            PermissionUtil.requestPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; other codes are ignored.
        switch (requestCode) {
            case 1:
                boolean allGranted = PermissionUtil.isAllGranted(grantResults);
                AppLogger.debug("EmergencyContact","onRequestPermissionsResult:" + allGranted);
                if (allGranted) {
                    pickContact();
                } else {
                    AppLogger.debug("EmergencyContact", "没有权限弹出对话框");
                    PermissionUtil.showPermissionDialog(this, true);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.debug("EmergencyContact","onPause");
        // Hides the keyboard whenever the screen leaves the foreground.
        hideKeyboard();
    }

    // hide soft keyboard
    public void hideKeyboard() {
        // When no view has focus, getCurrentFocus returns null, and the resulting exception is
        // caught and printed, so nothing else happens.
        try {
            InputMethodManager imm
                    = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the arguments of TextWatcher.onTextChanged, letting each field supply its own
     * reaction through a lambda-style callback.
     */
    public interface TextChangeCallback {
        void onChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Forwards only onTextChanged to its callback; the before and after hooks only log the text.
     */
    public class CallbackTextWatcher implements TextWatcher {

        TextChangeCallback listener;

        public CallbackTextWatcher(TextChangeCallback listener) {
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLogger.info("EmergencyContact","beforeTextChanged:" + s.toString() + ";start:" + start + ";count:" + count
                    + ";after:"+after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With a null callback, text changes are simply ignored.
            if (listener != null) {
                listener.onChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.info("EmergencyContact","afterTextChanged:" + s.toString());
        }
    }
}
