/*
 * Turns a list of ProjectLogBean entries into rows for an AdapterView. The count, items and ids
 * come straight from the list given to the constructor. getView builds one row per position,
 * showing the log text and its creation stamp as formatted by CommonUtils.getStringTimeFromStamp.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.ProjectLogBean;
import cn.sn.zskj.pjfp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 结对帮扶进度列表适配器
 */

public class AllProjectLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so the adapter reads the
     * caller's list object itself. Changes to that list appear once notifyDataSetChanged is
     * called.
     */
    private List<ProjectLogBean> list = new ArrayList<>();

    public AllProjectLogAdapter(Context context, List<ProjectLogBean> list) {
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

    /**
     * The fragment indexes its list with this id, so it must equal the position.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.all_project_log_item, null);
        TextView content = (TextView) rootView.findViewById(R.id.content);
        TextView show_time = (TextView) rootView.findViewById(R.id.show_time);

        ProjectLogBean itemBean = list.get(i);
        content.setText(itemBean.getContent());
        show_time.setText(CommonUtils.getStringTimeFromStamp(itemBean.getGmtCreate()));
        return rootView;
    }
}
