/*
 * Shows a full-width dialog at the bottom of the screen with up to six text rows and a cancel row.
 * It reports the tapped row's position to a listener the caller supplies. The static show method
 * inflates the layout, hides each row whose text argument is null, and attaches one shared click
 * handler to every row and to the cancel view. It then sets the window's position and animation
 * and shows the dialog. Every tap dismisses the dialog, cancel included, but only the six item
 * rows reach the listener.
 */
package cn.sn.zskj.pjfp.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;

public class BottomDialog {

    /**
     * Pass null for any item that should not appear. Row indices are fixed: with item0 to item2
     * set and item3 to item5 null, three rows show and taps report 0, 1 or 2. itemListener is
     * called without a null check, so it must be non-null.
     */
    public static void show(final Context context,String item0,String item1,String item2,String item3,
                                String item4,String item5,final OnItemClickListener itemListener){
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_view, null);
        bottomDialog.setContentView(contentView);
        // The width is overwritten with the display width in pixels, so the content spans the
        // whole screen whatever width the layout declares.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);

        TextView item0TextView = (TextView) contentView.findViewById(R.id.item0);
        TextView item1TextView = (TextView) contentView.findViewById(R.id.item1);
        TextView item2TextView = (TextView) contentView.findViewById(R.id.item2);
        TextView item3TextView = (TextView) contentView.findViewById(R.id.item3);
        TextView item4TextView = (TextView) contentView.findViewById(R.id.item4);
        TextView item5TextView = (TextView) contentView.findViewById(R.id.item5);

        TextView cancelTextView = (TextView) contentView.findViewById(R.id.tv_cancel);

        item0TextView.setText(item0);
        item1TextView.setText(item1);
        item2TextView.setText(item2);
        item3TextView.setText(item3);
        item4TextView.setText(item4);
        item5TextView.setText(item5);
        // Only null hides a row; an empty string still shows a blank row that can be tapped.
        item0TextView.setVisibility(item0 == null ? View.GONE:View.VISIBLE);
        item1TextView.setVisibility(item1 == null ? View.GONE:View.VISIBLE);
        item2TextView.setVisibility(item2 == null ? View.GONE:View.VISIBLE);
        item3TextView.setVisibility(item3 == null ? View.GONE:View.VISIBLE);
        item4TextView.setVisibility(item4 == null ? View.GONE:View.VISIBLE);
        item5TextView.setVisibility(item5 == null ? View.GONE:View.VISIBLE);

        // Divider lineN follows the visibility of itemN, and there is no line0. For example, null
        // item4 and item5 hide line4 and line5 while line1 to line3 stay.
        contentView.findViewById(R.id.line1).setVisibility(item1 == null ? View.GONE:View.VISIBLE);
        contentView.findViewById(R.id.line2).setVisibility(item2 == null ? View.GONE:View.VISIBLE);
        contentView.findViewById(R.id.line3).setVisibility(item3 == null ? View.GONE:View.VISIBLE);
        contentView.findViewById(R.id.line4).setVisibility(item4 == null ? View.GONE:View.VISIBLE);
        contentView.findViewById(R.id.line5).setVisibility(item5 == null ? View.GONE:View.VISIBLE);
        // 事件监听
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row id maps to the index of its item argument; tv_cancel matches a case but
                // notifies no one.
                switch (v.getId()){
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
                    case R.id.item4:
                        itemListener.onItemClick(4);
                        break;
                    case R.id.item5:
                        itemListener.onItemClick(5);
                        break;
                    case R.id.tv_cancel:
                        break;
                }
                // Dismiss runs after the listener returns, so the caller's callback runs while the
                // dialog is still on screen.
                bottomDialog.dismiss();
            }
        };
        item0TextView.setOnClickListener(onClickListener);
        item1TextView.setOnClickListener(onClickListener);
        item2TextView.setOnClickListener(onClickListener);
        item3TextView.setOnClickListener(onClickListener);
        item4TextView.setOnClickListener(onClickListener);
        item5TextView.setOnClickListener(onClickListener);
        cancelTextView.setOnClickListener(onClickListener);

        // Gravity and animation are set before show, so the dialog first appears at the bottom
        // with the BottomDialog_Animation style.
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    public interface OnItemClickListener{
        void onItemClick(int which);
    }

}
