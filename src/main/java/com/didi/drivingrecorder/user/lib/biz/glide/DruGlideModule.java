/*
 * Glide module that replaces the default disk cache with an LRU cache in the app's image-load
 * directory. A .nomedia marker is placed in that directory. The cache is capped at 100 * 1024 *
 * 1024 = 104,857,600 bytes. registerComponents adds nothing.
 */
package com.didi.drivingrecorder.user.lib.biz.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;

import java.io.File;

public class DruGlideModule implements GlideModule {
    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskCache.Factory() {

            @Override
            public DiskCache build() {
                LogUtils.info("1111111","11111111111");
                File imageCacheDir = new File(FileUtil.getImageLoadDir(context.getApplicationContext()));
                // On Android, a .nomedia file stops media scanners from indexing the cached images
                // into the gallery.
                FileUtil.createFile(imageCacheDir.getAbsolutePath()+File.separator+".nomedia",context.getApplicationContext());
                return DiskLruCacheWrapper.create(imageCacheDir, 100*1024*1024);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
