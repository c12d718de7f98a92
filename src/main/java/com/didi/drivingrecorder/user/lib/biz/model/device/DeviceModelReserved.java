/*
 * Empty class with no fields or methods, only the default constructor.
 */
package com.didi.drivingrecorder.user.lib.biz.model.device;

public class DeviceModelReserved {
}
