/*
 * Wraps InputMethodManager to toggle, hide or show the soft keyboard, fetching the service from
 * the given Context on each call.
 */
package cn.sn.zskj.pjfp.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /*
    * 切换输入法的打开/关闭状态
    * */
    public static void toggle(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 切换输入法状态
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 参数传递进来一个view，通过这个view获取
    // windowtoken 便可以隐藏输入法
    public static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding when no view is currently active in the input method.
        if (imm.isActive()) { //判断输入法是否打开
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /*
    * 显示软键盘
    * */
    public static void show(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks that the keyboard stay open until it is explicitly hidden, for example
        // through hide above.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

}
