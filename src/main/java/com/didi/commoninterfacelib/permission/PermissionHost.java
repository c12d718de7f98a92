/*
 * Lets PermissionManager request permissions from an Activity or Fragment and get a Context from
 * it.
 */
package com.didi.commoninterfacelib.permission;

import android.content.Context;

/**
 * Activity/Fragment 自定义接口
 */
public interface PermissionHost {
  Context getHostContext();

  void requestPermissions2(String[] permissions, int requestCode);
}
