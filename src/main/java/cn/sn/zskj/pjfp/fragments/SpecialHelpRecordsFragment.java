/*
 * Shows support records for the crowdId taken from the fragment arguments, in a pull-to-refresh
 * list, one page at a time. Each record carries an amount, a username, an image string kept as the
 * avatar, content, a goods type and a creation time. onStart and pull-down clear the shared row
 * list and fetch page 1. Pull-up appends the page after the one the server last reported, until
 * its page total is reached. Every request sends crowdId along with the page number.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.adapters.SpecialHelpRecordsAdapter;
import cn.sn.zskj.pjfp.entity.HelpRecordsBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialHelpRecordsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private SpecialHelpRecordsAdapter adapter;
    /**
     * Shared with the adapter, so rows are cleared and added in place.
     */
    private List<HelpRecordsBean> list = new ArrayList<>();
    /**
     * Both are overwritten from each reply's page object. With total at 0 before the first reply,
     * pull-up sends nothing.
     */
    private int currentPage = 1;
    private int total = 0;
    /**
     * Stays -1 only when no arguments bundle was given, and that value is then sent with each
     * request.
     */
    private int crowdId=-1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_help_records, container, false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "id" gives 0,
            // not -1.
            crowdId=bundle.getInt("id");
        }else{
            Log.e("quietotter","bundle is null");
        }
        Log.e("quietotter","crowdId "+crowdId);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.help_records);
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page, through the
        // OnRefreshListener2 callbacks.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        adapter = new SpecialHelpRecordsAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing before the fetch keeps rows from doubling each time the fragment is started
        // again.
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    private void prepareData(int curPage) {
        HttpRequestUtil.getSpecialHelpRecords(String.valueOf(curPage), crowdId, new HttpResultListener() {

            @Override
            public void onSuccess(String msg) {
                // Stopped first, so the indicator ends whether or not the parsing below succeeds.
                pullToRefreshListView.onRefreshComplete();
                Log.e("quietotter", "msg " + msg);
                //TODO 错误处理
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject models = jsonObject.getJSONObject("models");
                    JSONObject page = models.getJSONObject("page");
                    // Page numbers come from the reply, not from the page requested, so
                    // onPullUpToRefresh follows what the server reports.
                    total = page.getInt("totalPage");
                    currentPage = page.getInt("curPage");
                    JSONArray supportRecordList = models.getJSONArray("supportRecordList");
                    for (int i = 0; i < supportRecordList.length(); i++) {
                        HelpRecordsBean bean = new HelpRecordsBean();
                        JSONObject temp = (JSONObject) supportRecordList.get(i);
                        bean.setAmount(temp.getInt("amount"));
                        // The "images" field is what gets stored as the avatar.
                        bean.setAvatar(temp.getString("images"));
                        bean.setUsername(temp.getString("username"));
                        bean.setGmtCreate(temp.getLong("gmtCreate"));
                        bean.setContent(temp.getString("content"));
                        bean.setGoodsType(temp.getInt("goodsType"));
                        // Appended after the rows of earlier pages. Only onStart and pull-down
                        // empty the list.
                        list.add(bean);

                    }
                    // The adapter set in onCreateView shows every row loaded so far, and the list
                    // keeps its scroll position.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // On a parse error, records added before the bad one remain and are shown, and
                    // the page fields may already hold the reply's values.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(pullToRefreshListView.getContext(), "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure only ends the indicator. Rows and counters stay, so the next pull-up
                // asks for the same page again.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Rows are dropped at once, before the reply arrives, so the list stays empty until page 1
        // is parsed or the request fails.
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Once the current page reaches the total, the indicator is stopped and a toast is shown
        // with no request. Otherwise page 3 is asked for after page 2.
        if (currentPage >= total) {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            prepareData(currentPage + 1);
        }
    }
}
