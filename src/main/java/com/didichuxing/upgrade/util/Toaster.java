/*
 * Shows short toasts through a single shared instance, always with the application context. show
 * normalises the context, makeToast builds the Toast, and SafeToast.show displays it.
 */
package com.didichuxing.upgrade.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.support.toast.compat.SafeToast;

/**
 * Description: Toast显示
 */
public class Toaster {

    /**
     * The holder class creates the instance on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class SingletonHolder {
        private static Toaster INSTANCE = new Toaster();
    }

    public static Toaster getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TextView messageView;

    private Toaster() {
    }

    /**
     * Show the text as a short toast.
     *
     * @param context Context
     * @param text    the text to show.  Can be formatted text.
     */
    public void show(Context context, CharSequence text) {
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        // Contexts that are neither an Activity nor an Application, such as a Service, show
        // nothing.
        if (!(context instanceof Application)) {
            return;
        }

        Toast toast = makeToast(context, text, Toast.LENGTH_SHORT);
        SafeToast.show(toast);
    }


    private Toast makeToast(Context context, CharSequence msg, int duration) {
        if (this.messageView != null) {
            this.messageView.setText(msg);
            Toast toast = new Toast(context);

            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);

            // A view can have only one parent, so messageView is detached from the previous
            // toast's layout before it is added again.
            if (this.messageView.getParent() != null) {
                ((ViewGroup) this.messageView.getParent()).removeView(this.messageView);
            }
            layout.addView(this.messageView);


            toast.setView(layout);

            // Note: duration here is not times in millisecond.
            // It can only be Toast.LENGTH_LONG (1) or Toast.LENGTH_SHORT (0).
            toast.setDuration(Toast.LENGTH_SHORT);
            return toast;
        } else {
            // Without a custom view the standard toast is used, and the duration argument applies.
            return Toast.makeText(context, msg, duration);
        }
    }

}
