package com.didi.drivingrecorder.user.lib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import standin.cloud.Cloud;
import standin.dashcam.Dashcam;
import standin.media.MediaProvider;
import standin.passport.Passport;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in servers on 127.0.0.1, lets Robolectric create the
 * Application from the manifest, registers the media provider stand-in, launches the launcher activity (or -Dactivity=CLASS with
 * -Dextras=k=v;k=v), runs the main looper, follows each activity the app starts, prints its name
 * and writes a PNG of each screen (and of a dialog it shows) to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int MAX_SCREENS = 12;

    @BeforeClass
    public static void startStandIns() throws Exception {
        Dashcam.start();
        System.setProperty("dru.dashcam.host", Dashcam.HOST);
        Cloud.start(0);
        System.setProperty("dru.cloud.url", Cloud.url());
        Passport.start(0);
        System.setProperty("dru.passport.url", Passport.url());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Deque<Intent> pending = new ArrayDeque<>();
        collectStarted(app, null, pending);
        pending.addLast(firstIntent(app));
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        while (!pending.isEmpty() && n < MAX_SCREENS) {
            Intent intent = pending.pollFirst();
            if (intent.getComponent() == null) {
                System.out.println("Started (outside the app): " + intent);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Started: " + cls.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controller.windowFocusChanged(true);
            Activity activity = controller.get();
            runLooper(2000);
            n++;
            String name = String.format("%02d_%s", n, cls.getSimpleName());
            snapshot(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                snapshot(dialog.getWindow().getDecorView(), new File(dir, name + "_dialog.png"));
            }
            collectStarted(app, activity, pending);
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private static Intent firstIntent(Application app) {
        String activity = System.getProperty("activity");
        Intent intent;
        if (activity == null || activity.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            intent = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, activity);
            String extras = System.getProperty("extras", "");
            for (String pair : extras.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return intent;
    }

    /** Runs the main looper for about the given time, letting background work post back to it. */
    private static void runLooper(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void collectStarted(Application app, Activity activity, Deque<Intent> pending) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            pending.addLast(next);
        }
        if (activity != null) {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                pending.addLast(next);
            }
        }
    }

    private static void snapshot(View root, File file) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + file.getPath());
    }
}
