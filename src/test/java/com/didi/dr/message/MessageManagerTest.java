package com.didi.dr.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import android.app.Application;

import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.communication.model.DvrBaseResponse;
import com.didi.dr.message.communication.model.EarlyWarningInfo;
import com.didi.dr.message.communication.model.EarlyWarningResponse;
import com.didi.dr.message.communication.model.HardwareCheckInfo;
import com.didi.dr.util.GsonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.dashcam.Dashcam;

/** The dashcam message channel against the stand-in dashcam. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MessageManagerTest {
    private MessageManager manager;
    private final CountDownLatch connected = new CountDownLatch(1);
    private final CountDownLatch failed = new CountDownLatch(1);
    private final ConnectionStatusListener listener = new ConnectionStatusListener() {
        @Override
        public void onConnected() {
            connected.countDown();
        }

        @Override
        public void onStatusChanged(int status, String msg) {
            if (status == 1) {
                failed.countDown();
            }
        }

        @Override
        public void onDisconnected() {
        }
    };

    @Before
    public void setUp() {
        manager = MessageManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addListener(listener);
    }

    @After
    public void tearDown() {
        manager.removeListener(listener);
        manager.disconnect();
        Dashcam.stop();
    }

    private void connect() throws Exception {
        Dashcam.start();
        manager.connect(new IpPortInfo("127.0.0.1", 8080));
        assertTrue(connected.await(5, TimeUnit.SECONDS));
    }

    private EarlyWarningResponse fetchWarnings() throws Exception {
        CompletableFuture<EarlyWarningResponse> reply = new CompletableFuture<>();
        manager.sendRequest(10, null, new ResponseCallback<EarlyWarningResponse>() {
            @Override
            public void onResponse(long id, EarlyWarningResponse data) {
                reply.complete(data);
            }

            @Override
            public void onError(long id, int errCode) {
                reply.completeExceptionally(new AssertionError("error " + errCode));
            }
        });
        return reply.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void settingOneWarningChangesWhatTheListReturns() throws Exception {
        connect();
        EarlyWarningResponse list = fetchWarnings();
        assertTrue(list.isSuccess());
        assertEquals(4, list.getList().size());
        EarlyWarningInfo first = list.getList().get(0);
        assertTrue(first.isOpen());

        EarlyWarningInfo changed = first.copy();
        changed.setOpen(false);
        CompletableFuture<DvrBaseResponse> set = new CompletableFuture<>();
        manager.sendRequest(11, GsonHelper.toJson(changed), new ResponseCallback<DvrBaseResponse>() {
            @Override
            public void onResponse(long id, DvrBaseResponse data) {
                set.complete(data);
            }

            @Override
            public void onError(long id, int errCode) {
                set.completeExceptionally(new AssertionError("error " + errCode));
            }
        });
        assertTrue(set.get(5, TimeUnit.SECONDS).isSuccess());
        assertFalse(fetchWarnings().getList().get(0).isOpen());
    }

    @Test
    public void hardwareCheckAndPhotoRepliesArriveAsTextAndFile() throws Exception {
        connect();
        CompletableFuture<HardwareCheckInfo> check = new CompletableFuture<>();
        manager.sendRequest(2, null, new ResponseCallback<HardwareCheckInfo>() {
            @Override
            public void onResponse(long id, HardwareCheckInfo data) {
                check.complete(data);
            }

            @Override
            public void onError(long id, int errCode) {
                check.completeExceptionally(new AssertionError("error " + errCode));
            }
        });
        assertEquals(1, check.get(5, TimeUnit.SECONDS).getTrouble().size());

        CompletableFuture<String> photo = new CompletableFuture<>();
        manager.sendRequest(4, "", new ResponseCallback<String>() {
            @Override
            public void onResponse(long id, String path) {
                photo.complete(path);
            }

            @Override
            public void onError(long id, int errCode) {
                photo.completeExceptionally(new AssertionError("error " + errCode));
            }
        });
        try (FileInputStream in = new FileInputStream(new File(photo.get(5, TimeUnit.SECONDS)))) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void connectingToAStoppedDashcamReportsFailure() throws Exception {
        // the port is fixed and shared with other test runs on this machine: wait until none answers
        for (long end = System.currentTimeMillis() + 300000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            try (Socket ignored = new Socket("127.0.0.1", 8080)) {
                continue;
            } catch (IOException refused) {
                break;
            }
        }
        manager.connect(new IpPortInfo("127.0.0.1", 8080));
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertFalse(manager.isConnected());
    }

    @Test
    public void aDashcamThatNeverAnswersTheHandshakeReportsFailure() throws Exception {
        // the connection is queued by the kernel but never accepted, so no handshake reply comes
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            manager.connect(new IpPortInfo("127.0.0.1", silent.getLocalPort()));
            assertTrue(failed.await(10, TimeUnit.SECONDS));
            assertFalse(manager.isConnected());
        }
    }
}
