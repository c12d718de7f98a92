/*
 * Fragment base for permission requests: it asks through the fragment's own requestPermissions, so
 * results return to this fragment and are forwarded to PermissionManager.
 */
package com.didi.commoninterfacelib.permission;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * <pre>
 * Feature:
 *   Fragment父类
 * </pre>
 */
public class PermissionFragment extends Fragment implements PermissionHost {

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionManager.dispatchResult(requestCode, permissions, grantResults);
  }

  @Override
  public Context getHostContext() {
    // getActivity returns null while the fragment is not attached, and the denial toast uses this
    // context.
    return getActivity();
  }

  @Override
  public void requestPermissions2(String[] permissions, int requestCode) {
    requestPermissions(permissions, requestCode);
  }
}
