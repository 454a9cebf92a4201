/*
 * Configures Universal Image Loader once, with an LRU memory cache and an unlimited disk cache in
 * the app's image folder, and builds the DisplayImageOptions that views pass when loading.
 * initImageLoader must run before ImageLoader is used. The options it installs as default come
 * from the no-argument getOptions, while getOptions(type) builds per-type options with rounded
 * corners and no fallback icon.
 */
package com.caldevo.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldevo.R;

import java.io.File;

public class ImageLoaderUtils {

    public static void initImageLoader(Context context) {
        File cacheDir = new File(FileUtil.getImageFolder());
        // maxMemory() is in bytes, so this is the heap limit in kilobytes. For a 256 MB limit it
        // is 262144, and 32768 after the division by 8 below.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // use 1/8 of this
        memoryCacheSize /= 8;
        // The loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), below ordinary threads.
        // Only one decoded size per image URI is kept in the memory cache. The same computed size
        // is passed both to the LRU cache and to memoryCacheSize, and a percentage follows after
        // them.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize) // 使用1／8作为图片内在缓存
                .memoryCacheSizePercentage(13) // 参数设置（百分比）指示最大允许图像缓存在内存里
                .diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .diskCacheFileCount(5000)
                .defaultDisplayImageOptions(getOptions()).build();
        // init imageloader
        ImageLoader.getInstance().init(config);
    }

    /**
     * Caches in memory and on disk and decodes to RGB_565, which uses two bytes per pixel and no
     * alpha. The default icon shows when the URI is empty or the load fails.
     */
    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon)
                .build();
    }

    /**
     * Uses the same caching and pixel format as the default options, but sets no fallback icon.
     * IMAGE and RECT_IMAGE both get a 6-pixel corner radius. ROUND_IMAGE, and any other value,
     * leaves the displayer unset.
     */
    public static DisplayImageOptions getOptions(IMAGE_TYPE type) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (type == IMAGE_TYPE.IMAGE) {
            builder.displayer(new RoundedBitmapDisplayer(6));
        } else if (type == IMAGE_TYPE.ROUND_IMAGE) {
        } else if (type == IMAGE_TYPE.RECT_IMAGE) {
            builder.displayer(new RoundedBitmapDisplayer(6));
        }
        return builder.build();
    }

    public enum IMAGE_TYPE {
        IMAGE,
        ROUND_IMAGE,
        RECT_IMAGE
    }
}
