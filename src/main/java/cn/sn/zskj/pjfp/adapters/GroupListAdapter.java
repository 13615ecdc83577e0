/*
 * Lists help teams from GroupInfoBean, inflating a new group_list_item_layout row per position.
 * Each row shows the team name, the contact phone with its middle digits masked, the intro
 * prefixed with "团队简介：", and an image passed through GlideCircleTransform. The caller's list is
 * held by reference and read on each call.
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
import cn.sn.zskj.pjfp.entity.GroupInfoBean;
import cn.sn.zskj.pjfp.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮扶团队适配器
 */

public class GroupListAdapter extends BaseAdapter {
    private Context context;
    private List<GroupInfoBean> list = new ArrayList<>();

    public GroupListAdapter(Context mContext, List<GroupInfoBean> groups) {
        context = mContext;
        list = groups;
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
        // The inflater comes from the system service, and the view v passed in is not reused.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.group_list_item_layout, null);
        TextView group_name = (TextView) rootView.findViewById(R.id.group_name);
        TextView phone = (TextView) rootView.findViewById(R.id.phone);
        TextView subject = (TextView) rootView.findViewById(R.id.subject);
        group_name.setText(list.get(i).getName());
        // The pattern keeps the first three and last four digits of an eleven-digit run and masks
        // the middle four: "13812345678" becomes "138****5678". A string with no such run is shown
        // unchanged, and a null phone throws NullPointerException here.
        phone.setText(list.get(i).getConnectPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        // The intro is shown after a fixed label; a null intro shows as the text "null".
        subject.setText("团队简介：" + list.get(i).getIntro());

        ImageView avatar = (ImageView) rootView.findViewById(R.id.avatar);
        // icon_give_help is the placeholder while loading and the image shown when the load fails.
        Glide.with(context).load(list.get(i).getImages())
                .transform(new GlideCircleTransform(context))
                .placeholder(R.mipmap.icon_give_help)
                .error(R.mipmap.icon_give_help)
                .into(avatar);
        return rootView;
    }
}
