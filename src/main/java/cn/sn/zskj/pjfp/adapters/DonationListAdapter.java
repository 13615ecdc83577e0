/*
 * Each getView call inflates a donation_list_item row and fills its four text views from the bean
 * at that position. Count, item and id come straight from the list passed to the constructor.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.DonationBean;
import cn.sn.zskj.pjfp.utils.AmountUtils;
import cn.sn.zskj.pjfp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 捐款明细列表适配器，SpecialHelpPublicityAdapter 也用这一行
 */

public class DonationListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Overwritten by the constructor, so the adapter shares the caller's list rather than copying
     * it.
     */
    private List<DonationBean> list = new ArrayList<>();

    public DonationListAdapter(Context context, List<DonationBean> list) {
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
        View rootView = LayoutInflater.from(context).inflate(R.layout.donation_list_item, null);
        TextView payuser = (TextView) rootView.findViewById(R.id.payuser);
        TextView amount = (TextView) rootView.findViewById(R.id.amount);
        TextView show_time = (TextView) rootView.findViewById(R.id.show_time);
        TextView content = (TextView) rootView.findViewById(R.id.content);

        DonationBean itemBean = list.get(i);
        payuser.setText(itemBean.getPayer());
        // amount is an int in fen (see DonationBean); Long.valueOf widens it for
        // AmountUtils.changeF2Y, and 元 is appended to whatever that returns.
        amount.setText(AmountUtils.changeF2Y(Long.valueOf(itemBean.getAmount())) + "元");
        // gmtCreate is a long stamp handed unchanged to CommonUtils.getStringTimeFromStamp.
        show_time.setText(CommonUtils.getStringTimeFromStamp(itemBean.getGmtCreate()));
        content.setText(itemBean.getContent());
        return rootView;
    }
}
