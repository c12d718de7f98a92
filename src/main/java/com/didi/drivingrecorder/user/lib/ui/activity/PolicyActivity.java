/*
 * Holds the user on a policy screen until they agree: the back key is swallowed and disagreeing
 * only shows a notice that cannot be cancelled. Agreeing adds the uid passed in the intent to the
 * agreed list kept by ConnectGuideStore and closes the screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.store.ConnectGuideStore;
import com.didi.drivingrecorder.user.lib.widget.dialog.CommonDialog;

import java.util.List;

public class PolicyActivity extends BaseActivity {
    private String uid;


    @Override
    public void onCreate(@Nullable Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.activity_policy);
        uid = getIntent().getStringExtra("uid");
        // Without a uid there is nothing to record on agreement, so the screen closes at once.
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
    }


    public void disagree(View v) {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .setIconRes(R.drawable.icon_hint)
                .setMessage(getString(R.string.dru_policy_must_agree))
                .setConfirmButton(this, R.string.dru_i_know, null)
                .setCancelable(false)
                .build();
        dialog.show(getSupportFragmentManager(), "");
    }

    public void agree(View v) {
        ConnectGuideStore store = new ConnectGuideStore(this);
        List<String> list = store.getAgreedUids();
        // The contains check keeps the stored list free of repeats when the same uid agrees again.
        if (!list.contains(uid)) {
            list.add(uid);
        }
        store.setAgreedUids(list);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key leaves agree as the only way this screen closes itself once a
            // uid is present.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
