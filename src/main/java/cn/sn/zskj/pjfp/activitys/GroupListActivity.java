/*
 * Shows a paged, searchable list of groups fetched from the server, with pull-down to reload and
 * pull-up to load the next page. The fresh-list paths (onStart, pull-down and search) each clear
 * groups first and then ask prepareData for page 1. Pull-up asks for currentPage + 1 while
 * currentPage is below total. prepareData appends each parsed page to the groups list that the
 * adapter displays, so pages pile up in order. Tapping a row opens GroupDetailActivity for that
 * group.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.adapters.GroupListAdapter;
import cn.sn.zskj.pjfp.entity.GroupInfoBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListActivity extends Activity implements CustomTitleView.OnBtnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private CustomTitleView titleView;

    private ListView group_list;
    private PullToRefreshListView pullList;
    private GroupListAdapter adapter;
    /**
     * Same instance the adapter shows; every change here is followed by notifyDataSetChanged so
     * the list redraws.
     */
    private List<GroupInfoBean> groups = new ArrayList<>();
    private ImageView search;
    private EditText edit;

    /**
     * Both stay -1 until used. currentPage is set when a request starts and stepped back when it
     * fails; total is set only when a response parses.
     */
    private int currentPage = -1;
    private int total = -1;
    private String keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        pullList = (PullToRefreshListView) findViewById(R.id.group_list);
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.setOnRefreshListener(this);
        titleView = (CustomTitleView) findViewById(R.id.custom_title);
        titleView.setOnBtnClickListener(this);

        adapter = new GroupListAdapter(this, groups);
        group_list = pullList.getRefreshableView();

        group_list.setOnItemClickListener(this);
        group_list.setAdapter(adapter);

        search = (ImageView) findViewById(R.id.search);
        edit = (EditText) findViewById(R.id.edit);
        search.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity returns to the front. The list restarts at page 1 with the
        // keywords of the last search, as the following pages use them.
        groups.clear();
        adapter.notifyDataSetChanged();
        prepareData(1, TextUtils.isEmpty(keywords) ? null : keywords);
    }

    /**
     * Records page as the current page before the request goes out. On success it appends that
     * page's groups without clearing, so callers wanting a fresh list clear groups first. Callers
     * pass null for name when the keywords are empty.
     */
    private void prepareData(final int page, String name) {
        currentPage = page;
        HttpRequestUtil.getGroupList(String.valueOf(page), name, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // Ends the pull spinner before parsing, so it stops even when parsing throws.
                pullList.onRefreshComplete();
                Log.e("happydonkey", msg);
                try {
                    JSONObject o = new JSONObject(msg);
                    JSONObject models = o.getJSONObject("models");
                    JSONObject pageObject = models.getJSONObject("page");
                    // totalPage is read before the items, so total updates even if a later item
                    // fails to parse.
                    total = pageObject.getInt("totalPage");
                    JSONArray userTeamList = models.getJSONArray("userTeamList");
                    for (int i = 0; i < userTeamList.length(); i++) {
                        JSONObject item = (JSONObject) userTeamList.get(i);
                        GroupInfoBean bean = new GroupInfoBean();
                        bean.setId(item.getInt("id"));
                        bean.setIntro(item.getString("intro"));
                        bean.setImages(item.getString("images"));
                        bean.setConnectPhone(item.getString("connectPhone"));
                        bean.setName(item.getString("name"));
                        groups.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    Toast.makeText(GroupListActivity.this, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                pullList.onRefreshComplete();
                Log.e("happydonkey", msg);
                // Rolls back so the next pull-up asks for the same page again: a failed request
                // for page 3 leaves currentPage at 2, and the next pull-up requests 3.
                currentPage = page - 1;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent();
        i.setClass(this, GroupDetailActivity.class);
        // The row id, cast to int, is the index into groups; the chosen group's id goes to
        // GroupDetailActivity as the groupid extra.
        i.putExtra("groupid", groups.get((int) id).getId());
        startActivity(i);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        groups.clear();
        adapter.notifyDataSetChanged();
        // Reuses the last search keywords, so a reload keeps the current filter.
        if (TextUtils.isEmpty(keywords)) {
            prepareData(1, null);
        } else {
            prepareData(1, keywords);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Log.e("happydonkey", "cur " + currentPage + " total " + total);
        // With totalPage 3, a pull after page 3 shows the toast instead of requesting page 4; so
        // does a pull when the server reported no pages, or before any reply.
        if (currentPage >= total) {
            pullList.onRefreshComplete();
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(keywords)) {
                prepareData(currentPage + 1, null);
            } else {
                prepareData(currentPage + 1, keywords);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                // The trimmed text becomes the filter for this search and for every later reload
                // and page; an empty box clears the filter.
                keywords = edit.getText().toString().trim();
                doSearch();
                break;
        }
    }

    /**
     * Starts the list over from page 1 with the current keywords, the same steps as a pull-down.
     */
    private void doSearch() {
        groups.clear();
        adapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(keywords)) {
            prepareData(1, null);
        } else {
            prepareData(1, keywords);
        }
    }

}
