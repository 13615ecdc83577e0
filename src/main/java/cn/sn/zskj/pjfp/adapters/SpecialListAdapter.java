/*
 * Binds SpecialHelpBean items to new rows of special_help_list_item_layout, one inflated per
 * position. Each row shows the progress text, the total amount from AmountUtils.changeF2Y with "元"
 * appended, the remaining time, the title and an avatar run through GlideRoundTransform. A
 * ProgressBar is set from getProgressPercent. When the state is 3, the remaining time is replaced
 * by "0天".
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.SpecialHelpBean;
import cn.sn.zskj.pjfp.utils.AmountUtils;
import cn.sn.zskj.pjfp.utils.GlideRoundTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 精准帮扶列表适配器
 */

public class SpecialListAdapter extends BaseAdapter {
    private Context context;
    private List<SpecialHelpBean> list = new ArrayList<>();


    /**
     * The list is held by reference, so the adapter shows the caller's current items rather than a
     * snapshot.
     */
    public SpecialListAdapter(Context context, List<SpecialHelpBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        // The view v passed in is ignored; each call inflates a new row with no parent.
        View rootView = LayoutInflater.from(context).inflate(R.layout.special_help_list_item_layout, null);
        TextView progress = (TextView) rootView.findViewById(R.id.progress);
        TextView totalAmount = (TextView) rootView.findViewById(R.id.totalAmount);
        TextView residualTime = (TextView) rootView.findViewById(R.id.residualTime);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        ImageView avatar = (ImageView) rootView.findViewById(R.id.avatar);

        SpecialHelpBean itemBean = list.get(i);
        // The progress text and the bar below come from separate getters, getProgress and
        // getProgressPercent, so nothing here keeps them in step.
        progress.setText(itemBean.getProgress());
        try {
            // "元" is appended only when parsing succeeds; if getTotalAmount is null or not a whole
            // number, the total is not set at all.
            totalAmount.setText(AmountUtils.changeF2Y(Long.valueOf(itemBean.getTotalAmount())) + "元");
        } catch (Exception e) {
        }
        // State 3 overrides getResidualTime: an item in state 3 whose residual time is "5天" still
        // shows "0天".
        if (itemBean.getState() == 3) {
            residualTime.setText("0天");
        } else {
            residualTime.setText(itemBean.getResidualTime());
        }
        title.setText(itemBean.getTitle());
        // GlideRoundTransform gets 15 as its second argument; icon_accurate_helped is the
        // placeholder and the image shown on failure.
        Glide.with(context).load(list.get(i).getAvatar())
                .transform(new GlideRoundTransform(context, 15))
                .placeholder(R.mipmap.icon_accurate_helped)
                .error(R.mipmap.icon_accurate_helped)
                .into(avatar);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        int curProgress = itemBean.getProgressPercent();
        Log.e("listdebug", "curProgress " + curProgress);
        // ProgressBar clamps the value to its range, so a percent above the bar's max shows as
        // full and a negative one as empty.
        progressBar.setProgress(curProgress);
        return rootView;
    }
}
