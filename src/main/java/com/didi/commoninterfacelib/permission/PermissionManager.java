/*
 * Issues runtime permission requests and matches each result back to its callback by request code.
 * requestPermissions takes a fresh code, stores the permissions and a wrapping callback in a
 * static table, then asks the host. The host's onRequestPermissionsResult calls dispatchResult,
 * which removes the entry, works out the denied permissions and calls the wrapper. All of this
 * state is static and shared by every host.
 */
package com.didi.commoninterfacelib.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.common.ui.toast.ToastHelper;
import com.didi.commoninterfacelib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Feature:
 *   申请授权
 * </pre>
 */
public class PermissionManager {
  /**
   * The last issued code, changed only inside the synchronized nextRequestCode.
   */
  private static int requestCode;
  /**
   * An entry lives from the request until the matching dispatch; entries whose results never
   * arrive stay here.
   */
  private static SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
  /**
   * Toast labels per permission; only camera and microphone have one, and the rest use a default
   * word.
   */
  private static Map<String, Integer> permissionLabels = new HashMap<>();

  static {
    permissionLabels.put(Manifest.permission.CAMERA, R.string.permission_camera);
    permissionLabels.put(Manifest.permission.RECORD_AUDIO, R.string.permission_microphone);
  }

  public static synchronized int nextRequestCode() {
    // Starts at 1 and stays below 0xFFFF: after 65534, the increment gives 65535 % 65535 = 0, and
    // the next code is 1 again.
    requestCode = (++requestCode) % 0xFFFF;
    return requestCode;
  }

  /**
   * 授权申请
   *
   * @param context     Activity or Fragment
   * @param callback    申请结果回调
   * @param permissions 授权列表
   * @param showTip     是否显示提示
   */
  public static void requestPermissions(final PermissionHost context, final PermissionCallback callback, final String[] permissions, final boolean showTip) {
    int requestCode = nextRequestCode();
    // The wrapper calls the caller's callback first, then shows a toast if anything was denied and
    // showTip is set.
    PermissionCallback wrapper = new PermissionCallback() {
      @Override
      public void isAllGranted(boolean isAllGranted, String[] denied) {
        if (callback != null) {
          callback.isAllGranted(isAllGranted, denied);
        }

        if (!isAllGranted && showTip) {
          // The message names only the first denied permission.
          ToastHelper.show(Toast.makeText(context.getHostContext(), buildDeniedMessage(context.getHostContext(), denied), Toast.LENGTH_SHORT));
        }
      }
    };

    // Stored before the host is asked, so the result arriving under this code can find it.
    pendingRequests.put(requestCode, new PendingRequest(permissions, wrapper));
    context.requestPermissions2(permissions, requestCode);
  }

  /**
   * 分发授权结果
   *
   * @param requestCode  requestCode
   * @param permissions  授权列表
   * @param grantResults 授权结果列表
   */
  static void dispatchResult(int requestCode, String[] permissions, int[] grantResults) {
    PendingRequest pendings = pendingRequests.get(requestCode);
    if (pendings != null && pendings.callback != null) {
      // Deleted before the callback runs, so each code is dispatched at most once.
      pendingRequests.delete(requestCode);
      // Uses the permissions stored with the request, not the array passed in with the result.
      String[] denied = getDeniedPermissions(pendings.permissions, grantResults);
      pendings.callback.isAllGranted(denied.length == 0, denied);
    }
  }

  /**
   * 获取被拒绝的权限
   *
   * @param permissions  授权列表
   * @param grantResults 授权结果列表
   * @return 被拒绝的权限
   */
  static String[] getDeniedPermissions(String[] permissions, int[] grantResults) {
    List<String> deniedList = new ArrayList<>();
    for (int i = 0; i < grantResults.length; i++) {
      // Example: stored [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] gives
      // [RECORD_AUDIO]. The length check skips results beyond the permission list.
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED && permissions.length > i) {
        deniedList.add(permissions[i]);
      }
    }

    String[] denied;
    // Android delivers empty results when the request is interrupted, so every requested
    // permission counts as denied.
    if (grantResults.length == 0) {
      denied = permissions.clone();
    } else {
      denied = deniedList.toArray(new String[deniedList.size()]);
    }
    return denied;
  }

  /**
   * 是否授权全部权限
   *
   * @param context     Context
   * @param permissions 权限列表
   * @return true, 已授权全部权限
   */
  public static boolean hasAllPermissions(Context context, String[] permissions) {
    boolean isAllGranted = true;
    // Stops at the first missing permission; an empty array gives true.
    for (String permission : permissions) {
      if (!hasPermission(context, permission)) {
        isAllGranted = false;
        break;
      }
    }
    return isAllGranted;
  }

  /**
   * 是否已授权权限
   *
   * @param context    Context
   * @param permission 权限
   * @return true, 已授权权限
   */
  public static boolean hasPermission(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 构建授权拒绝提示
   *
   * @param context 上下文
   * @param denied  被拒绝的权限列表
   * @return 提示内容
   */
  static String buildDeniedMessage(Context context, String[] denied) {
    String perm = "permission";
    if (denied != null && denied.length > 0) {
      Integer labelRes = permissionLabels.get(denied[0]);
      // 无对应文案的权限使用默认名称
      if (labelRes != null) {
        perm = context.getString(labelRes);
      }
    }
    // Formats the toast text with the chosen label, or with "permission" when there is no denial
    // or no label.
    return context.getString(R.string.denied_permission_toast, perm);
  }

  private static class PendingRequest {
    String[] permissions;
    PermissionCallback callback;

    public PendingRequest(String[] permissions, PermissionCallback callback) {
      this.permissions = permissions;
      this.callback = callback;
    }
  }
}
