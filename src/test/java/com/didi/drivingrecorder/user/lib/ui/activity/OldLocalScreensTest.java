package com.didi.drivingrecorder.user.lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.db.DbManager;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.biz.store.ConnectGuideStore;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The older screens that work on the phone alone: policy, test, connect history, scan failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldLocalScreensTest {

    @Test
    public void policyIsAgreedOncePerUserAndCannotBeLeftOtherwise() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, new Intent().putExtra("uid", "10001")).setup().get();
        assertTrue(policy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        policy.disagree(null);
        ShadowLooper.idleMainLooper();
        assertFalse(policy.isFinishing());
        assertEquals(1, policy.getSupportFragmentManager().getFragments().size());

        policy.agree(null);
        PolicyActivity again = Robolectric.buildActivity(PolicyActivity.class, new Intent().putExtra("uid", "10001")).setup().get();
        again.agree(null);
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList("10001"), new ConnectGuideStore(again).getAgreedUids());
    }

    @Test
    public void testScreenClearsTheAppsFilesThenEndsTheProcess() throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video.mp4");
        new FileOutputStream(saved).close();
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.btn_test_clear).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) test.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.confirm).performClick();
        for (long end = System.currentTimeMillis() + 10000; saved.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse(saved.exists());
        try {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            throw new AssertionError("the process was not ended");
        } catch (SecurityException expected) {
            // testsupport.ExitGuard stops System.exit(0)
        }
    }

    @Test
    public void connectHistoryListsTheDashcamsAndReconnectsOneThroughHome() throws Exception {
        new ApplicationDelegate().onCreate(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().setHotspotHistory(Arrays.asList(new HotsPotInfo("0312345", "DR-AP", "pw")));
        for (long end = System.currentTimeMillis() + 5000; AppPreferences.getInstance().getHotspotHistory().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        AddTachographActivity add = Robolectric.buildActivity(AddTachographActivity.class).setup().get();
        RecyclerView list = add.findViewById(R.id.history_list);
        TextView model = OldScreensCloudTest.row(list, 0).findViewById(R.id.model_name);
        assertEquals("Dashcam R", model.getText().toString());
        OldScreensCloudTest.row(list, 0).performClick();
        Intent home = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0312345", home.getStringExtra("needConnectSn"));
    }

    @Test
    public void localVideosAreShownByKindAndPickedOnesDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ApplicationDelegate().onCreate(app);
        File normal = saved(app, "normal.mp4", 0);
        File collision = saved(app, "collision.mp4", MediaListBean.TYPE_EMERGENCY);
        MediaListCache.getInstance().loadFromDatabase(null);
        OldScreensCloudTest.await(() -> MediaListCache.getInstance().getMediaList() != null && MediaListCache.getInstance().getMediaList().size() == 2);

        MediaLocalActivity local = Robolectric.buildActivity(MediaLocalActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = local.findViewById(R.id.local_media_list);
        assertEquals(1, list.getAdapter().getCount());

        TextView select = local.findViewById(R.id.select);
        select.performClick();
        assertEquals("Cancel", select.getText().toString());
        list.performItemClick(null, 0, 0);
        local.findViewById(R.id.local_media_delete).performClick();
        OldScreensCloudTest.await(() -> !normal.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, select.getVisibility());

        local.findViewById(R.id.emergency_layout).performClick();
        ShadowLooper.idleMainLooper();
        ListView collisions = (ListView) local.getFragmentManager().findFragmentByTag("emergency").getView().findViewById(R.id.local_media_list);
        assertEquals(1, collisions.getAdapter().getCount());
        assertTrue(collision.exists());
    }

    private static File saved(Application app, String name, int type) throws Exception {
        File file = new File(app.getFilesDir(), name);
        new FileOutputStream(file).close();
        MediaListBean bean = new MediaListBean();
        bean.setPath(file.getAbsolutePath());
        bean.setType(type);
        DbManager.getInstance().insert(bean, app);
        return file;
    }

    @Test
    public void scanFailureNamesTheCarTheDashcamIsBoundTo() {
        Intent in = new Intent().putExtra("status", 3).putExtra("plateNumber", "B67890");
        ScanVerifyFailedActivity failed = Robolectric.buildActivity(ScanVerifyFailedActivity.class, in).setup().get();
        assertEquals("This dashcam is bound to the car B67890.", ((TextView) failed.findViewById(R.id.reason)).getText().toString());
    }
}
