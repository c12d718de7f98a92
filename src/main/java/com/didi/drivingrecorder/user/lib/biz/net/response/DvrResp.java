package com.didi.drivingrecorder.user.lib.biz.net.response;

/**
 * Reply of the dashcam volume test: code 200 means it played.
 */
public class DvrResp extends BaseResponse2 {
}
