/*
 * Shows an AlertDialog with up to four choice rows, placed at the top of the window and pushed
 * down to the vertical position of an anchor view. A null item argument hides its row. One shared
 * click handler reports the tapped row's index, 0 to 3, to the listener and then dismisses the
 * dialog.
 */
package cn.sn.zskj.pjfp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;

public class BubbleChooseDialog {

    private static final String TAG = "BubbleChooseDialog";

    public static void show(Context context, View parentView, String dialogTitle, String item0, String item1,
                            String item2, String item3, final OnItemClickListener itemListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogContentView = View.inflate(context, R.layout.bubble_choose_dialog_view, null);
        builder.setView(dialogContentView);

        TextView item0TextView = (TextView) dialogContentView.findViewById(R.id.item0);
        TextView item1TextView = (TextView) dialogContentView.findViewById(R.id.item1);
        TextView item2TextView = (TextView) dialogContentView.findViewById(R.id.item2);
        TextView item3TextView = (TextView) dialogContentView.findViewById(R.id.item3);

        item0TextView.setText(item0);
        item1TextView.setText(item1);
        item2TextView.setText(item2);
        item3TextView.setText(item3);

        // Only null hides a row; an empty string leaves a blank row that can still be tapped.
        // Indices stay fixed, so with item1 hidden, item2 still reports 2.
        if (item0 == null) item0TextView.setVisibility(View.GONE);
        if (item1 == null) item1TextView.setVisibility(View.GONE);
        if (item2 == null) item2TextView.setVisibility(View.GONE);
        if (item3 == null) item3TextView.setVisibility(View.GONE);

        // The dialog is created before the handler so that the handler can capture it and dismiss
        // this exact instance.
        final AlertDialog dialog = builder.create();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item0:
                        itemListener.onItemClick(0);
                        break;
                    case R.id.item1:
                        itemListener.onItemClick(1);
                        break;
                    case R.id.item2:
                        itemListener.onItemClick(2);
                        break;
                    case R.id.item3:
                        itemListener.onItemClick(3);
                        break;

                }
                dialog.dismiss();
            }
        };
        item0TextView.setOnClickListener(listener);
        item1TextView.setOnClickListener(listener);
        item2TextView.setOnClickListener(listener);
        item3TextView.setOnClickListener(listener);

        // 对话框置顶，纵向位置与基准视图对齐
        Window win = dialog.getWindow();
        // Only gravity and y are set on this new params object before it is applied to the window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;

        // getLocationInWindow fills location with the anchor's x and y in window coordinates. With
        // TOP gravity, y becomes the dialog's offset from the top, so an anchor at y = 300 puts
        // the dialog's top edge 300 pixels down.
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        int baseViewY = location[1];
        Log.d(TAG, "show: baseViewY="+baseViewY);
        params.y = baseViewY;

        win.setAttributes(params);

        dialog.show();
    }

    public interface OnItemClickListener{
        void onItemClick(int which);
    }

}
