/*
 * Builds and shows a screen-wide dialog pinned to the bottom edge, listing the names of the items
 * in a ListView above a cancel row. Tapping a row calls the listener with that row's position and
 * then dismisses the dialog. Cancel only dismisses. Nothing is returned, so callers keep no handle
 * on the dialog.
 */
package cn.sn.zskj.pjfp.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.BottomListDialogItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet like BottomDialog, but with one row per item of a list plus a cancel row.
 */
public class BottomListDialog {

    /**
     * Each row shows item.name; the listener gets the index of the tapped row in items.
     */
    public static void show(Context context, List<BottomListDialogItemBean> items,
                            final OnItemClickListener itemListener) {
        final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_list_dialog_view, null);
        bottomDialog.setContentView(contentView);
        // The params are read after setContentView has attached the view and given it params.
        // Setting their width to the screen width makes the sheet span edge to edge.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);

        // Names are added in the order of items, so a row's adapter position equals the item's
        // index in the list.
        List<String> names = new ArrayList<>();
        for (BottomListDialogItemBean item : items) {
            names.add(item.name);
        }
        ListView listView = (ListView) contentView.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.bottom_list_dialog_item, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs first and the dialog closes after it, so the position is
                // passed while the dialog is still showing.
                itemListener.onItemClick(position);
                bottomDialog.dismiss();
            }
        });
        TextView cancelTextView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // Gravity and the enter and exit animations are set on the window before show(), so the
        // first appearance already slides from the bottom.
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
