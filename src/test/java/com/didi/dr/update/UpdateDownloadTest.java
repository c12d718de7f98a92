package com.didi.dr.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didi.dr.update.download.DownloadListener;
import com.didi.dr.update.download.downloadmanager.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The update downloader hands the file to the system download service (played here by the test:
 * it fetches the enqueued url from a local server) and moves the finished file into place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateDownloadTest {
    @Test
    public void downloadsUpdateAndMovesItIntoPlace() throws Exception {
        byte[] apk = "new version".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            File target = new File(app.getFilesDir(), "update/app.apk");
            List<String> results = new ArrayList<>();
            new DownloadManager(app, url, new DownloadListener() {
                @Override
                public void onSuccess(String path) {
                    results.add("ok " + path);
                }

                @Override
                public void onFailure(String reason) {
                    results.add("failed " + reason);
                }
            }, target.getPath(), new NotificationConfig("Update", "Downloading")).start();

            long id = new JSONObject(app.getSharedPreferences("com.didi.dr.update.dlmg", 0)
                    .getString("dmg_info", "{}")).getLong(url);
            ShadowDownloadManager system = shadowOf(app.getSystemService(android.app.DownloadManager.class));
            ShadowDownloadManager.ShadowRequest request = shadowOf(system.getRequest(id));
            assertEquals("Update", request.getTitle().toString());
            File tmp = new File(request.getDestination().getPath());
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, tmp.toPath());
            }
            request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ShadowLooper.idleMainLooper();

            assertEquals(Collections.singletonList("ok " + target.getAbsolutePath()), results);
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
            assertFalse(tmp.exists());
        } finally {
            server.stop(0);
        }
    }
}
