/*
 * Feeds a donation ranking list from a caller-supplied list of DonationSumBean, inflating a fresh
 * row for each position. Each row shows the payer with "捐款" appended and the amount formatted by
 * AmountUtils.changeF2Y. Positions 0 to 2 show a medal image and hide the number, while later
 * positions show their one-based index. The rank comes only from list position, so the order the
 * caller supplies is the order shown as ranking.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.DonationSumBean;
import cn.sn.zskj.pjfp.utils.AmountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 捐款记录列表适配器
 */

public class DonationSumAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, so the adapter holds a reference to
     * the caller's list rather than a copy.
     */
    private List<DonationSumBean> list = new ArrayList<>();


    public DonationSumAdapter(Context context, List<DonationSumBean> list) {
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
        // The id is the position itself, so it does not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        // The view v passed in is not reused; a new row is inflated on every call, with no parent
        // given.
        View rootView = LayoutInflater.from(context).inflate(R.layout.donation_sum_itme_layout, null);
        TextView payuser = (TextView) rootView.findViewById(R.id.payuser);
        TextView amount = (TextView) rootView.findViewById(R.id.amount);
        TextView ranking_txt = (TextView) rootView.findViewById(R.id.ranking_txt);
        ImageView ranking = (ImageView) rootView.findViewById(R.id.ranking);

        DonationSumBean itemBean = list.get(i);
        payuser.setText(itemBean.getPayer() + "捐款");
        try {
            // If getAmount is null or not a whole number, the exception is caught and the amount
            // text is not set for this row.
            amount.setText(AmountUtils.changeF2Y(Long.valueOf(itemBean.getAmount())));
        } catch (Exception e) {
        }
        // For example, i = 0 shows ranking_first_record with the number hidden, and i = 5 shows
        // "6" with no medal set.
        if(i<3){
            ranking.setVisibility(View.VISIBLE);
            switch (i){
                case 0:
                    ranking.setBackgroundResource(R.mipmap.ranking_first_record);
                    break;
                case 1:
                    ranking.setBackgroundResource(R.mipmap.ranking_second_record);
                    break;
                case 2:
                    ranking.setBackgroundResource(R.mipmap.ranking_third_record);
                    break;
            }
            // INVISIBLE rather than GONE keeps the number's space in the row, so names line up
            // with the lower-ranked rows.
            ranking_txt.setVisibility(View.INVISIBLE);
        }else {
            // Joining with "" makes a String; passing the bare int to setText would make it a
            // resource id.
            ranking_txt.setText((i+1)+"");
        }
        return rootView;
    }
}
