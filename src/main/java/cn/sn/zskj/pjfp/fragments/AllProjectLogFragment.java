/*
 * Shows project log entries page by page in a pull-to-refresh list. onStart and pull-down both
 * empty the shared list and request page 1, while pull-up requests the page after the last one
 * received until the server's total page count is reached. Each response is read from models.page
 * and models.fpLogsList and appended to the list the adapter displays. Tapping a row opens the
 * detail screen with that entry's project id.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.ProjectLogToDetailActivity;
import cn.sn.zskj.pjfp.adapters.AllProjectLogAdapter;
import cn.sn.zskj.pjfp.entity.ProjectLogBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllProjectLogFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private AllProjectLogAdapter adapter;
    private List<ProjectLogBean> list = new ArrayList<>();
    /**
     * Both counters are overwritten by every successful response; because total starts at 0, a
     * pull-up before the first reply sees 1 >= 0 and reports that there is no more data.
     */
    private int currentPage = 1;
    private int total = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_project_log, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.specialhelp_publicy_fragment);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new AllProjectLogAdapter(getActivity(),list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        list.clear();
        adapter.notifyDataSetChanged();
        // Runs on every start, so coming back from the detail screen refetches from page 1, and
        // the list stays empty until the reply arrives.
        prepareData(1);
    }

    private void prepareData(int curPage){
        HttpRequestUtil.getProjectLogList(String.valueOf(curPage), new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // Stops the refresh indicator first, so it ends whether or not the parsing below
                // succeeds.
                pullToRefreshListView.onRefreshComplete();
                Log.e("happydonkey","msg1 " + msg);
                try {
                    JSONObject temp = new JSONObject(msg);
                    JSONObject models = temp.getJSONObject("models");

                    JSONObject page = models.getJSONObject("page");
                    // The server's reported page replaces currentPage, so the next pull-up
                    // continues from what was actually returned.
                    total = page.getInt("totalPage");
                    currentPage = page.getInt("curPage");

                    JSONArray fpLogsList = models.getJSONArray("fpLogsList");
                    for (int i = 0;i < fpLogsList.length();i ++){
                        ProjectLogBean projectLogBean = new ProjectLogBean();
                        JSONObject item = (JSONObject) fpLogsList.get(i);
                        projectLogBean.setProjectId(item.getInt("projectId"));
                        projectLogBean.setId(item.getInt("id"));
                        projectLogBean.setContent(item.getString("content"));
                        projectLogBean.setGmtCreate(item.getLong("gmtCreate"));
                        // Entries are appended, which is why both callers that load page 1 clear
                        // the list before requesting.
                        list.add(projectLogBean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Reached on any missing key or wrong type; items appended before the failure
                    // stay in the list and are shown.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(pullToRefreshListView.getContext(), "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request only stops the indicator; the list is left unchanged and no
                // message is shown.
                pullToRefreshListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProjectLogToDetailActivity.class);
        // The row id is used as an index into list, so this relies on the adapter's item ids
        // matching list positions.
        intent.putExtra("id",list.get((int) id).getProjectId());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: with totalPage 3, a curPage of 3 sends no request and shows the notice, while a
        // curPage of 2 requests page 3.
        if (currentPage >= total){
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        }else{
            prepareData(currentPage + 1);
        }
    }
}
