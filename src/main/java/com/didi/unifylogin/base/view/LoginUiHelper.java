/*
 * Static helpers shared by the login screens: several FreeDialog builders, theme attribute
 * lookups, an icon-prefixed text span, a shake animation, the top-info binding and null-guarded
 * toasts. Every dialog helper makes the dialog non-cancelable by back press or outside touch,
 * dismisses it before running a button's listener, and shows it through the activity's support
 * FragmentManager only while the activity is not finishing. Colors and drawables are resolved from
 * the style returned by LoginConfig.getThemeStyle(). bindTopInfo picks header texts from the
 * LoginUiProvider bound to a messenger and falls back to string resources.
 */
package com.didi.unifylogin.base.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.core.LoginUiProvider;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;

public class LoginUiHelper {
    /**
     * Two-button dialog around a view supplied by the caller; fragmentTag becomes the
     * FragmentManager tag, while the other helpers pass an empty tag.
     */
    public static void showCustomViewDialog(FragmentActivity activity, View customView, String positive, String negative,
                                            final View.OnClickListener positiveListener, final View.OnClickListener negativeListener,
                                            String fragmentTag) {
        // The negative button is added before the positive one, and only the positive button gets
        // the theme color.
        FreeDialog.Builder builder = new FreeDialog.Builder(activity).setCancelable(false).setCanceledOnTouchOutside(false).setCustomView(customView)
                .addButton(new FreeDialogParam.Button.Builder(negative).setOnClickListener(((dialog, v) -> {
                            // A null listener still closes the dialog.
                            dialog.dismiss();
                            if (negativeListener != null) {
                                negativeListener.onClick(v);
                            }
                        })).build())
                .addButton(new FreeDialogParam.Button.Builder(positive).setTextColor(getColorFromTheme(activity, R.attr.login_unify_color_basic_theme)).setOnClickListener((dialog, v) -> {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }).build());
        // The dialog is built only inside this guard, so nothing is created for a finishing
        // activity.
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), fragmentTag);
        }
    }

    /**
     * The title uses the regular typeface; apart from that it matches showBoldConfirmDialog.
     */
    public static void showConfirmDialog(FragmentActivity activity, String title, String message, String positive, String negative,
                                         final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        FreeDialog.Builder builder = new FreeDialog.Builder(activity).setCancelable(false).setCanceledOnTouchOutside(false)
                .setTitle(new FreeDialogParam.Title.Builder(title).setTypeface(Typeface.DEFAULT).build())
                .setMessage(message);
        // When TextUtil.isEmpty(negative) holds, no negative button is added and the positive
        // button stands alone.
        if (!TextUtil.isEmpty(negative)) {
            builder.addButton(new FreeDialogParam.Button.Builder(negative).setOnClickListener(new FreeDialogParam.OnClickListener() {

                @Override
                public void onClick(FreeDialog dialog, View v) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            }).build());
        }

        builder.addButton(new FreeDialogParam.Button.Builder(positive).setTextColor(getColorFromTheme(activity, R.attr.login_unify_color_basic_theme)).setOnClickListener(new FreeDialogParam.OnClickListener() {
            @Override
            public void onClick(FreeDialog dialog, View v) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        }).build());
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Same as showConfirmDialog except that the title is bold.
     */
    public static void showBoldConfirmDialog(FragmentActivity activity, String title, String message, String positive, String negative,
                                             final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        FreeDialog.Builder builder = new FreeDialog.Builder(activity).setCancelable(false).setCanceledOnTouchOutside(false)
                .setTitle(new FreeDialogParam.Title.Builder(title).setTypeface(Typeface.DEFAULT_BOLD).build())
                .setMessage(message);
        if (!TextUtil.isEmpty(negative)) {
            builder.addButton(new FreeDialogParam.Button.Builder(negative).setOnClickListener(new FreeDialogParam.OnClickListener() {

                @Override
                public void onClick(FreeDialog dialog, View v) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            }).build());
        }

        builder.addButton(new FreeDialogParam.Button.Builder(positive).setTextColor(getColorFromTheme(activity, R.attr.login_unify_color_basic_theme)).setOnClickListener(new FreeDialogParam.OnClickListener() {
            @Override
            public void onClick(FreeDialog dialog, View v) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        }).build());
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Unlike the builder-based helpers, this dialog is built before the finishing check, and only
     * the show call is guarded.
     */
    public static void showSingleButtonDialog(FragmentActivity activity, String title, String positive,
                                              final View.OnClickListener confirmListener) {
        final FreeDialog confirmDialog = new FreeDialog.Builder(activity)
                .setCanceledOnTouchOutside(false).setCancelable(false)
                .setTitle(new FreeDialogParam.Title.Builder(title)
                        .setTypeface(Typeface.DEFAULT_BOLD).build())
                .addButton(new FreeDialogParam.Button.Builder(positive).setTextColor(getColorFromTheme(activity, R.attr.login_unify_color_basic_theme)).setOnClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(FreeDialog dialog, View v) {
                        dialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                }).build())
                .build();
        if (!activity.isFinishing()) {
            confirmDialog.show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Buttons stack vertically and are added in the order center, bottom, top, and only the center
     * one gets the theme color. All three DialogButton arguments must be non-null because their
     * fields are read directly; their listeners may be null.
     */
    public static void showThreeButtonDialog(FragmentActivity activity, String title, String message, DialogButton centerButton,
                                             DialogButton bottomButton, DialogButton topButton) {
        FreeDialog.Builder builder = new FreeDialog.Builder(activity).setCancelable(false).setCanceledOnTouchOutside(false)
                .setTitle(new FreeDialogParam.Title.Builder(title).setTypeface(Typeface.DEFAULT_BOLD).build())
                .setMessage(message)
                .setButtonOrientation(FreeDialogParam.Orientation.VERTICAL)
                .addButton(new FreeDialogParam.Button.Builder(centerButton.text).setTextColor(getColorFromTheme(activity, R.attr.login_unify_color_basic_theme)).setOnClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(FreeDialog dialog, View view) {
                        dialog.dismiss();
                        if (centerButton.listener != null) {
                            centerButton.listener.onClick(view);
                        }
                    }
                }).build()).

                        addButton(new FreeDialogParam.Button.Builder(bottomButton.text).setOnClickListener((dialog, view) -> {
                            dialog.dismiss();
                            if (bottomButton.listener != null) {
                                bottomButton.listener.onClick(view);
                            }
                        }).build())

                .addButton(new FreeDialogParam.Button.Builder(topButton.text).setOnClickListener((dialog, view) -> {
                    dialog.dismiss();
                    if (topButton.listener != null) {
                        topButton.listener.onClick(view);
                    }
                }).build());
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), "");
        }
    }


    /**
     * Prefixes three spaces and replaces only the first with the icon (span 0 to 1), leaving two
     * spaces as a gap: for Login the result is the icon, two spaces, then Login starting at index
     * 3.
     */
    public static CharSequence buildIconSpan(final Context context, String text, final int icon) {
        SpannableString iconText = new SpannableString("   " + text);
        iconText.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
            @Override
            public Drawable getDrawable() {
                // icon is a theme attribute id, not a drawable id; bounds are set to the intrinsic
                // size because the span measures the drawable by its bounds.
                Drawable drawable = getDrawableFromTheme(context, icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return iconText;
    }

    /**
     * Same motion as LoginPolicyView.shakeLawCheckbox: absolute keyframes current, 20, current,
     * -20, current px, 200 ms per pass and two repeats, so three passes in about 600 ms.
     */
    public static void shakeView(View lawCheckboxLayout, float currentTranslationX, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(lawCheckboxLayout, "translationX",
                currentTranslationX, 20.0f, currentTranslationX, -20.0f, currentTranslationX);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(200);
        anim.setRepeatCount(2);
        anim.start();
        anim.addListener(listener);
    }

    /**
     * Returns without changes when either the view or the provider is null.
     */
    public static void bindTopInfo(Context context, LoginTopInfoView topInfoView, FragmentMessenger messenger, LoginState loginState) {
        if (topInfoView == null) {
            return;
        }
        LoginUiProvider uiProvider = LoginConfig.bindLoginUiProvider(messenger);
        if (uiProvider == null) {
            return;
        }
        // A zero style id keeps the view's current logo.
        if (uiProvider.getStyleResId(context) != 0) {
            topInfoView.setLogoImageId(uiProvider.getStyleResId(context));
        }
        String title = uiProvider.getExtraSubtitle(context);
        String subTitle = uiProvider.getExtraFooter(context);
        // The extra subtitle and footer win only as a pair; when both are non-empty they are
        // shown, onTitleShown fires, and the style-based texts below are skipped.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
            topInfoView.setTitle(title);
            topInfoView.setSubTitle(subTitle);
            if (LoginListenerRegistry.getLoginStateCallback() != null) {
                LoginListenerRegistry.getLoginStateCallback().onTitleShown();
            }
            return;
        }

        // Otherwise the store's new-style flag picks between two provider text pairs, each falling
        // back to its own string resource when empty.
        if (LoginStore.getInstance().isNewStyle()) {
            String welcomeText = uiProvider.getTitleText(context);
            String loginRemind = uiProvider.getFooterText(context);
            topInfoView.setTitle(TextUtils.isEmpty(welcomeText) ? context.getResources().getString(R.string.login_unify_new_title) : welcomeText);
            topInfoView.setSubTitle(TextUtils.isEmpty(loginRemind) ? context.getResources().getString(R.string.login_unify_new_sub_title) : loginRemind);
        } else {
            String welcomeText = uiProvider.getHelpText(context);
            String loginRemind = uiProvider.getCancelText(context);
            topInfoView.setTitle(TextUtils.isEmpty(welcomeText) ? context.getResources().getString(R.string.login_unify_old_title) : welcomeText);
            topInfoView.setSubTitle(TextUtils.isEmpty(loginRemind) ? context.getResources().getString(R.string.login_unify_old_sub_title) : loginRemind);
        }
    }


    /**
     * Label and listener for one button of showThreeButtonDialog, which reads these
     * package-private fields directly; the listener may be null.
     */
    public static class DialogButton {
        String text;
        View.OnClickListener listener;

        public DialogButton(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * 从当前主题中获取 drawable
     */
    public static Drawable getDrawableFromTheme(Context context, int attrId) {
        // Resolves attrId against the LoginConfig theme style rather than the context's current
        // theme, recycles the TypedArray before returning, and returns null when the style does
        // not define the attribute.
        int[] attrIds = new int[]{attrId};
        TypedArray ta = context.obtainStyledAttributes(LoginConfig.getThemeStyle(), attrIds);
        Drawable res = ta.getDrawable(0);
        ta.recycle();
        return res;
    }

    public static int getColorFromTheme(Context context, int attrId) {
        int[] attrIds = new int[]{attrId};
        TypedArray ta = context.obtainStyledAttributes(LoginConfig.getThemeStyle(), attrIds);
        // Falls back to black when the attribute is missing from the style.
        int res = ta.getColor(0, Color.BLACK);
        ta.recycle();
        return res;
    }

    /**
     * The toast helpers return at once on a null context; the two plain variants use
     * ToastHelper.showWarning.
     */
    public static void showToast(Context context, String msg) {
        if (context == null) return;
        ToastHelper.showWarning(context, msg);
    }

    public static void showToastResId(Context context, int strId) {
        if (context == null) return;
        ToastHelper.showWarning(context, strId);
    }

    /**
     * The long variants call ToastHelper.showComplete.
     */
    public static void showLongToastResId(Context context, int strId) {
        if (context == null) return;
        ToastHelper.showComplete(context, strId);

    }

    public static void showLongToast(Context context, String msg) {
        if (context == null) return;
        ToastHelper.showComplete(context, msg);
    }

    /**
     * The center variants call ToastHelper.showError.
     */
    public static void showCenterToast(Context context, String msg) {
        if (context == null) return;
        ToastHelper.showError(context, msg);
    }

    public static void showCenterToastResId(Context context, int strId) {
        if (context == null) return;
        ToastHelper.showError(context, strId);
    }
}
