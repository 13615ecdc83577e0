/*
 * Shows GroupMemberBean entries as rows with name, masked phone and role. The list given to the
 * constructor is used as is for count, items and ids. Every getView call inflates a new
 * group_member_item row.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.GroupMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队成员列表适配器
 */

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor overwrites this initializer, so the caller's own list is the one read.
     */
    private List<GroupMemberBean> list = new ArrayList<>();

    public GroupMemberAdapter(Context context, List<GroupMemberBean> list) {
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
        View rootView = LayoutInflater.from(context).inflate(R.layout.group_member_item, null);
        TextView name = (TextView) rootView.findViewById(R.id.name);
        TextView phone = (TextView) rootView.findViewById(R.id.phone);
        TextView role = (TextView) rootView.findViewById(R.id.role);

        GroupMemberBean itemBean = list.get(i);
        // The phone mask on the line after next needs eleven consecutive digits, so a shorter
        // number has no match and is shown in full. getPhone must not return null, because
        // replaceAll is called on its result.
        name.setText(itemBean.getName());
        // Masked like the team phone in GroupListAdapter: "12345678901" shows "123****8901".
        phone.setText(itemBean.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        role.setText(itemBean.getRole());
        return rootView;
    }
}
