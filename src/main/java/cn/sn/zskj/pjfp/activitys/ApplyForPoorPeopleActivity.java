/*
 * Lets a user fill in or review a poverty-aid application split across two tab fragments, then
 * sends it to the server. The launching intent's "isConfirm" extra picks the mode: entry mode
 * starts an editable blank form, while confirm mode starts read-only and loads the user's saved
 * record. Both fragments register through setOnHostActivityUIUpdateListener and are told of each
 * mode change that updateUI makes. On submit, the two fragments' inputs are merged into one
 * object, serialized with Gson and posted. A successful post opens the success screen and finishes
 * this screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.PovertyObj;
import cn.sn.zskj.pjfp.fragments.ApplyForPoorFragment0;
import cn.sn.zskj.pjfp.fragments.ApplyForPoorFragment1;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForPoorPeopleActivity extends AppCompatActivity implements CustomTitleView.OnBtnClickListener,
RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "ApplyForPoorPeopleActivity";

    /**
     * 当前UI的状态：0-录入信息；1-修改信息；2-确认信息
     */
    public static final int UI_STATUS_ADD = 0; //默认0
    public static final int UI_STATUS_EDITABLE = 1;
    public static final int UI_STATUS_UNEDITABLE = 2;
    /**
     * Holds one of the three UI_STATUS values. Every caller sets it before calling updateUI, and
     * it is the value passed on to the fragments.
     */
    public int mCurrentUiStatus;

    /**
     * Filled by the fragments when they register. Each listener is called once per updateUI call,
     * in the order it was registered.
     */
    private List<OnHostActivityUIUpdateListener> mUIUpdateListeners = new ArrayList<>();

    /*是否为信息确认模式*/
    private boolean mIsConfirm;

    /**
     * Implemented by the tab fragments so they can switch their inputs between editable and
     * read-only when the host's mode changes.
     */
    public interface OnHostActivityUIUpdateListener{
        void onHostActivityUIUpdate(int uiStatus);
    }

    /**
     * Cancellable spinner that is shown before each network call and dismissed in both callbacks
     * of that call.
     */
    private KProgressHUD hud;

    /**
     * Set only when the server query succeeds, so it stays null in entry mode. getInputDatas reads
     * its id to decide whether the post updates an existing record.
     */
    private PovertyObj mPovertyObj;//从服务器获取的贫困户信息

    private CustomTitleView mTitleView;
    private TextView mBtnChange;
    private Button mBtnSubmit;
    private RadioGroup mRadioGroup;

    private FragmentManager mFragManager;
    /**
     * Reassigned on every tab switch. A transaction can be committed only once, so a new one is
     * begun each time.
     */
    private FragmentTransaction mTransaction;
    private ApplyForPoorFragment0 mFragment0;
    private ApplyForPoorFragment1 mFragment1;

    private int mCheckStatus = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_poor_people);
        initViews();
        initDatas();
    }

    private void initViews() {
        mBtnChange = (TextView) findViewById(R.id.btn_change);
        mBtnChange.setOnClickListener(this);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTitleView.setOnBtnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mRadioGroup.setOnCheckedChangeListener(this);

        /*Loading*/
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("请稍候...");

        // Both fragments must exist before the default tab is checked below. Checking it fires
        // onCheckedChanged, which adds mFragment0 to the container.
        mFragManager = getFragmentManager();
        mFragment0 = ApplyForPoorFragment0.newInstance(this);
        mFragment1 = ApplyForPoorFragment1.newInstance(this);

        //默认选中RB0
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_tab0)).setChecked(true);
    }

    private void initDatas() {
        // Runs after initViews, so the first tab is already showing when the mode is applied.
        Intent intent = getIntent();

        mIsConfirm = intent.getBooleanExtra("isConfirm", false);
        if (mIsConfirm) {
            /*初始化UI状态*/
            mCurrentUiStatus = UI_STATUS_UNEDITABLE;
            mTitleView.setTitleName(getString(R.string.info_confirm));
            // updateUI makes the change button visible for this status. The next line hides it
            // again until the query result decides which buttons to show.
            updateUI(mCurrentUiStatus);
            mBtnChange.setVisibility(View.GONE);

            queryPoorPeopleInfo();
        } else {
            /*初始化UI状态*/
            mCurrentUiStatus = UI_STATUS_ADD;
            updateUI(mCurrentUiStatus);
        }
    }

    /**
     * Sets the title and the visibility of the submit and change buttons for the given status,
     * then notifies every registered fragment. In entry mode the right-hand title text is cleared.
     * The other modes leave it as it is, because the query result fills it with the validation
     * state.
     */
    private void updateUI(int uiStatus) {
        switch (uiStatus) {
            case UI_STATUS_ADD: //录入
                mTitleView.setTitleName(getString(R.string.apply_special_help));
                mBtnSubmit.setVisibility(View.VISIBLE);
                mBtnChange.setVisibility(View.GONE);
                mTitleView.setTextRight("");

                break;
            case UI_STATUS_EDITABLE: //修改
                mTitleView.setTitleName(getString(R.string.info_confirm));
                mBtnSubmit.setVisibility(View.VISIBLE);
                mBtnChange.setVisibility(View.VISIBLE);
                break;
            case UI_STATUS_UNEDITABLE: //确认
                mTitleView.setTitleName(getString(R.string.info_confirm));
                mBtnSubmit.setVisibility(View.GONE);
                mBtnChange.setVisibility(View.VISIBLE);
                break;
        }

        if (mUIUpdateListeners.size() != 0){
            for (OnHostActivityUIUpdateListener listener : mUIUpdateListeners) {
                listener.onHostActivityUIUpdate(mCurrentUiStatus);
            }
        }
    }

    /**
     * 注册UI状态更新监听
     * @param listener
     */
    public void setOnHostActivityUIUpdateListener(OnHostActivityUIUpdateListener listener){
        mUIUpdateListeners.add(listener);
    }

    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The two radio buttons act as tabs. Any other id is ignored.
        switch (checkedId) {
            case R.id.rb_tab0:
                Log.d(TAG, "CHECK rb_helped");
                changeTab(0);
                break;
            case R.id.rb_tab1:
                changeTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * Recreates a fragment only if its field is null, so the same instance is reused on later
     * switches.
     */
    private void changeTab(int tabNum) {
        switch (tabNum) {
            case 0:
                if (mFragment0 == null) mFragment0 = ApplyForPoorFragment0.newInstance(this);
                switch2Fragment(mFragment0, "tab0");
                break;
            case 1:
                if (mFragment1 == null) mFragment1 = ApplyForPoorFragment1.newInstance(this);
                switch2Fragment(mFragment1, "tab1");
                break;
        }
    }

    /**
     * Hides every fragment found under "tab0" or "tab1", then shows the one whose tag matches. If
     * no fragment has that tag yet, it adds the given fragment to the container under that tag
     * instead. For example, the first switch to tab 1 hides tab0 and adds mFragment1 as "tab1".
     * Switching back finds "tab0" and only shows it again.
     */
    private void switch2Fragment(Fragment frag, String tag) {
        mTransaction = mFragManager.beginTransaction();

        // Hide all fragments.
        Fragment f1 = mFragManager.findFragmentByTag("tab0");
        if (f1 != null && f1.isAdded()) mTransaction.hide(f1);
        Fragment f2 = mFragManager.findFragmentByTag("tab1");
        if (f2 != null && f2.isAdded()) mTransaction.hide(f2);

        // Show or add frag.
        Fragment frag2show = mFragManager.findFragmentByTag(tag);
        if (frag2show == null) {
            Log.d(TAG, "frag2show==null");
            Log.d(TAG, "frag.isAdded()=" + frag.isAdded());
            mTransaction.add(R.id.frag_container, frag, tag);
        } else {
            mTransaction.show(frag2show);
        }

        mTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                // Turns the read-only confirm view into an editable one, which brings back the
                // submit button.
                mCurrentUiStatus = UI_STATUS_EDITABLE;
                updateUI(mCurrentUiStatus); //切换到修改状态
                break;

            case R.id.btn_submit:
                //提交信息
                PovertyObj povertyObj = getInputDatas();
                if (povertyObj != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(povertyObj);
                    Log.d(TAG, "btn_submit: json=" + json);
                    // Entry mode sends true, which marks the post as a first submission. Confirm
                    // mode sends false, which marks it as an update.
                    submitPoorPeopleInfo(!mIsConfirm, json);
                }

                break;
        }
    }

    /**
     * [测试用] 准备需要提交的数据
     */
    private void prepareSubmitDatas(){
        Toast.makeText(ApplyForPoorPeopleActivity.this, "提交信息", Toast.LENGTH_SHORT).show();

        //测试
        PovertyObj povertyObj = new PovertyObj();
        povertyObj.address = "示例大厦";
        povertyObj.age = 50;
        povertyObj.area = "示例镇示例村";
        povertyObj.areaPath = "1,2";
        povertyObj.bankCode = "6200000000000000";
        povertyObj.cardCode = "110101199001010011";
        povertyObj.connect = "13800000001";
        povertyObj.currentReason = "谁能比我惨！";
        povertyObj.id = 4770;
        povertyObj.images = "http://203.0.113.38:8084/image/20170523/20170523151039_419.jpg";
        povertyObj.intro = "<p>这是一个大山深处的人家<img src=\"http://image.example:80/image/ue/image/201705/f0eb6ff2-98b2-44be-aab4-64752c6edf95.jpg\" title=\"null\"/></p>";
        povertyObj.low = 1;
        povertyObj.name = "张三";
        povertyObj.personCount = 2;
        povertyObj.reason = "";
        povertyObj.remark = "这是备注";
        povertyObj.requirement = "助学帮扶";
        povertyObj.sex = 2;
        povertyObj.state = 0;
        povertyObj.town = 0;
        povertyObj.userId = SpUtils.getInstance(ApplyForPoorPeopleActivity.this).getUserId();
        povertyObj.valiState = 1;
        povertyObj.village = 1;
        povertyObj.yearAmount = 1000L;

        // PovertyObjPerson is an inner class, so each household member must be created through a
        // PovertyObj instance.
        PovertyObj.PovertyObjPerson povertyObjPerson1 = povertyObj.new PovertyObjPerson();
        povertyObjPerson1.age = 18;
        povertyObjPerson1.connect = "13800000002";
        povertyObjPerson1.laboured = 0;
        povertyObjPerson1.name = "李四";
        povertyObjPerson1.others = "";
        povertyObjPerson1.relation = "女儿";
        povertyObjPerson1.remark = "女儿 备注";
        povertyObjPerson1.sex = 1;

        PovertyObj.PovertyObjPerson povertyObjPerson2 = povertyObj.new PovertyObjPerson();
        povertyObjPerson2.age = 10;
        povertyObjPerson2.connect = "13800000002";
        povertyObjPerson2.laboured = 0;
        povertyObjPerson2.name = "王五";
        povertyObjPerson2.others = "";
        povertyObjPerson2.relation = "儿子";
        povertyObjPerson2.remark = "儿子备注";
        povertyObjPerson2.sex = 2;

        ArrayList<PovertyObj.PovertyObjPerson> povertyObjPersonList = new ArrayList<>();
        povertyObjPersonList.add(povertyObjPerson1);
        povertyObjPersonList.add(povertyObjPerson2);

        povertyObj.povertyObjPersonList = povertyObjPersonList;

        Gson gson = new Gson();
        String json = gson.toJson(povertyObj);
        Log.d(TAG, "submitPoorPeopleInfo: json=" + json);

        mPovertyObj = povertyObj;
    }

    /**
     * 提交贫困户信息到服务器
     */
    private void submitPoorPeopleInfo(boolean isFirstPostInfo, String json) {
        hud.show();
        HttpRequestUtil.submitPoorPeopleInfo(isFirstPostInfo, json, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // The spinner is dismissed first in every callback branch, so it never stays on
                // screen after a reply or a failure.
                if (hud != null && hud.isShowing()) hud.dismiss();
                Log.d(TAG, "submitPoorPeopleInfo _onSuccess: " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray errorMsg = jsonObject.getJSONArray("errorMsg");
                    if (errorMsg.length() == 0) { //无错误
                        //保存用户类型
                        SpUtils.getInstance(ApplyForPoorPeopleActivity.this).setUserTyp(3L);
                        //提交成功跳转
                        Intent intent = new Intent(ApplyForPoorPeopleActivity.this, ApplySuccessActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String error = (String) errorMsg.get(0);
                        Toast.makeText(ApplyForPoorPeopleActivity.this, "提交失败！" + error, Toast.LENGTH_SHORT).show();
                        // Only this exact error text sends the user to the login screen. Any other
                        // error just shows the toast.
                        if ("用户未登录".equals(error)) {
                            startActivity(new Intent(ApplyForPoorPeopleActivity.this, LoginActivity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ApplyForPoorPeopleActivity.this, "提交失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (hud != null && hud.isShowing()) hud.dismiss();
                Log.d(TAG, "submitPoorPeopleInfo _onFailure: " + msg);
                Toast.makeText(ApplyForPoorPeopleActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 从服务器查询贫困户信息
     */
    private void queryPoorPeopleInfo() {
        hud.show();
        long userId = SpUtils.getInstance(ApplyForPoorPeopleActivity.this).getUserId();
        HttpRequestUtil.queryPoorPeopleInfo(userId, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                if (hud != null && hud.isShowing()) hud.dismiss();
                Log.d(TAG, "queryPoorPeopleInfo onSuccess: " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray errorMsg = jsonObject.getJSONArray("errorMsg");
                    // "models" is read before errorMsg is checked. A reply that has errors but no
                    // "models" object therefore ends in the server-exception branch instead of
                    // showing its own error text.
                    JSONObject models = jsonObject.getJSONObject("models");
                    if (errorMsg.length() == 0) {
                        JSONObject povertyObjVO = models.getJSONObject("povertyObjVO");
                        Log.d(TAG, "onSuccess: povertyObjStr =" + povertyObjVO.toString());

                        Gson gson = new Gson();
                        mPovertyObj = gson.fromJson(povertyObjVO.toString(), PovertyObj.class);

                        //根据valiState显示按钮
                        switch (mPovertyObj.valiState){
                            case 1:
                                mBtnChange.setVisibility(View.GONE);
                                mBtnSubmit.setVisibility(View.GONE);
                                break;
                            case 2:
                                mBtnChange.setVisibility(View.VISIBLE);
                                mBtnSubmit.setVisibility(View.GONE);
                                break;
                            case 3:
                                mBtnChange.setVisibility(View.GONE);
                                mBtnSubmit.setVisibility(View.GONE);
                                break;
                        }

                        mTitleView.setTextRight(mPovertyObj.getValiStateStr());

                        Log.d(TAG, "onSuccess: povertyObj.intro=" + mPovertyObj.intro);
                        //更新Fragment界面
                        mFragment0.setDatas(mPovertyObj);
                        mFragment1.setDatas(mPovertyObj);

                    } else {
                        String error = (String) errorMsg.get(0);
                        Toast.makeText(ApplyForPoorPeopleActivity.this, "获取信息失败！" + error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ApplyForPoorPeopleActivity.this, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (hud != null && hud.isShowing()) hud.dismiss();
                Log.d(TAG, "queryPoorPeopleInfo _onFailure: " + msg);
                Toast.makeText(ApplyForPoorPeopleActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取输入的数据
     * @return
     */
    private PovertyObj getInputDatas() {
        PovertyObj povertyObj = null;

        PovertyObj inputFrag0 = mFragment0.getInputDatas();
        if (inputFrag0 == null){
            return povertyObj;
        }

        PovertyObj inputFrag1 = mFragment1.getInputDatas();
        if (inputFrag1 == null){
            return povertyObj;
        }

        povertyObj = new PovertyObj();

        povertyObj.address = inputFrag0.address;
        povertyObj.age = inputFrag0.age;
        povertyObj.area = inputFrag0.area;
        povertyObj.areaPath = inputFrag0.areaPath;
        povertyObj.bankCode = inputFrag0.bankCode;
        povertyObj.cardCode = inputFrag0.cardCode;
        povertyObj.connect = inputFrag0.connect;
        povertyObj.currentReason = inputFrag1.currentReason;
        povertyObj.id = mPovertyObj != null? mPovertyObj.id: 0;
        povertyObj.images = inputFrag0.images;
        povertyObj.intro = inputFrag0.intro;
        povertyObj.low = inputFrag1.low;
        povertyObj.name = inputFrag0.name;
        povertyObj.personCount = inputFrag1.personCount;
        povertyObj.reason = "";
        povertyObj.remark = inputFrag1.remark;
        povertyObj.requirement = inputFrag1.requirement;
        povertyObj.sex = inputFrag0.sex;
        povertyObj.state = 0;
        povertyObj.town = inputFrag0.town;
        povertyObj.userId = SpUtils.getInstance(ApplyForPoorPeopleActivity.this).getUserId();
        povertyObj.valiState = 2;
        povertyObj.village = inputFrag0.village;
        povertyObj.yearAmount = inputFrag1.yearAmount;

        povertyObj.povertyObjPersonList = inputFrag1.povertyObjPersonList;

        return povertyObj;
    }

    /**
     * 切换到第二页
     */
    public void go2page2() {
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_tab1)).setChecked(true);
    }
}
