/*
 * Shows a paged, pull-to-refresh list of finished projects that can be filtered by a keyword
 * supplied through HelpPublicityActivity's search listener. Responses are parsed with Gson into
 * ProjectBean rows and appended to the list that backs the adapter; the server's page numbers
 * decide whether pull-up fetches more. Pull-down, a changed search term or the fragment starting
 * again clears the list and loads page 1. The keyword field carries the filter across later
 * pull-downs and pull-ups. Tapping a row opens ProjectLogToDetailActivity with the project id.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.HelpPublicityActivity;
import cn.sn.zskj.pjfp.activitys.ProjectLogToDetailActivity;
import cn.sn.zskj.pjfp.adapters.FinishedProjectLogAdapter;
import cn.sn.zskj.pjfp.entity.ProjectBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinishedProjectFragment extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2, HelpPublicityActivity.SearchListener {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private FinishedProjectLogAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and filled in place and each change
     * is followed by notifyDataSetChanged.
     */
    private List<ProjectBean> list = new ArrayList<>();
    private int currentPage = 1;
    private int total = 0;
    /**
     * An empty keyword means no filter; it is sent to the server as null, so filtered and
     * unfiltered requests differ only in the name argument.
     */
    private String keywords = "";

    public FinishedProjectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finished_project, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.finished_projects);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();

        adapter = new FinishedProjectLogAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // If the host is not a HelpPublicityActivity the cast throws and is swallowed, leaving the
        // fragment without search but otherwise working.
        try {
            ((HelpPublicityActivity)getActivity()).setSearchListener(this);
        } catch (Exception e) {
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        list.clear();
        adapter.notifyDataSetChanged();
        // Loads the unfiltered first page; the keywords field is not consulted here.
        prepareData(1, null);
    }

    /**
     * name is null for an unfiltered list, otherwise the search keyword; the page number is sent
     * as a string.
     */
    private void prepareData(int curPage,String name) {
        HttpRequestUtil.getProjectFinishedList(String.valueOf(curPage), name, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                pullToRefreshListView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(msg);
                    JSONObject models = object.getJSONObject("models");
                    JSONObject page = models.getJSONObject("page");
                    total = page.getInt("totalPage");
                    // These two values drive onPullUpToRefresh: with totalPage 4 and curPage 4, no
                    // further request is made.
                    currentPage = page.getInt("curPage");
                    JSONArray projectList = models.getJSONArray("projectList");
                    for (int i=0;i<projectList.length();i++) {
                        JSONObject temp = (JSONObject) projectList.get(i);
                        Gson gson = new Gson();
                        // Gson maps the JSON object's fields onto ProjectBean by name; a mismatch
                        // throws and lands in the catch below, keeping rows parsed so far.
                        ProjectBean bean = gson.fromJson(temp.toString(), ProjectBean.class);
                        list.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    Toast.makeText(pullToRefreshListView.getContext(), "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProjectLogToDetailActivity.class);
        // The project id is narrowed to int for the "id" extra, so the receiving activity must
        // read it as an int.
        intent.putExtra("id", (int)list.get((int) l).getId());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        list.clear();
        adapter.notifyDataSetChanged();
        // Reuses the current search term so a pull-down refreshes the filtered results, not the
        // full list.
        if (TextUtils.isEmpty(keywords)) {
            prepareData(1, null);
        } else {
            prepareData(1, keywords);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (currentPage>=total) {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            // The next page keeps the same filter as the pages already loaded, so paging through
            // search results stays consistent.
            if (TextUtils.isEmpty(keywords)) {
                prepareData(currentPage+1, null);
            } else {
                prepareData(currentPage+1, keywords);
            }
        }
    }

    @Override
    public void doSearch(String newKeywords) {
        // Only a changed term triggers a reload, so repeating the same search does nothing;
        // newKeywords must be non-null because equals is called on it.
        if (!newKeywords.equals(keywords)) {
            keywords = newKeywords;
            list.clear();
            adapter.notifyDataSetChanged();
            if (TextUtils.isEmpty(keywords)) {
                prepareData(1, null);
            } else {
                prepareData(1, keywords);
            }
        }
    }
}
