/*
 * Supplies one center-cropped ImageView per BillboardsBean to a ViewPager. instantiateItem creates
 * the view, adds it to the container and returns the view itself as the page key. isViewFromObject
 * and destroyItem both rely on that key being the view.
 */
package cn.sn.zskj.pjfp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sn.zskj.pjfp.entity.BillboardsBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 首页广告条适配器，每页一张图片
 */

public class BillboardsAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<BillboardsBean> list;

    public BillboardsAdapter(Context context, ArrayList<BillboardsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity test is enough because the key returned by instantiateItem is the page
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BillboardsBean bean = list.get(position);
        // A bean holds either a network image or a local picture, see BillboardsBean.
        if (bean.imageUrl != null) {
            // Glide loads into the view asynchronously, so the page is added before the image
            // arrives.
            Glide.with(context).load(bean.imageUrl).into(imageView);
        } else {
            imageView.setImageResource(bean.resId);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so casting it back removes exactly the view that
        // instantiateItem added.
        container.removeView((View) object);
    }
}
