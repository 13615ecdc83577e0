/*
 * Shows a standard AlertDialog with a message, a 取消 button that simply closes it and a 确定 button
 * that calls the given listener.
 */
package cn.sn.zskj.pjfp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 文字提示框：一段提示文字，取消和确定两个按钮
 */
public class TextDialog {

    /**
     * Only 确定 calls the listener; 取消 just closes the dialog.
     */
    public static void show(Context context, String message, final OnConfirmListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog closes itself after either button is tapped, so the listener does
                // not need to dismiss anything.
                confirmListener.onConfirm();
            }
        });
        builder.create().show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
