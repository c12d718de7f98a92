package com.didi.unifylogin.utils;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.view.BaseActivity;

import java.util.List;

/**
 * Lets a user with two identities pick the one to sign in with.
 */
public class RoleSelector {
    public static String[] buildRoleNames(List<GateKeeperResponse.Role> roles) {
        String[] names = new String[roles.size()];
        for (int i = 0; i < roles.size(); i++) {
            names[i] = roles.get(i).text;
        }
        return names;
    }

    public static void showRoleDialog(BaseActivity activity, String[] names,
                                      final AdapterView.OnItemClickListener itemListener,
                                      final View.OnClickListener cancelListener) {
        if (activity == null || activity.isClosing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> itemListener.onItemClick(null, null, which, which))
                .setNegativeButton(R.string.login_unify_third_party_cancel_btn, (dialog, which) -> cancelListener.onClick(null))
                .show();
    }
}
