/*
 * Stand-in for me.nereo.multi_image_selector.utils.FileUtils of the MultiImageSelector library,
 * which no package registry serves. Only the two members this app calls.
 */
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Gives the image picker an empty jpg, named by the current time in milliseconds, to hold a camera
 * shot, and writes byte counts as B, KB, MB or GB.
 */
public class FileUtils {

    /**
     * 创建拍照用的空jpg文件：放在应用的外部图片目录，没有外部存储时放在缓存目录
     */
    public static File createTmpCameraFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 文件大小转为可读文字，如 1536 -> 1.50KB
     */
    public static String FormetFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1024 * 1024) {
            return df.format(fileSize / 1024.0) + "KB";
        } else if (fileSize < 1024 * 1024 * 1024) {
            return df.format(fileSize / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(fileSize / (1024.0 * 1024 * 1024)) + "GB";
        }
    }
}
