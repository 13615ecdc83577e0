/*
 * Loads video thumbnails into ImageViews asynchronously through a shared instance. load shows a
 * placeholder, tags the view with the video path, and either sets a cached bitmap or submits a
 * CreateVideoThumbTask to a cached thread pool. The task builds a mini thumbnail, crops it to the
 * configured size, caches it, and posts a message to VideoHandler. The handler applies the bitmap
 * only if the view's tag still equals that path. The bitmap cache and the task map are static, so
 * they are shared by every caller.
 */
package me.nereo.multi_image_selector.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoThumbLoader {

    private int mWidth;
    private int mHeight;
    private int mDefaultPicResId;
    /**
     * Synchronized because background tasks write to the cache while load reads it on the
     * handler's thread.
     */
    private static Map<String, Bitmap> mThumbBmpCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * Keyed by video path, so a second load of the same path does not start another task while one
     * has already been recorded.
     */
    private static Map<String, CreateVideoThumbTask> mThumbTasks = new ConcurrentHashMap<String, CreateVideoThumbTask>();
    public static VideoThumbLoader singleton = null;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * singleton, and handleMessage runs there.
     */
    private Handler mHandler = new VideoHandler();

    private VideoThumbLoader(int defaultPicResId, int width, int height) {
        super();
        mWidth = width;
        mHeight = height;
        mDefaultPicResId = defaultPicResId;
    }

    /**
     * Double-checked creation: only the first call's resource id and dimensions are used, and
     * later calls return that same instance.
     */
    public static VideoThumbLoader getInstance(int defaultPicResId, int width, int height) {
        if (singleton == null) {
            synchronized (VideoThumbLoader.class) {
                if (singleton == null) {
                    singleton = new VideoThumbLoader(defaultPicResId, width, height);
                }
            }
        }
        return singleton;
    }

    public void load(ImageView iv, String videoPath) {
        // 默认图；标记该视图当前要显示的视频，复用的视图不接收旧任务的缩略图
        iv.setImageResource(mDefaultPicResId);
        iv.setTag(videoPath);

        if (mThumbBmpCache.containsKey(videoPath)) {
            // 视频缩略图在缓存
            Bitmap thumbBmp = mThumbBmpCache.get(videoPath);
            // A cache hit sets the bitmap synchronously on the caller's thread.
            iv.setImageBitmap(thumbBmp);
        } else {
            // 没有正在生成的任务时才新建任务
            if (!mThumbTasks.containsKey(videoPath)) {
                CreateVideoThumbTask thumbTask = new CreateVideoThumbTask(iv, videoPath);
                mExecutorService.execute(thumbTask);
                mThumbTasks.put(videoPath, thumbTask);
            }
        }
    }

    class CreateVideoThumbTask implements Runnable {

        private ImageView iv;
        private String path;

        CreateVideoThumbTask(ImageView imageView, String path) {
            this.path = path;
            this.iv = imageView;
        }

        @Override
        public void run() {
            Bitmap thumbBmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            // extractThumbnail centre-crops and scales the mini thumbnail to the configured width
            // and height.
            thumbBmp = ThumbnailUtils.extractThumbnail(thumbBmp, mWidth, mHeight);
            mThumbBmpCache.put(path, thumbBmp);
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("path", path);
            msg.setData(b);
            msg.obj = iv;
            // The path and the view travel in the message so the handler can compare them against
            // the view's current tag.
            mHandler.sendMessage(msg);
        }

    }

    class VideoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            String path = msg.getData().getString("path");
            ImageView iv = (ImageView) msg.obj;
            Bitmap thumbBmp = mThumbBmpCache.get(path);
            // A recycled view that has since been tagged with a different path keeps its current
            // image, so stale thumbnails never appear.
            if (path.equals(iv.getTag())) {
                iv.setImageBitmap(thumbBmp);
            }
        }

    }

}
