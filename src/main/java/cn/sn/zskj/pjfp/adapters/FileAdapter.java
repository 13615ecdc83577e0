/*
 * Binds ProjectBean project files to rows of file_info_item, reusing rows through a ViewHolder
 * stored as each row's tag. Each row shows name, title, intro, the modify time formatted by
 * CommonUtils, a state icon chosen from getState(), and a picture loaded by Glide. The list passed
 * in is held by reference, so the row count follows its current size.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.ProjectBean;
import cn.sn.zskj.pjfp.utils.CommonUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 项目档案列表Adapter
 */

public class FileAdapter extends BaseAdapter {
    private static final String TAG = "FileAdapter";
    /**
     * getCount and getView read this list directly, so items added to the caller's list appear
     * once the adapter is redrawn.
     */
    private List<ProjectBean> list;
    private Context mContext;

    public FileAdapter(Context context,List<ProjectBean> fileList) {
        list=fileList;
        mContext=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so the bean for a row can only be reached through the
        // list given to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views looked up once; setTag stores the holder so a
        // recycled row can skip the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.file_info_item, null);
            holder = new ViewHolder();
            holder.type_image = (ImageView) convertView.findViewById(R.id.type_image);
            holder.project_state = (ImageView) convertView.findViewById(R.id.project_state);
            holder.project_name = (TextView) convertView.findViewById(R.id.project_name);
            holder.project_time = (TextView) convertView.findViewById(R.id.project_time);
            holder.project_title = (TextView) convertView.findViewById(R.id.project_title);
            holder.project_intro = (TextView) convertView.findViewById(R.id.project_intro);

            convertView.setTag(holder);
        }else{
            // A recycled row returns its saved holder; every view in it is reassigned below, so
            // nothing from the row's previous item stays visible.
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据position得到对应的数据
        ProjectBean projectBean = list.get(position);
        holder.project_name.setText(projectBean.getName());
        holder.project_title.setText(projectBean.getTitle());
        holder.project_intro.setText(projectBean.getIntro());
        // getGmtModify is joined with "" to pass it to unixTimeStampToDateShow as a string.
        holder.project_time.setText(CommonUtils.unixTimeStampToDateShow(projectBean.getGmtModify()+""));
        // Starts at 0, so a state outside 1 to 5 sets resource 0, which leaves the state image
        // empty.
        int drawableResId=0;
        // States 1, 3 and 5 all use the not-started icon; only state 2 uses the in-progress icon
        // and state 4 the ended icon.
        switch (projectBean.getState()){
            case 1:
                drawableResId=R.mipmap.icon_project_state_nostart;//未开始
                break;
            case 2:
                drawableResId=R.mipmap.icon_project_state_doing;//进行中
                break;
            case 3:
                drawableResId=R.mipmap.icon_project_state_nostart;
                break;
            case 4:
                drawableResId=R.mipmap.icon_project_state_end;//已结束
                break;
            case 5:
                drawableResId=R.mipmap.icon_project_state_nostart;
                break;
        }
        holder.project_state.setImageResource(drawableResId);
        Log.d(TAG, "getView: name="+projectBean.getName()+",imageUrl="+projectBean.getImages());
        // centerCrop fills the image view; icon_item_pic_default shows while the image loads and
        // again if getImages is null or the load fails.
        Glide.with(mContext).load(projectBean.getImages())
                .centerCrop().
                placeholder(R.mipmap.icon_item_pic_default)
                .error(R.mipmap.icon_item_pic_default).into(holder.type_image);
        return convertView;
    }

    /**
     * 每个item内容控件
     */
    private class ViewHolder {
        public ImageView type_image = null;//项目图片
        public ImageView project_state = null;//项目状态
        public TextView project_name = null;//项目名称
        public TextView project_time = null;//项目时间
        public TextView project_title = null;//项目title
        /**
         * Holds the row text for getIntro.
         */
        public TextView project_intro = null;
    }
}
