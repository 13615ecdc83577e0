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
import cn.sn.zskj.pjfp.adapters.DonationListAdapter;
import cn.sn.zskj.pjfp.entity.DonationBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows donation publicity records for one helpType (0 all, -2 pairing donations, -1 special-aid
 * donations) in a list that can be pulled down to reload page 1 or pulled up to append the next
 * page.
 */
public class DonationListFragment extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private DonationListAdapter adapter;
    /**
     * The adapter holds this same list, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<DonationBean> list=new ArrayList<>();
    /**
     * Both values come from the last server response, not from the page that was asked for.
     */
    private int currentPage=1;
    private int total=0;
    /**
     * Stays 0 (all donations) when the fragment gets no arguments.
     */
    private int helpType=0;

    public DonationListFragment() {
    }

    public static DonationListFragment newInstance(int helpType) {
        DonationListFragment fragment = new DonationListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("helpType", helpType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_donation_list,container,false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            helpType=bundle.getInt("helpType");
        }
        pullToRefreshListView= (PullToRefreshListView) view.findViewById(R.id.donation_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView=pullToRefreshListView.getRefreshableView();
        adapter=new DonationListAdapter(getActivity(),list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first means reopening the fragment replaces the rows with page 1 instead of
        // adding them again.
        list.clear();
        prepareData(1);
    }

    private void prepareData(int curPage) {
        HttpRequestUtil.getDonationList(String.valueOf(curPage), helpType, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // Runs first on success and failure alike, so the refresh indicator always stops.
                pullToRefreshListView.onRefreshComplete();
                Log.d("DonationListFragment", "msg " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject models = jsonObject.getJSONObject("models");
                    JSONObject page=models.getJSONObject("page");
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
                        // Rows are appended, so each page adds to what earlier pages loaded.
                        list.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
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

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The list is emptied before asking for page 1, so the reload replaces the rows.
        list.clear();
        prepareData(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Once the current page equals the total, no request is sent. Otherwise the next page is
        // asked for.
        if(currentPage==total){
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
        }else{
            prepareData(currentPage+1);
        }
    }
}
