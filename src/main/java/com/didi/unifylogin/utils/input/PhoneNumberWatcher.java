/*
 * A phone-field TextWatcher that, on every change, enables the button only for non-empty,
 * digits-only text once spaces are removed. It then rewrites the text with the current country's
 * spacing.
 */
package com.didi.unifylogin.utils.input;

import android.text.Editable;

import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.utils.callback.SimpleTextWatcher;
import com.didi.unifylogin.utils.customview.LoginCustomButton;

public class PhoneNumberWatcher extends SimpleTextWatcher {

    LoginCustomButton button;

    public PhoneNumberWatcher(LoginCustomButton button) {
        this.button = button;
    }

    /**
     * This flag guards against re-entry: replace() fires afterTextChanged again, and the flag
     * stops that nested call from replacing a second time.
     */
    boolean isFormatting = false;

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        updateButtonState(content);
        String formate = PhoneUtils.formatForCountry(content);
        // The nested call still refreshes the button. Since formatted text formats back to itself,
        // no further replace follows.
        if (!formate.equals(content) && !isFormatting) {
            isFormatting = true;
            s.replace(0, s.length(), formate, 0, formate.length());
            isFormatting = false;
        }
    }

    public void updateButtonState (String phoneNumber) {
        phoneNumber = PhoneUtils.removeSpaces(phoneNumber);
        if (button == null) {
            return;
        }
        if (TextUtil.isEmpty(phoneNumber) || !PhoneUtils.isDigitsOnly(phoneNumber)) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }
}
