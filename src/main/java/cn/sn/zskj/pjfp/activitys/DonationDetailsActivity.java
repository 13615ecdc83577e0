/*
 * Lists one user's donation records in a pull-to-refresh list, one server page at a time. The user
 * id and the header text come from the intent. onStart and pull-down both clear the shared list
 * and load page 1. Pull-up loads the page after the last curPage the server reported, until that
 * page reaches totalPage. prepareData parses each response, appends its entries to the list the
 * adapter reads, and refreshes the adapter; each successful response overwrites currentPage and
 * total.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.adapters.DonationListAdapter;
import cn.sn.zskj.pjfp.entity.DonationBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonationDetailsActivity extends Activity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, CustomTitleView.OnBtnClickListener {

    private CustomTitleView titleView;
    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    private DonationListAdapter adapter;
    /**
     * The adapter is built over this same list instance, so any clear or add here must be followed
     * by notifyDataSetChanged for the rows to update.
     */
    private List<DonationBean> list= new ArrayList<>();
    /**
     * Holds the last curPage the server reported rather than the page that was requested; pull-up
     * asks for currentPage + 1.
     */
    private int currentPage = 1;

    /**
     * Stays 0 until a response arrives. A pull-up before then compares currentPage 1 with total 0
     * and shows "no more data" instead of sending a request.
     */
    private int total = 0;
    TextView titles;
    int userId;
    String titleTips = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_details);

        Intent intent = getIntent();
        if(intent!=null){
            // Falls back to -1 when the "userid" extra is missing, and that -1 is sent to the
            // server as is.
            userId = intent.getIntExtra("userid",-1);
            titleTips = intent.getStringExtra("titleTips");
            initView();
        }
    }

    private void initView() {
        titleView = (CustomTitleView)findViewById(R.id.custom_title);
        titleView.setOnBtnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.donation_records_personal);
        // BOTH enables pull-down and pull-up, which drive onPullDownToRefresh and
        // onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new DonationListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        titles = (TextView)findViewById(R.id.titleTips);
        titles.setText(titleTips);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the screen; clearing first keeps the reload of page 1 from
        // duplicating rows that are already listed.
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    private void prepareData(int curPage) {

        // The page number is sent as a string. Results are appended, never replaced, so callers
        // clear the list first when they want a fresh start.
        HttpRequestUtil.getDonationListPersonal(String.valueOf(curPage), userId, new HttpResultListener() {

            @Override
            public void onSuccess(String msg) {
                // Called first in both callbacks so the refresh indicator stops whether or not
                // parsing succeeds.
                pullToRefreshListView.onRefreshComplete();
                Log.e("devlog", "msg " + msg);
                try {
                    JSONObject jobj = new JSONObject(msg);
                    JSONObject models = jobj.getJSONObject("models");
                    JSONObject pageObj = models.getJSONObject("page");

                    total =  pageObj.getInt("totalPage");
                    currentPage = pageObj.getInt("curPage");
                    JSONArray donationList = models.getJSONArray("donationList");

                    // Each entry must have amount, gmtCreate, payer and content. If the third
                    // entry lacks "payer", the first two are already in the list, the exception
                    // skips the rest, and the catch shows what was added.
                    for (int i = 0; i < donationList.length(); i++) {
                        DonationBean donation = new DonationBean();
                        JSONObject temp = (JSONObject)donationList.get(i);
                        donation.setAmount(temp.getInt("amount"));
                        donation.setGmtCreate(temp.getLong("gmtCreate"));
                        donation.setPayer(temp.getString("payer"));
                        donation.setContent(temp.getString("content"));
                        list.add(donation);
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Refreshes even on failure so that entries appended before the exception are
                    // displayed.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(DonationDetailsActivity.this, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On a network failure the list and the page counters are left as they were, and
                // no message is shown.
                pullToRefreshListView.onRefreshComplete();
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Same reset as onStart: clear, redraw empty, then load page 1.
        list.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Stops once the last reported page reaches totalPage. With curPage 3 of totalPage 3 it
        // shows "no more data"; with curPage 2 it requests page 3.
        if(currentPage >= total) {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(DonationDetailsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            prepareData(currentPage+1);
        }
    }
}
