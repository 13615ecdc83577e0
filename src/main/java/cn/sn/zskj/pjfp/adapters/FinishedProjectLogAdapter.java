/*
 * Lists finished help projects, inflating a new row for each position with an image from
 * getImages, the project name and the create time formatted by CommonUtils.getStringTimeFromStamp.
 * The caller's list is kept by reference. Its size at construction and each bound name are written
 * to the error log.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.ProjectBean;
import cn.sn.zskj.pjfp.utils.CommonUtils;
import cn.sn.zskj.pjfp.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 已解决帮扶事项列表适配器
 */

public class FinishedProjectLogAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectBean> list = new ArrayList<>();


    public FinishedProjectLogAdapter(Context context, List<ProjectBean> list) {
        this.context = context;
        this.list = list;
        // Reading list.size() here means a null list throws at construction rather than on first
        // draw.
        Log.e("listdebug", "size " + list.size());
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
        // The view v passed in is ignored, so each call inflates a new row with no parent.
        View rootView = LayoutInflater.from(context).inflate(R.layout.finished_project_list_item_view, null);
        ImageView avatar = (ImageView) rootView.findViewById(R.id.avatar);
        TextView project_name = (TextView) rootView.findViewById(R.id.project_name);
        TextView show_time = (TextView) rootView.findViewById(R.id.show_time);
        // The image goes through GlideCircleTransform; icon_help_news shows while loading and when
        // the load fails.
        Glide.with(context).load(list.get(i).getImages())
                .transform(new GlideCircleTransform(context))
                .placeholder(R.mipmap.icon_help_news)
                .error(R.mipmap.icon_help_news)
                .into(avatar);
        project_name.setText(list.get(i).getName());
        Log.e("listdebug", list.get(i).getName());
        // getGmtCreate is passed as is, and the formatted time comes back from CommonUtils.
        show_time.setText(CommonUtils.getStringTimeFromStamp(list.get(i).getGmtCreate()));
        return rootView;
    }
}
