package com.didi.unifylogin.view.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.thirdpartylogin.base.ThirdPartLogin;

import java.util.List;

/**
 * One cell per third-party sign-in, showing its name; a tap reports the cell's index.
 */
public class ThirdPartLoginAdapter extends BaseAdapter {
    private final Context context;
    private final LoginCallback loginCallback;
    private final List<ThirdPartLogin> logins;

    public interface LoginCallback {
        void onLogin(int index);
    }

    public ThirdPartLoginAdapter(Context context, LoginCallback loginCallback, List<ThirdPartLogin> logins) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.logins = logins;
    }

    @Override
    public int getCount() {
        return logins.size();
    }

    @Override
    public Object getItem(int position) {
        return logins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setText(logins.get(position).getName());
        cell.setOnClickListener(v -> loginCallback.onLogin(position));
        return cell;
    }
}
