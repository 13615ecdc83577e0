/*
 * Renders FoundPublicityBean entries as rows with title, amount and creation time. Each getView
 * call inflates a send_money_item row for its position. Count, item and id are taken directly from
 * the list passed in.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.FoundPublicityBean;
import cn.sn.zskj.pjfp.utils.AmountUtils;
import cn.sn.zskj.pjfp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发钱宣传列表适配器
 */

public class SendMoneyPublicityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Overwritten by the constructor, so this adapter reads the caller's list object directly.
     */
    private List<FoundPublicityBean> list = new ArrayList<>();

    public SendMoneyPublicityAdapter(Context context, List<FoundPublicityBean> list) {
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
        View rootView = LayoutInflater.from(context).inflate(R.layout.send_money_item, null);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView amount = (TextView) rootView.findViewById(R.id.amount);
        TextView show_time = (TextView) rootView.findViewById(R.id.show_time);

        FoundPublicityBean itemBean = list.get(i);
        title.setText(itemBean.getTitle());
        // billAmount is stored in fen (see FoundPublicityBean); it is widened to long for
        // AmountUtils.changeF2Y, and 元 is appended to the result.
        amount.setText(AmountUtils.changeF2Y(Long.valueOf(itemBean.getBillAmount())) + "元");
        // The long gmtCreate stamp is formatted by CommonUtils.getStringTimeFromStamp.
        show_time.setText(CommonUtils.getStringTimeFromStamp(itemBean.getGmtCreate()));
        return rootView;
    }
}
