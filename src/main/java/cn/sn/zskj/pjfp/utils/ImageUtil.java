/*
 * Turns image files into bytes in one of two ways: downsampled and re-encoded as JPEG to fit a
 * size limit, or copied byte for byte from disk.
 */
package cn.sn.zskj.pjfp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片压缩及读取
 */
public class ImageUtil {

    /**
     * 按比例压缩图片，使宽高不超过maxWidth、maxHeight，返回JPEG数据；图片无法解码时返回null
     */
    public static byte[] compressToByteArrayByRatio(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. If the file
        // is not an image, they stay -1, so the loop ends at ratio 1 and the full decode below
        // returns null.
        BitmapFactory.decodeFile(path, options);
        // Powers of two only, which the decoder honours exactly, so the result always fits.
        int ratio = 1;
        // Doubles until both sides fit. For example, 4000x3000 against a 1280x1280 limit goes 1,
        // 2, 4 and decodes at 1000x750.
        while (options.outWidth / ratio > maxWidth || options.outHeight / ratio > maxHeight) {
            ratio *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = ratio;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 80, then recycles the bitmap, since only the bytes are
        // returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        bitmap.recycle();
        return baos.toByteArray();
    }

    /**
     * 读取文件的全部字节
     */
    public static byte[] ConvertImage2ByteArray(String path) throws IOException {
        // Copies the file in 4096-byte chunks until read returns -1 at end of file.
        FileInputStream fis = new FileInputStream(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = fis.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        fis.close();
        return baos.toByteArray();
    }
}
