/*
 * Shows a team's details and its members in a pull-to-refresh list, loaded page by page from the
 * server by group id. The group id comes from the launching intent, and each onStart loads page 1.
 * prepareData records the total page count and appends the page's members to the shared list,
 * unless the page's first member is already there. It then marks that page as loaded and fills the
 * header with the team's details. Pull-down clears the list and reloads page 1, pull-up loads the
 * page after currentPage, and tapping a member opens ProjectDetailActivity with that member's
 * userId.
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
import cn.sn.zskj.pjfp.adapters.GroupMemberAdapter;
import cn.sn.zskj.pjfp.entity.GroupMemberBean;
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
 * 对应列表“社会组织和志愿者协会”组详情
 */
public class GroupDetailActivity extends Activity implements CustomTitleView.OnBtnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "GroupDetailActivity";
    private CustomTitleView titleView;
    private TextView team_name, type, intro, helpArea, requiremrnt, remark;//分别对应：团队名称，团队类型，团队简介，团队服务地域， 团队招募要求，备注

    private List<GroupMemberBean> members = new ArrayList<>();//组成员列表
    private GroupMemberAdapter adapter;
    private ListView listView;
    private PullToRefreshListView pullList;

    /**
     * Stays -1 when the launching intent carries no groupid extra; the value is sent to the server
     * unchanged.
     */
    int groupid = -1;//组id

    /**
     * currentPage is the last page whose members were added and total the page count from the
     * server. Both stay -1 until set.
     */
    private int currentPage = -1;
    private int total = -1;//总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        titleView = (CustomTitleView) findViewById(R.id.custom_title);
        titleView.setOnBtnClickListener(this);
        pullList = (PullToRefreshListView) findViewById(R.id
                .group_member_list);
        // BOTH enables pull-down to reload from the start and pull-up to load the next page.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.setOnRefreshListener(this);
        listView = pullList.getRefreshableView();
        // Needs listView assigned just above, because the header is added straight to it, before
        // the adapter is set.
        initHeaderView();
        adapter = new GroupMemberAdapter(GroupDetailActivity.this, members);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        groupid = getIntent().getIntExtra("groupid", -1);

    }

    private void initHeaderView() {
        View header = View.inflate(this, R.layout.group_detail_listview_header, null);
        team_name = (TextView) header.findViewById(R.id.team_name);
        type = (TextView) header.findViewById(R.id.type);
        intro = (TextView) header.findViewById(R.id.title);
        helpArea = (TextView) header.findViewById(R.id.helpArea);
        requiremrnt = (TextView) header.findViewById(R.id.requiremrnt);
        remark = (TextView) header.findViewById(R.id.remark);
        // Added as not selectable, so tapping the header does not reach onItemClick.
        listView.addHeaderView(header, null, false);
    }

    /**
     * 获取某组内部情况
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from ProjectDetailActivity; the first-member
        // check in prepareData then keeps page 1 from being appended twice.
        prepareData(1);
    }

    @Override
    public void OnLeftBtnClick() {
        this.finish();
    }

    @Override
    public void OnRightBtnClick() {

    }

    /**
     * 准备数据
     *
     * @param page 请求页码
     */
    private void prepareData(final int page) {
        HttpRequestUtil.getGroupDetail(groupid, page,
                new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // The spinner is stopped before parsing, so it ends even when the reply is
                // unusable or reports failure.
                pullList.onRefreshComplete();
                Log.e("happydonkey", "bug " + msg);
                try {
                    JSONObject root = new JSONObject(msg);
                    // When success is false the reply is ignored: the list, the page counters and
                    // the header stay as they were.
                    if (root.getBoolean("success")) {
                        JSONObject models = root.getJSONObject("models");
                        JSONObject pageObject = models.getJSONObject("page");
                        // Updated on every successful reply, including one that later returns
                        // early as a duplicate.
                        total = pageObject.getInt("totalPage");

                        JSONArray groList = models.getJSONArray("groList");
                        for (int i = 0; i < groList.length(); i++) {
                            GroupMemberBean bean = new GroupMemberBean();
                            JSONObject member = (JSONObject) groList.get(i);
                            bean.setName(member.getString("name"));
                            bean.setPhone(member.getString("mobile"));
                            bean.setRole(member.getString("position"));
                            bean.setUserId(member.getInt("userId"));

                            // 第一个成员已在列表中时，视为该页已加载过
                            if (i == 0) {
                                boolean haveSame = false;
                                for (GroupMemberBean b : members) {
                                    if (b.getUserId() == bean.getUserId()) {
                                        haveSame = true;
                                        break;
                                    }
                                }
                                if (haveSame) {
                                    return;
                                }

                            }
                            members.add(bean);
                        }
                        // Set only once the page's members are added, so a failed or repeated
                        // page leaves the next pull-up asking after the last page loaded.
                        currentPage = page;
                        adapter.notifyDataSetChanged();

                        JSONObject team = models.getJSONObject("team");
                        String name = team.getString("name");//团队名称
                        // Any teamType other than 1 is shown as 志愿者协会.
                        String typeText = team.getInt("teamType") == 1 ? "社会组织" : "志愿者协会";//团队类型
                        String introduction = team.getString("intro");//团队简介
                        String helpAreaText = team.getString("helpArea");//团队服务地域
                        String requirementText = team.getString("requiremrnt");//团队招募要求
                        String remarkText = team.getString("remark");//备注

                        team_name.setText(name);//设置团队名称
                        type.setText(typeText);//设置团队类型
                        intro.setText(introduction);//设置团队简介
                        helpArea.setText(helpAreaText);//设置团队服务地域
                        requiremrnt.setText(requirementText);//设置团队招募要求
                        remark.setText(remarkText);//设置备注
                    }
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    Toast.makeText(GroupDetailActivity.this, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String msg) {
                pullList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Log.e("happydonkey", "position  " + position);

        Intent intent = new Intent();
        intent.setClass(this,ProjectDetailActivity.class);
        // position counts the header rows ahead of the members, so subtracting 2 turns the first
        // member row, position 2, into members index 0.
        intent.putExtra("memberId",members.get(position-2).getUserId());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing first matters: otherwise page 1's first member would still be in the list, and
        // prepareData would drop the reply as a duplicate.
        members.clear();
        adapter.notifyDataSetChanged();
        prepareData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Log.d(TAG, "onPullUpToRefresh: currentPage=" + this.currentPage + ",total" + total);
        // Before any page has loaded both are -1, so nothing is requested until a pull-down.
        if (this.currentPage >= total) {
            pullList.onRefreshComplete();
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            // For example, currentPage 1 with total 3 requests page 2; once currentPage reaches 3,
            // the branch above reports that there is no more data.
            prepareData(currentPage + 1);
        }
    }
}
