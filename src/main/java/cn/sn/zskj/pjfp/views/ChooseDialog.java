/*
 * Shows an AlertDialog with a title, up to four choice rows and a cancel image. A null item
 * argument hides its row, and the title text comes from dialogTitle. One shared click handler
 * reports the tapped row's index, 0 to 3, to the listener and then dismisses the dialog. The
 * cancel image only dismisses it.
 */
package cn.sn.zskj.pjfp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;

public class ChooseDialog {

    public static void show(Context context,String dialogTitle,String item0,String item1,
                            String item2,String item3, final OnItemClickListener itemListener){
        AlertDialog.Builder builder = new  AlertDialog.Builder(context);
        View dialogContentView = View.inflate(context, R.layout.choose_dialog_view, null);
        builder.setView(dialogContentView);

        TextView item0TextView = (TextView) dialogContentView.findViewById(R.id.item0);
        TextView item1TextView = (TextView) dialogContentView.findViewById(R.id.item1);
        TextView item2TextView = (TextView) dialogContentView.findViewById(R.id.item2);
        TextView item3TextView = (TextView) dialogContentView.findViewById(R.id.item3);
        TextView titleTextView = (TextView) dialogContentView.findViewById(R.id.title);
        ImageView cancelImageView = (ImageView) dialogContentView.findViewById(R.id.cancel);

        item0TextView.setText(item0);
        item1TextView.setText(item1);
        item2TextView.setText(item2);
        item3TextView.setText(item3);
        titleTextView.setText(dialogTitle);

        // Only null hides a row; an empty string still shows a blank row that can be clicked.
        // Indices stay fixed, so with item1 hidden, item2 still reports 2.
        if (item0==null) item0TextView.setVisibility(View.GONE);
        if (item1==null) item1TextView.setVisibility(View.GONE);
        if (item2==null) item2TextView.setVisibility(View.GONE);
        if (item3==null) item3TextView.setVisibility(View.GONE);

        // The dialog is built before the handler so that the handler can capture it and dismiss
        // this exact instance.
        final AlertDialog dialog = builder.create();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel image's id matches no case, so it skips the listener and goes
                // straight to dismiss.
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

                }
                dialog.dismiss();
            }
        };
        item0TextView.setOnClickListener(listener);
        item1TextView.setOnClickListener(listener);
        item2TextView.setOnClickListener(listener);
        item3TextView.setOnClickListener(listener);
        cancelImageView.setOnClickListener(listener);
        dialog.show();
    }


    public interface OnItemClickListener{
        void onItemClick(int which);
    }


}
