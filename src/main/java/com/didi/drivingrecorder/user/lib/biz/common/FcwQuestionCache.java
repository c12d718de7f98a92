/*
 * Keeps the FCW feedback question list as a JSON file in the "local" files subdirectory, seeded
 * from the bundled asset of the same name. ensureCached copies the asset only when the cached file
 * does not yield a response. getQuestions prefers the cached file and otherwise parses the asset
 * directly. saveQuestions overwrites the cache with a new response. Every read goes to disk, and
 * nothing is kept in memory.
 */
package com.didi.drivingrecorder.user.lib.biz.common;

import android.content.Context;

import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestionResponse;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didi.drivingrecorder.user.lib.utils.GsonUtil;
import com.didi.sdk.util.TextFileUtil;

import java.io.File;

public class FcwQuestionCache {

    private static FcwQuestionCache instance;

    public static FcwQuestionCache getInstance() {
        if(instance == null) {
            synchronized(FcwQuestionCache.class) {
                if(instance == null) {
                    instance = new FcwQuestionCache();
                }
            }
        }
        return instance;
    }

    private FcwQuestionCache() {

    }


    public void ensureCached() {

        // An existing cache that parses is never overwritten here; only a null read triggers the
        // asset copy.
        FcwFeedbackQuestionResponse cachedResp = readCachedFile();
        if(cachedResp != null) {
            return;
        }

        FileUtil.copyAssetToFile(ApplicationDelegate.getAppContext(), "fcw_questions", getCacheFile());
    }

    private FcwFeedbackQuestionResponse readCachedFile() {
        final String jsonStr = TextFileUtil.readFile(getCacheFile().getAbsolutePath());
        return GsonUtil.fromJson(jsonStr, FcwFeedbackQuestionResponse.class);
    }

    /**
     * Any exception while opening or parsing the asset is printed and turned into null. So
     * getQuestions returns null when both sources fail.
     */
    private FcwFeedbackQuestionResponse readAssetQuestions() {
        Context context = ApplicationDelegate.getAppContext();

        try {
            String jsonText= TextFileUtil.readStream(context.getAssets().open("fcw_questions"));
            return GsonUtil.fromJson(jsonText, FcwFeedbackQuestionResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public FcwFeedbackQuestionResponse getQuestions() {
        FcwFeedbackQuestionResponse cache =  readCachedFile();
        if(cache != null) {
            return cache;
        }

        return readAssetQuestions();
    }

    public void saveQuestions(FcwFeedbackQuestionResponse resp) {
        String content = GsonUtil.toJson(resp);
        // The whole file is replaced with the JSON of resp; no merge with the old content happens.
        TextFileUtil.writeFile(getCacheFile().getAbsolutePath(), content);
    }

    private File getCacheFile() {
        // getOrCreateFilesSubDir resolves the "local" directory, creating it when needed, on every
        // call.
        String dir = FileUtil.getOrCreateFilesSubDir("local", ApplicationDelegate.getAppContext());
        return new File(dir, "fcw_questions");
    }


}
