package com.didi.drivingrecorder.user.lib.upm;

/**
 * The unsign call takes the same fields as the sign call.
 */
public class PrivacyUnSignRequest extends PrivacySignRequest {
}
