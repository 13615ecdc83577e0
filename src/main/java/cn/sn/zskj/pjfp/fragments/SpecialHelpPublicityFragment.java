/*
 * Shows donation records (payer, amount, content, creation time) in a pull-to-refresh list, one
 * page at a time. The row list is shared with the adapter, so each load clears or appends in place
 * and then notifies it. onStart and pull-down clear the rows and fetch page 1. Pull-up fetches the
 * page after the one the server last reported, until the server's page total is reached.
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
import cn.sn.zskj.pjfp.adapters.SpecialHelpPublicityAdapter;
import cn.sn.zskj.pjfp.entity.DonationBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialHelpPublicityFragment extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private SpecialHelpPublicityAdapter adapter;
    /**
     * Passed to the adapter in onCreateView, so this same instance must be changed in place and
     * never replaced, or the adapter would keep showing stale rows.
     */
    private List<DonationBean> list=new ArrayList<>();
    private int currentPage=1;
    /**
     * Page count from the last reply. While it is still 0, currentPage of 1 is already past it, so
     * pull-up sends no request before the first reply arrives.
     */
    private int total=0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_special_help_publicity,container,false);
        pullToRefreshListView= (PullToRefreshListView) view.findViewById(R.id.specialhelp_publicy_fragment);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
        // page. They arrive through the two OnRefreshListener2 callbacks below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView=pullToRefreshListView.getRefreshableView();
        adapter=new SpecialHelpPublicityAdapter(getActivity(),list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start drops the rows and fetches page 1 again, so coming back to the fragment does
        // not duplicate rows.
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    /**
     * Asks for one page of donation records; DonationListFragment asks for its helpType instead.
     */
    protected void requestPage(String curPage, HttpResultListener listener) {
        HttpRequestUtil.getSpecialHelpPublicityList(curPage, listener);
    }

    private void prepareData(int curPage) {
        requestPage(String.valueOf(curPage), new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                pullToRefreshListView.onRefreshComplete();
                Log.e("quietotter", "msg " + msg);
                //TODO 错误处理
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject models = jsonObject.getJSONObject("models");
                    JSONObject page=models.getJSONObject("page");
                    // Both page fields come from the reply rather than from the page that was
                    // asked for, and they drive the check in onPullUpToRefresh.
                    total=page.getInt("totalPage");
                    currentPage=page.getInt("curPage");
                    JSONArray donationList = models.getJSONArray("donationList");
                    for (int i = 0; i < donationList.length(); i++) {
                        DonationBean bean = new DonationBean();
                        JSONObject temp = (JSONObject) donationList.get(i);
                        bean.setAmount(temp.getInt("amount"));
                        bean.setGmtCreate(temp.getLong("gmtCreate"));
                        bean.setPayer(temp.getString("payer"));
                        bean.setContent(temp.getString("content"));
                        // Rows are appended, so page 2 follows the rows of page 1. Only onStart
                        // and onPullDownToRefresh empty the list.
                        list.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // If a record lacks a field partway through, the records added before it stay
                    // and are shown, and the page fields may already hold the reply's values.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(pullToRefreshListView.getContext(), "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request only stops the indicator. Rows and page counters keep their
                // values, so a later pull-up asks for the same next page again.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Once the current page reaches the total, no request is sent. Otherwise the next page is
        // asked for: curPage 2 of 5 asks for page 3.
        if(currentPage>=total){
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
        }else{
            prepareData(currentPage+1);
        }
    }
}
