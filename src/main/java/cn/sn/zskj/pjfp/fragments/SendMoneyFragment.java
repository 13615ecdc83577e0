/*
 * Shows a paged, pull-to-refresh list of money-sending publicity entries for one billType, taken
 * from the fragment arguments. Each start and each pull-down clears the list and loads page 1
 * through prepareData. A pull-up loads the next page until the server's current page reaches its
 * total page count. prepareData appends parsed entries to the list shared with
 * SendMoneyPublicityAdapter, and it overwrites currentPage and total from each reply whose page
 * info parses.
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
import cn.sn.zskj.pjfp.adapters.SendMoneyPublicityAdapter;
import cn.sn.zskj.pjfp.entity.FoundPublicityBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:
 * 发钱宣传
 */

public class SendMoneyFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    private SendMoneyPublicityAdapter adapter;
    private List<FoundPublicityBean> list = new ArrayList<FoundPublicityBean>();
    /**
     * Both are overwritten from the reply's page object, and onPullUpToRefresh compares them to
     * decide whether to request more.
     */
    private int currentPage = 1;
    private int total = 0;
    /**
     * Stays 0 when no arguments are set.
     */
    private int billType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_money, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.send_money_publicy_fragment);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new SendMoneyPublicityAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every start, so arguments set before the fragment starts take effect; the list
        // is then reset and page 1 reloaded.
        Bundle bundle = getArguments();
        if (bundle != null) {
            billType = bundle.getInt("billType");
        }
        Log.e("SendMoneyFragment", "billType - " + billType);
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    private void prepareData(final int curPage) {
        HttpRequestUtil.getSendMoneyPublicityList(String.valueOf(curPage), billType, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                pullToRefreshListView.onRefreshComplete();
                Log.e("SendMoneyFragment", "msg " + msg);
                try {
                    // A reply missing models, page or crowdList throws into the catch, which still
                    // notifies the adapter so entries added before the throw are shown.
                    JSONObject models = new JSONObject(msg).getJSONObject("models");
                    JSONObject page = models.getJSONObject("page");
                    total = page.getInt("totalPage");
                    currentPage = page.getInt("curPage");

                    JSONArray crowdList = models.getJSONArray("crowdList");
                    for (int i = 0; i < crowdList.length(); i++) {
                        FoundPublicityBean bean = new FoundPublicityBean();
                        JSONObject temp = (JSONObject) crowdList.get(i);
                        bean.setTitle(temp.getString("title"));
                        bean.setBillType(temp.getInt("billType"));
                        bean.setGmtCreate(temp.getLong("gmtCreate"));
                        bean.setBillAmount(temp.getInt("billAmount"));
                        // Entries are only appended, so callers that want a fresh list clear it
                        // before calling.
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
                // Only the indicator stops; currentPage and total keep their values, so the next
                // pull-up asks for the same page again.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Cleared before the request, so the list stays empty until page 1 arrives.
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: with curPage 3 and totalPage 3, no request is sent; with curPage 2, this asks
        // for page 3.
        if (currentPage >= total) {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            prepareData(currentPage + 1);
        }
    }


}
