/*
 * A GridView that lays out third-party login channels in a single row and owns a
 * ThirdPartLoginPresenter bound to a LoginViewDelegate. setView creates the presenter, and setData
 * fills the adapter and sizes the grid. Window visibility changes are passed on to the presenter
 * once it exists.
 */
package com.didi.unifylogin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.view.adpter.ThirdPartLoginAdapter;

import java.util.List;

public class ThirdPartLoginView extends GridView{
    LoginViewDelegate view;
    ThirdPartLoginPresenter presenter;
    List<ThirdPartLogin> thirdPartLogins;
    ThirdPartLoginAdapter adapter;

    public ThirdPartLoginView(Context context) {
        super(context);
    }

    public ThirdPartLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdPartLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Until this runs, presenter is null and getPresenter returns null. It returns this so calls
     * can be chained, e.g. setView(delegate).setData(list, callback).
     */
    public ThirdPartLoginView setView(LoginViewDelegate delegate) {
        this.view = delegate;
        presenter = new ThirdPartLoginPresenter(delegate, this.getContext());
        return this;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.i("ThirdPartLoginView", "onWindowVisibilityChanged: " + visibility);
        // Visibility can change before setView has run, so the null check keeps the forwarding
        // from hitting a null presenter.
        if(presenter != null) {
            presenter.onVisibilityChanged(visibility);
        }
    }

    public void setData(List<ThirdPartLogin> thirdPartLogins, ThirdPartLoginAdapter.LoginCallback loginCallback) {
        if(thirdPartLogins == null) {
            return;
        }
        this.thirdPartLogins = thirdPartLogins;

        // Sends one exposure event per channel, and does so again on every setData call.
        for(ThirdPartLogin login : thirdPartLogins) {
            new EventTracker("pub_p_x_login_social_sw").put("social", login.getChannel()).send();
        }
        adapter = new ThirdPartLoginAdapter(getContext(), loginCallback, thirdPartLogins);

        //需要占满
        this.setStretchMode(thirdPartLogins.size() > 1 ? GridView.STRETCH_SPACING_UNIFORM : GridView.STRETCH_COLUMN_WIDTH);
        // One column per channel keeps all channels in one row. For example, 3 channels give 3
        // columns with uniform spacing, and 1 channel gives a single column stretched to the full
        // width.
        this.setNumColumns(thirdPartLogins.size());
        this.setAdapter(adapter);
    }

    public ThirdPartLoginPresenter getPresenter() {
        return presenter;
    }
}
