/*
 * Advances a ViewPager every 2000 ms by posting itself to its own Handler; run wraps to page 0
 * after the last and reschedules itself until stop removes the pending post.
 */
package cn.sn.zskj.pjfp.task;

import android.os.Handler;
import android.support.v4.view.ViewPager;

public class BillboardsAutoScrollTask extends Handler implements Runnable {

    private ViewPager mVp;

    public BillboardsAutoScrollTask(ViewPager vp) {
        mVp = vp;
    }

    @Override
    public void run() {
        // 规定：总是向右滑动（position++）
        // 得到当前图片的位置，然后+1设置给ViewPager
        int position = mVp.getCurrentItem();
        if(++position >= mVp.getAdapter().getCount()){
            // 到了最后一张了
            position = 0;
        }
        mVp.setCurrentItem(position);
        // 通过递归二次发送，间接实现定时任务
        stop();
        start();
    }

    // 开始轮播图片
    public void start(){
        postDelayed(this,2000);
    }

    // 停止轮播图片
    public void stop(){
        removeCallbacks(this);
    }
}
