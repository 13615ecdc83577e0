/*
 * Static helpers that turn millisecond timestamps into local date text and read the app's version
 * name from the package manager.
 */
package cn.sn.zskj.pjfp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

    /**
     * 毫秒时间戳转为日期时间文字，例如 "2017-05-04 13:20"
     */
    public static String getStringTimeFromStamp(long time) {
        // A new formatter is made on each call, using the default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * 毫秒时间戳（字符串）转为日期文字，例如 "2017-05-04"
     */
    public static String unixTimeStampToDateShow(String time) {
        // time must be decimal digits. Long.valueOf throws NumberFormatException otherwise,
        // including on null.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(time)));
    }

    /**
     * 当前应用的版本名，取不到时为空字符串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
