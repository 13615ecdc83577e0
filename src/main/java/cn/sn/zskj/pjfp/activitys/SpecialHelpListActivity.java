/*
 * Paged list of special-aid items with pull-to-refresh in both directions. Each onStart and each
 * pull-down clear the shared list and load page 1. Each pull-up loads the next page until
 * currentPage reaches the totalPage value from the last successful reply. Every page's JSON
 * entries become SpecialHelpBean objects appended to the list behind the adapter. Tapping a row
 * opens SpecialHelpDetailActivity with that bean.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.adapters.SpecialListAdapter;
import cn.sn.zskj.pjfp.entity.SpecialHelpBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专项帮困的列表界面
 */
public class SpecialHelpListActivity extends Activity implements CustomTitleView.OnBtnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private CustomTitleView titleView;
    private PullToRefreshListView pullList;
    private ListView specialList;
    private SpecialListAdapter adapter;
    /**
     * Shared with the adapter, so each change must be followed by notifyDataSetChanged.
     */
    private List<SpecialHelpBean> specialHelpBeanList = new ArrayList<>();
    /**
     * The page most recently requested. It is set when the request starts and stepped back by one
     * on failure.
     */
    private int currentPage = -1;
    /**
     * The totalPage value from the last successful reply; it stays 0 until one arrives.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_help_list);
        titleView = (CustomTitleView) findViewById(R.id.custom_title);
        titleView.setOnBtnClickListener(this);
        pullList = (PullToRefreshListView) findViewById(R.id.special_help_list);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.setOnRefreshListener(this);
        specialList = pullList.getRefreshableView();
        specialList.setOnItemClickListener(this);
        adapter = new SpecialListAdapter(this, specialHelpBeanList);
        specialList.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, returning from the detail screen reloads the list
        // from page 1.
        specialHelpBeanList.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    /**
     * 准备数据
     */
    private void prepareData(final int curPage) {
        // Stored before the reply arrives, so onPullUpToRefresh compares the requested page with
        // total.
        currentPage = curPage;
        HttpRequestUtil.getSpecialHelpList(String.valueOf(curPage), new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                pullList.onRefreshComplete();
                Log.e("happydonkey", msg);

                try {
                    // The expected reply is {"success":..., "models":{"page":{"totalPage":...},
                    // "specialList":[...]}}. If success is false, the list is left unchanged.
                    JSONObject rootObject = new JSONObject(msg);
                    boolean success = rootObject.getBoolean("success");
                    if (success) {
                        JSONObject models = rootObject.getJSONObject("models");
                        JSONObject pageObject = models.getJSONObject("page");
                        total = pageObject.getInt("totalPage");
                        JSONArray list = models.getJSONArray("specialList");
                        // Items are appended, so pages accumulate. If one entry fails to parse,
                        // the entries before it in that page stay added and the catch runs.
                        for(int i=0;i<list.length();i++){
                            JSONObject o = (JSONObject) list.get(i);
                            SpecialHelpBean bean = new SpecialHelpBean();
                            bean.setId(o.getInt("id"));
                            bean.setAvatar(o.getString("images"));
                            bean.setIntro(o.getString("intro"));
                            bean.setProgress(o.getString("progress"));
                            bean.setResidualTime(o.getString("residualTime"));
                            bean.setState(o.getInt("state"));
                            bean.setTitle(o.getString("title"));
                            bean.setTotalAmount(o.getInt("totalAmount"));
                            bean.setUserId(o.getInt("userId"));
                            specialHelpBeanList.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Refreshes the list so entries added before the exception still appear.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SpecialHelpListActivity.this, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                pullList.onRefreshComplete();
                // Rolling back lets the next pull-up ask for the same page again; for example,
                // failing on page 3 sets currentPage to 2, so the next pull-up asks for page 3.
                currentPage = curPage - 1;
            }
        });
    }


    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        specialHelpBeanList.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With total 5 and currentPage 5, no request is made and the toast is shown.
        if (currentPage >= total) {
            pullList.onRefreshComplete();
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            prepareData(currentPage + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this,SpecialHelpDetailActivity.class);
        Bundle bundle = new Bundle();
        // The adapter's row id is used as the list index, so getItemId must return the item's
        // position in specialHelpBeanList.
        bundle.putSerializable("bean", specialHelpBeanList.get((int)id));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
