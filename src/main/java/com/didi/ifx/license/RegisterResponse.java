/*
 * Holds a license registration reply: code, message, signature data and a Base64 license file that
 * get_license_content decodes to text.
 */
package com.didi.ifx.license;

import androidx.annotation.Keep;

@Keep
class RegisterResponse {
    private String sign_data;
    private String license_file;
    private String message;
    private long code;

    long get_code() {
        return code;
    }

    // 返回 Base64 解码后的 license 内容
    String get_license_content() {
        // license_file must be non-null; Base64.decode throws IllegalArgumentException on
        // malformed input.
        byte[] bytes = LicenseCrypto.base64Decode(license_file.getBytes());
        if (null == bytes) {
            return null;
        }
        return LicenseCrypto.utf8String(bytes);
    }

    String get_license_file() {
        return this.license_file;
    }

    String get_message() {
        return message;
    }

    String get_sign_data() { return sign_data; }

}
