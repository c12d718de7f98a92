/*
 * Static helpers for phone-number input: removing spaces, spacing digits by a country rule's
 * format, checking for digits only, masking the middle digits and opening the dialer.
 * formatForCountry takes the current rule from CountryManager and passes it to formatPhoneNumber.
 */
package com.didi.unifylogin.utils.input;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.country.CountryManager;
import com.didi.unifylogin.utils.LogUtil;

import java.util.regex.Pattern;

public class PhoneUtils {

    public static String removeSpaces(String phoneNumber){
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        // Only plain spaces are removed. Null or empty input yields "".
        return phoneNumber.replaceAll(" ", "");
    }

    public static String formatForCountry(String phoneNumber) {
        return formatPhoneNumber(phoneNumber, CountryManager.getInstance().getCurrentRule());
    }

    public static String formatPhoneNumber(String phoneNumber, CountryListResponse.CountryRule rule) {
        if (!TextUtils.isEmpty(phoneNumber) && rule != null){
            String format = rule.format;
            if (TextUtil.isEmpty(format)){
                return phoneNumber;
            }
            phoneNumber = removeSpaces(phoneNumber);
            StringBuffer temp = new StringBuffer();
            char[] arrPhone = phoneNumber.toCharArray();
            // offset walks the format in step with the output: where the format has a space, a
            // space is written before the digit and offset moves one extra place. With format "xxx
            // xxxx" and input "1234567", the result is "123 4567". Digits past the end of the
            // format are appended without spaces.
            int offset = 0;
            for (char phone : arrPhone){
                if (offset < format.length() && format.charAt(offset) == ' ') {
                    temp.append(' ');
                    temp.append(phone);
                    offset ++;
                } else {
                    temp.append(phone);
                }
                offset ++;
            }
            return temp.toString();
        }
        // Empty input or a missing rule returns the input unchanged.
        return phoneNumber;
    }

    public static boolean isDigitsOnly(String phoneNumber) {
        if (TextUtil.isEmpty(phoneNumber)) {
            return false;
        }
        // The * also matches "", but empty input has already returned false.
        Pattern p = Pattern.compile("[0-9]*");
        return p.matcher(phoneNumber).matches();
    }

    public static String maskMiddleDigits(String phoneNo){
        // Text shorter than 2 characters, or empty, is returned unchanged.
        if (!TextUtils.isEmpty(phoneNo) && phoneNo.length() >= 2){
            // Keeps up to 3 leading and 3 trailing characters and stars the rest. For
            // "12345678901" (11), s is 5, giving head "123", tail "901" and 5 stars, so
            // "123*****901". For "1234", s is 2, giving "12" + "34" with no stars.
            int s = phoneNo.length() / 2;
            String head;
            if (s > 3){
                head = phoneNo.substring(0, 3);
            } else {
                head = phoneNo.substring(0, s);
            }
            String tail;
            if ((phoneNo.length() - s) > 3) {
                tail = phoneNo.substring(phoneNo.length() - 3, phoneNo.length());
            } else {
                tail = phoneNo.substring(s, phoneNo.length());
            }

            int middleLength = phoneNo.length() - head.length() - tail.length();
            StringBuffer dest = new StringBuffer();
            dest.append(head);
            for (int i = 0; i < middleLength; i++) {
                dest.append("*");
            }
            dest.append(tail);
            phoneNo = dest.toString();
        }
        return phoneNo;
    }

    public static void dialPhone(Context context, String phone) {
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // ACTION_DIAL only opens the dialer with the number filled in. If no activity can handle
        // it, the failure is only logged.
        try {
            context.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.log("actionCall is failure " + e.getMessage());
        }
    }
}
