/*
 * Shows help records from HelpRecordsBean, inflating a fresh help_records_list_item_view row per
 * position. Records whose getGoodsType() is 1 show the username with "支持了" and an amount from
 * AmountUtils.changeF2Y. Any other type shows getContent() and hides the amount and tips views.
 * Every row shows the create time.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.HelpRecordsBean;
import cn.sn.zskj.pjfp.utils.AmountUtils;
import cn.sn.zskj.pjfp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 精准帮扶帮扶记录列表适配器
 */

public class SpecialHelpRecordsAdapter extends BaseAdapter {
    private Context context;
    private List<HelpRecordsBean> list = new ArrayList<>();


    /**
     * Keeps a reference to the caller's list; getCount and getView read it directly.
     */
    public SpecialHelpRecordsAdapter(Context context, List<HelpRecordsBean> list) {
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
        View rootView = LayoutInflater.from(context).inflate(R.layout.help_records_list_item_view, null);
        TextView payuser = (TextView) rootView.findViewById(R.id.payuser);
        TextView amount = (TextView) rootView.findViewById(R.id.amount);
        TextView show_time = (TextView) rootView.findViewById(R.id.show_time);
        TextView tips = (TextView) rootView.findViewById(R.id.tips);

        HelpRecordsBean itemBean = list.get(i);

        // Only goods type 1 takes the amount path; type 2, for example, shows the content text
        // with amount and tips gone.
        if (itemBean.getGoodsType() == 1) {//资金特殊处理
            payuser.setText(itemBean.getUsername() + "支持了");
            try {
                // If getAmount is null or not a whole number, the exception is caught, the amount
                // text is not set, and tips stays visible.
                amount.setText(AmountUtils.changeF2Y(Long.valueOf(itemBean.getAmount())));
            } catch (Exception e) {
            }
        } else {
            payuser.setText(itemBean.getContent());
            // GONE removes both views from the layout so the content text can use their space.
            amount.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
        }

        // Runs for both branches; getGmtCreate is formatted by CommonUtils.getStringTimeFromStamp.
        show_time.setText(CommonUtils.getStringTimeFromStamp(itemBean.getGmtCreate()));
        return rootView;
    }
}
