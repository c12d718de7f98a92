/*
 * Declares no fields or methods; instances carry no state beyond identity.
 */
package com.didi.drivingrecorder.user.lib.biz.model.device;

public class DeviceModelSpare {
}
