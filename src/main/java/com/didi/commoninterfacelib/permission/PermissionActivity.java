/*
 * Activity base for permission requests: it sends requests through ActivityCompat and forwards
 * every result to PermissionManager, which hands it to the callback registered under that request
 * code. onAttachedToWindow and onCreateView only call super.
 */
package com.didi.commoninterfacelib.permission;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * <pre>
 * Feature:
 *   Activity父类
 * </pre>
 */
public class PermissionActivity extends AppCompatActivity implements PermissionHost {
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    return super.onCreateView(name, context, attrs);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarded after super; codes that have no pending entry are ignored by PermissionManager.
    PermissionManager.dispatchResult(requestCode, permissions, grantResults);
  }

  @Override
  public void requestPermissions2(String[] permissions, int requestCode) {
    ActivityCompat.requestPermissions(this, permissions, requestCode);
  }

  @Override
  public Context getHostContext() {
    return this;
  }
}
