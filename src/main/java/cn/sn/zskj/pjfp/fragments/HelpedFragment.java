/*
 * Builds a screen with a pull-to-refresh project list, topped by a header that holds shortcut
 * buttons and an auto-scrolling banner pager with position dots. onCreateView wires the views,
 * starts the banner task and sends two requests. getBannerList replaces the three bundled banner
 * images with server images. getFileData loads page 1 of projects into mDataList, which
 * FileAdapter renders. Pulling up calls getFileData for the next page: currentPage moves forward
 * before the request and moves back when the page adds nothing. Header buttons open activities,
 * web pages or ChooseDialog menus, and touching the banner pauses its task.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.ApplyForPoorPeopleActivity;
import cn.sn.zskj.pjfp.activitys.ComingToHelpActivity;
import cn.sn.zskj.pjfp.activitys.DonationPublishActivityNew;
import cn.sn.zskj.pjfp.activitys.GroupListActivity;
import cn.sn.zskj.pjfp.activitys.H5Activity;
import cn.sn.zskj.pjfp.activitys.IWantToDonationActivity;
import cn.sn.zskj.pjfp.activitys.KnowUsActivity;
import cn.sn.zskj.pjfp.activitys.LoginActivity;
import cn.sn.zskj.pjfp.activitys.TwinningHelpActivity;
import cn.sn.zskj.pjfp.adapters.BillboardsAdapter;
import cn.sn.zskj.pjfp.adapters.FileAdapter;
import cn.sn.zskj.pjfp.entity.BillboardsBean;
import cn.sn.zskj.pjfp.entity.ProjectBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.task.BillboardsAutoScrollTask;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.ChooseDialog;
import cn.sn.zskj.pjfp.views.TextDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpedFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "HelpedFragment";
    /**
     * Set in onCreate from the hosting activity and used for every inflate, toast, dialog and
     * intent here.
     */
    private Context mContext;
    /**
     * Banner items shown by the pager. It starts with three bundled images and getBannerList
     * refills it; its size also bounds the dot loop in onPageSelected.
     */
    private ArrayList<BillboardsBean> mBillboardsData;
    private PullToRefreshListView mPTRListView;
    private ListView mActualListView;
    private FileAdapter mFileAdapter;
    /**
     * Backing list shared with mFileAdapter. getFileData edits it in place and then notifies the
     * adapter, and onItemClick reads projects from it by row.
     */
    private List<ProjectBean> mDataList = new ArrayList<ProjectBean>();
    private RelativeLayout mBillboards;
    private ViewPager mVp;
    private LinearLayout mPointContainer;
    /**
     * Created in onCreateView if absent, stopped and dropped in onDestroyView, and paused and
     * resumed by onTouch.
     */
    private BillboardsAutoScrollTask mAutoScrollTask;
    /**
     * Flags that tell getFileData whether to reload from page 1 or fetch the next page.
     */
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    /**
     * Last page requested; stays -1 until the first getFileData call sets it to 1.
     */
    private int currentPage = -1;

    public static HelpedFragment newInstance() {
        return new HelpedFragment();
    }

    public HelpedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so mContext is ready before onCreateView builds views with it.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_helped, container, false);

        mPTRListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_lv);
        // Only a pull from the end triggers a refresh, so onPullUpToRefresh is the only refresh
        // callback that does work; the first page is loaded directly at the end of this method.
        mPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPTRListView.setOnRefreshListener(this);
        mActualListView = mPTRListView.getRefreshableView();
        mActualListView.setOnItemClickListener(this);

        View header = View.inflate(mContext, R.layout.fragment_helped_header, null);
        header.findViewById(R.id.tv_know_us).setOnClickListener(this);
        header.findViewById(R.id.tv_help_publicity).setOnClickListener(this);
        header.findViewById(R.id.tv_donation).setOnClickListener(this);
        header.findViewById(R.id.tv_special_helped).setOnClickListener(this);
        header.findViewById(R.id.tv_couple_help).setOnClickListener(this);
        header.findViewById(R.id.tv_help_news).setOnClickListener(this);
        // Added as non-selectable so the header does not act as a project row, and added before
        // setAdapter is called.
        mActualListView.addHeaderView(header, null, false);
        mFileAdapter = new FileAdapter(mContext, mDataList);
        mActualListView.setAdapter(mFileAdapter);
        // 广告条
        mBillboards = (RelativeLayout) header.findViewById(R.id.billboards);
        mVp = (ViewPager) header.findViewById(R.id.billboards_viewpager);
        mPointContainer = (LinearLayout) header.findViewById(R.id.billboards_pointcontainer);
        mBillboardsData = new ArrayList<BillboardsBean>();
        // These three bundled images fill the banner until getBannerList replaces them, and the
        // dot loop below makes one dot per entry, three dots in all.
        mBillboardsData.add(new BillboardsBean(R.mipmap.ad1));
        mBillboardsData.add(new BillboardsBean(R.mipmap.ad2));
        mBillboardsData.add(new BillboardsBean(R.mipmap.ad3));
        mVp.setAdapter(new BillboardsAdapter(mContext, mBillboardsData));
        mVp.addOnPageChangeListener(this);
        mVp.setOnTouchListener(this);
        mPointContainer.removeAllViews();
        // 初始化点
        for (int i = 0; i < mBillboardsData.size(); i++) {
            ImageView iv = new ImageView(mContext);
            // The first dot starts focused to match the pager's initial page 0; onPageSelected
            // moves the focus after that.
            iv.setImageResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so dots are spaced 15 px apart on any screen density.
            params.leftMargin = 15;
            iv.setLayoutParams(params);
            mPointContainer.addView(iv);
        }

        // 自动轮播条
        if (mAutoScrollTask == null) {
            mAutoScrollTask = new BillboardsAutoScrollTask(mVp);
        }
        mAutoScrollTask.start();

        getBannerList();
        // Initial load: PULL_DOWN sets currentPage to 1 and replaces mDataList, and the null title
        // is passed to the request and allows the empty-result toast.
        getFileData(null, PULL_DOWN);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The task holds this view's pager; onCreateView builds a new one for the next view.
        mAutoScrollTask.stop();
        mAutoScrollTask = null;
    }

    /**
     * Requests one page of ten projects and merges it into mDataList. The counter moves before the
     * request: PULL_DOWN resets it to 1 and PULL_UP adds 1. Example: with page 2 loaded, a pull-up
     * asks for page 3. If page 3 comes back empty, the count falls back to 2 and a no-more-data
     * toast shows, so the next pull-up asks for page 3 again.
     */
    private void getFileData(final String title, final int pullFlag) {
        if (pullFlag == PULL_DOWN) {
            currentPage = 1;
        } else if (pullFlag == PULL_UP) {
            currentPage++;
        }
        Log.d(TAG, "currentPage=" + currentPage);
        // Every argument goes as a string; the page size is fixed at 10 and title may be null.
        HttpRequestUtil.getProjectList(currentPage + "", 10 + "", title, -1 + "", -1 + "",
                1 + "", 0 + "", new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg) {
                        // Ends the pull indicator first, so it stops even when parsing later
                        // throws.
                        mPTRListView.onRefreshComplete();
                        Log.d(TAG, "getIdeaList_onResponse=json=" + msg);
                        try {
                            JSONObject jsonObject = new JSONObject(msg);

                            // An empty errorCodes array marks success; otherwise the server's
                            // message is shown as a toast.
                            JSONArray errorCodes = jsonObject.getJSONArray("errorCodes");
                            if (errorCodes.length() == 0) {
                                JSONObject jo = jsonObject.getJSONObject("models");
                                JSONArray projectList = jo.getJSONArray("projectList");

                                Log.d(TAG, "projectList.length()=" + projectList.length());
                                // An empty page still flows into the merge below: on PULL_DOWN it
                                // clears mDataList, and on PULL_UP it adds nothing.
                                if (projectList.length() == 0) {
                                    switch (pullFlag) {
                                        case PULL_UP:
                                            currentPage--;
                                            Toast.makeText(mContext, R.string.no_more_data,
                                                    Toast.LENGTH_SHORT).show();
                                            break;
                                        case PULL_DOWN:
                                            // The empty-list toast is shown only for a load
                                            // without a title.
                                            if (null == title) {
                                                Toast.makeText(mContext, "暂时没有项目",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                    }
                                }
                                // Parsing finishes before mDataList is touched, so a JSONException
                                // from a bad entry leaves the current list as it was and jumps to
                                // the catch below.
                                List<ProjectBean> newFileList = parseJSONArray2List(projectList);
                                if (pullFlag == PULL_DOWN) {// 下拉刷新
                                    mDataList.clear();
                                    mDataList.addAll(newFileList);
                                    Log.d(TAG, "mDATALIST.SIZE=" + mDataList.size());
                                } else if (pullFlag == PULL_UP) {// 上拉刷新
                                    mDataList.addAll(newFileList);
                                    Log.d(TAG, "addAll_mDATALIST.SIZE=" + mDataList.size());
                                }

                                // If no adapter is set, one is made over mDataList before
                                // notifying.
                                if (mFileAdapter == null) {
                                    mFileAdapter = new FileAdapter(mContext, mDataList);
                                    mActualListView.setAdapter(mFileAdapter);
                                }
                                mFileAdapter.notifyDataSetChanged();

                            } else {
                                // The page was not loaded, so the next pull-up asks for it again.
                                if (pullFlag == PULL_UP) {
                                    currentPage--;
                                }
                                Toast.makeText(mContext,
                                        jsonObject.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only a pull-up rolls back, since a pull-down always restarts at page
                            // 1.
                            if (pullFlag == PULL_UP) {
                                currentPage--;
                            }
                            Toast.makeText(mContext, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        mPTRListView.onRefreshComplete();
                        Toast.makeText(mContext, R.string.connetiedfailed_checknet,
                                Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "getIdeaList_onFailure=" + msg);
                        // Rolls back in both modes. After a failed pull-up the counter returns to
                        // the last loaded page. After a failed pull-down it goes from 1 to 0, so
                        // the next pull-up requests page 1.
                        currentPage--;
                    }
                });
    }

    /**
     * Requests page 1 with page size 12 and an empty title, and only logs the reply and its first
     * project. An empty projectList makes get(0) throw a JSONException, which is caught and
     * printed like any other parse error.
     */
    private void getProjectList() {
        HttpRequestUtil.getProjectList("1", "12", "", "-1", "-1", "1", "0",
                new HttpResultListener() {

                    @Override
                    public void onSuccess(String msg) {
                        Log.d(TAG, "onSuccess,MSG=" + msg);
                        try {
                            JSONObject json = new JSONObject(msg);
                            JSONArray errorCodes = json.getJSONArray("errorCodes");
                            Log.d(TAG, "onSuccess,errorCodes=" + errorCodes + ",length=" + errorCodes.length());

                            JSONObject models = json.getJSONObject("models");
                            JSONArray projectList = models.getJSONArray("projectList");
                            JSONObject obj = (JSONObject) projectList.get(0);
                            Log.d(TAG, "obj.toString=" + obj.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.d(TAG, "onFailure,MSG=" + msg);
                    }
                });
    }

    /**
     * Replaces the banner items with server images. It keeps only entries whose imageType is 5, at
     * most three, which matches the three dots built in onCreateView. It then sets a fresh
     * BillboardsAdapter on the pager. A failed request or a non-empty errorCodes leaves the
     * bundled images in place.
     */
    private void getBannerList() {
        HttpRequestUtil.getBannerList(new HttpResultListener() {

            @Override
            public void onSuccess(String msg) {
                Log.d(TAG, "getBannerList_onSuccess,MSG=" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    JSONArray errorCodes = jsonObject.getJSONArray("errorCodes");
                    if (errorCodes.length() == 0) {
                        JSONObject jo = jsonObject.getJSONObject("models");
                        JSONArray inList = jo.getJSONArray("inList");

                        Log.d(TAG, "inList.length()=" + inList.length());

                        // Cleared before the loop, so server images replace the bundled ones
                        // instead of adding to them.
                        mBillboardsData.clear();
                        for (int i = 0; i < inList.length(); i++) {
                            JSONObject jobj = inList.getJSONObject(i);
                            int imageType = jobj.getInt("imageType");
                            if (imageType == 5 && mBillboardsData.size() < 3) {
                                String rotationImages = jobj.getString("rotationImages");
                                mBillboardsData.add(new BillboardsBean(rotationImages));
                            }
                        }
                        // Setting a new adapter makes the pager rebuild its pages from the
                        // refilled list.
                        mVp.setAdapter(new BillboardsAdapter(mContext, mBillboardsData));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Turns each JSON object into a ProjectBean. Every key read here is required: one missing key
     * throws JSONException and drops the whole page. beginTime, endTime and gmtCreate are not read
     * and stay 0, and integer fields read with getInt are widened to long.
     */
    private List<ProjectBean> parseJSONArray2List(JSONArray jsonArray) throws JSONException {
        List<ProjectBean> newFileList = new ArrayList<ProjectBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jobj = jsonArray.getJSONObject(i);
            long id = jobj.getInt("id");
            long categoryId = jobj.getInt("categoryId");
            String name = jobj.getString("name");
            String title = jobj.getString("title");// 项目名称
            String intro = jobj.getString("intro");
            long typ = jobj.getInt("typ");
            String povertyName = jobj.getString("povertyName");// 帮扶对像
            long amount = jobj.getInt("amount");
            long responsibleId = jobj.getInt("responsibleId");
            long userId = jobj.getInt("userId");
            String remark = jobj.getString("remark");
            long beginTime = 0;
            long endTime = 0;
            long gmtCreate = 0;
            long gmtModify = jobj.getLong("gmtModify");
            String categoryName = jobj.getString("categoryName");
            String responsibleName = jobj.getString("responsibleName");
            int state = jobj.getInt("state");
            String images = jobj.getString("images");

            ProjectBean projectBean = new ProjectBean(id, categoryId, name, title, intro, typ,
                    povertyName, amount, responsibleId, userId, remark, beginTime, endTime,
                    gmtCreate, gmtModify, categoryName, responsibleName, state, images);
            newFileList.add(projectBean);
        }

        return newFileList;
    }

    /**
     * Subtracting 2 treats the first two list rows as headers, so row 2 opens mDataList.get(0).
     * The project id goes into the details URL passed to ComingToHelpActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra(
                "helped_fragment_item_url", "http://www.poverty-relief.example/mobile/helpTeam/help_details.html?id="
                        + mDataList.get(position - 2).getId() + "&uppage=0");
        intent.setClass(mContext, ComingToHelpActivity.class);
        startActivity(intent);

    }

    /**
     * Left empty because the list mode allows pulls from the end only.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getFileData(null, PULL_UP);
    }

    @Override
    public void onClick(View v) {
        // Know-us and help-publicity open activities directly and help news opens a web page.
        // Couple help and special help open a ChooseDialog through showSubMenu, and donation also
        // goes through showSubMenu, which starts its activity without a dialog.
        switch (v.getId()) {
            case R.id.tv_know_us:// 了解我们
                startActivity(new Intent(mContext, KnowUsActivity.class));
                break;
            case R.id.tv_couple_help:// 结对帮扶
                showSubMenu(R.id.tv_couple_help);
                break;
            case R.id.tv_special_helped:// 特殊群体帮扶
                showSubMenu(R.id.tv_special_helped);
                break;
            case R.id.tv_donation:// 我想捐赠
                showSubMenu(R.id.tv_donation);
                break;
            case R.id.tv_help_news:// 帮扶新闻
                go2H5("http://www.aid-portal.example/mobile/helpPublicity/search_news.html");
                break;
            case R.id.tv_help_publicity:// 帮扶宣传
                startActivity(new Intent(mContext, DonationPublishActivityNew.class));
                break;

        }
    }

    /**
     * Couple help offers three options, mapping positions 0 to 2 onto three activities. Special
     * help offers two: 0 shows a tips dialog before applying and 1 opens a web page.
     */
    private void showSubMenu(int viewId) {
        switch (viewId) {
            case R.id.tv_couple_help:// 结对帮扶
                ChooseDialog.show(mContext, getString(R.string.couple_help),
                        getString(R.string.i_give_help), getString(R.string.personal_couple_list),
                        getString(R.string.team_list), null, new ChooseDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent();
                        switch (position) {
                            case 0:// 我要帮扶
                                intent.setClass(getActivity(), ComingToHelpActivity.class);
                                break;
                            case 1:// 个人结对列表
                                intent.setClass(getActivity(), TwinningHelpActivity.class);
                                break;
                            case 2:// 小组列表
                                intent.setClass(getActivity(), GroupListActivity.class);
                                break;
                        }
                        startActivity(intent);

                    }
                });
                break;

            case R.id.tv_special_helped:// 特殊群体帮扶
                ChooseDialog.show(mContext, getString(R.string.special_help), getString(R.string.i_need_help
                ), getString(R.string.special_help_object_list), null, null, new ChooseDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:// 我需要帮扶
                                showTipsDialog();
                                break;
                            case 1:// 特殊帮扶对象
                                go2H5("http://www.aid-portal.example/mobile/helpTeam/index.html?specialId=-2");
                                break;
                        }
                    }
                });
                break;

            case R.id.tv_donation:// 我想捐赠列表
                startActivity(new Intent(mContext, IWantToDonationActivity.class));
                break;
        }
    }

    /**
     * 显示对话框
     */
    private void showTipsDialog() {
        // The apply flow starts only when the user confirms the tips dialog.
        TextDialog.show(mContext, getString(R.string.apply_poorpeople_tips),
                new TextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        go2ApplyForPoorPeople();
                    }
                });
    }

    /**
     * A stored user id of 0 sends the user to log in first. Otherwise the stored user type
     * decides: 0 opens the application form, 3 opens it with isConfirm set to true, 4 only shows a
     * toast, and any other value does nothing.
     */
    private void go2ApplyForPoorPeople() {
        if (SpUtils.getInstance(mContext).getUserId() == 0) {
            Toast.makeText(mContext, R.string.please_login_first, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {// 已登录
            Log.d(TAG, "登录了,判断用户类型,App.userTyp=" + SpUtils.getInstance(mContext).getUserTyp());
            switch ((int) SpUtils.getInstance(mContext).getUserTyp()) {
                case 0:
                    startActivity(new Intent(mContext, ApplyForPoorPeopleActivity.class));
                    break;
                case 3:// 待确认
                    Intent intent = new Intent(mContext, ApplyForPoorPeopleActivity.class);
                    intent.putExtra("isConfirm", true);
                    startActivity(intent);
                    break;
                case 4:// 帮扶者，
                    Log.d(TAG, "帮扶者，");
                    Toast.makeText(mContext, R.string.u_r_helper_cannot_apply_for_poor,
                            Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    }


    /**
     * 跳转到H5
     */
    private void go2H5(String url) {
        Intent intent = new Intent();
        // The target address travels in the h5_url extra.
        intent.putExtra("h5_url", url);
        intent.setClass(mContext, H5Activity.class);
        startActivity(intent);
    }

    /**
     * ViewPager滑动监听
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot to normal, then focuses the one at the selected position. The loop
        // bound is the banner count, which is never above three, the number of dots created.
        for (int i = 0; i < mBillboardsData.size(); i++) {
            ImageView iv = (ImageView) mPointContainer.getChildAt(i);
            iv.setImageResource(R.drawable.dot_normal);
            if (i == position) {
                iv.setImageResource(R.drawable.dot_focus);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 触摸时停止轮播，松开后恢复
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mAutoScrollTask.stop();
                break;
            case MotionEvent.ACTION_UP:
                mAutoScrollTask.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                mAutoScrollTask.start();
                break;
            default:
                break;
        }
        // Returning false leaves the event to the pager, so swiping still works while the task is
        // paused.
        return false;
    }

}
