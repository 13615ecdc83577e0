/*
 * Shows a paged, pull-to-refresh list of per-user donation totals fetched from the server. Each
 * fetch appends parsed rows to the list that backs the adapter and saves the server's current and
 * total page numbers. Pulling down, or the fragment starting again, clears the list and reloads
 * page 1. Pulling up asks for the next page until the current page reaches the total. Tapping a
 * row opens DonationDetailsActivity with that row's user id and a title built from payer and
 * amount.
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
import cn.sn.zskj.pjfp.activitys.DonationDetailsActivity;
import cn.sn.zskj.pjfp.adapters.DonationSumAdapter;
import cn.sn.zskj.pjfp.entity.DonationSumBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.AmountUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonationSumListFragment extends Fragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private DonationSumAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only mutated in place, never reassigned,
     * and every change is followed by notifyDataSetChanged.
     */
    private List<DonationSumBean> list = new ArrayList<>();
    /**
     * currentPage and total are overwritten from each successful response; until one arrives,
     * total is 0, so a pull-up hits the "no more data" branch because 1 >= 0.
     */
    private int currentPage = 1;
    private int total = 0;

    public DonationSumListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donation_sum_list, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.donation_sum__view_fragment);
        // BOTH enables pull-down and pull-up, which arrive as onPullDownToRefresh and
        // onPullUpToRefresh through the OnRefreshListener2 registered on the next line.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new DonationSumAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so the list is rebuilt from
        // page 1 instead of keeping old rows.
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    /**
     * Rows are appended, never replaced, so callers clear the list before asking for page 1.
     * onRefreshComplete comes first in both callbacks so the pull indicator stops even if parsing
     * then fails.
     */
    private void prepareData(int curPage) {
        HttpRequestUtil.getDonationSumList(String.valueOf(curPage), new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                pullToRefreshListView.onRefreshComplete();
                Log.e("DonationSumList", "msg " + msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    JSONObject models = object.getJSONObject("models");
                    JSONObject page = models.getJSONObject("page");
                    // Example: totalPage 3 and curPage 2 make the next pull-up request page 3;
                    // after that response curPage is 3 and pull-up stops.
                    total = page.getInt("totalPage");
                    currentPage = page.getInt("curPage");
                    JSONArray donationList = models.getJSONArray("donationList");
                    for (int i=0;i<donationList.length();i++) {
                        DonationSumBean bean = new DonationSumBean();
                        JSONObject temp = (JSONObject) donationList.get(i);
                        Log.e("DonationSumList", temp.toString());
                        bean.setUserid(temp.getInt("userId"));
                        bean.setPayer(temp.getString("payer"));
                        // amount is read as an int here and later widened to Long for
                        // AmountUtils.changeF2Y when building the detail title.
                        bean.setAmount(temp.getInt("amount"));
                        list.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    Toast.makeText(pullToRefreshListView.getContext(), "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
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
        intent.setClass(getActivity(), DonationDetailsActivity.class);
        // The extras "userid" and "titleTips" are what DonationDetailsActivity receives.
        intent.putExtra("userid",list.get((int) l).getUserid());
        // If building the title throws, the exception is swallowed and the activity still starts,
        // only without titleTips.
        try {
            String titleTips = list.get((int) l).getPayer()+"累计捐款"
                    +AmountUtils.changeF2Y(Long.valueOf(list.get((int) l).getAmount()));
            intent.putExtra("titleTips",titleTips);
        } catch (Exception e) {
        }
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
        // No request is sent here, so no callback will end the pull; onRefreshComplete must be
        // called directly.
        if (currentPage>=total) {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            prepareData(currentPage+1);
        }
    }
}
