/*
 * Form for applying for help for one poverty record: the user picks a help category from a bottom
 * dialog, writes a reason and submits. The povertyId comes from the launching intent. The category
 * list is fetched from the server on the first tap and kept in mHelpTypes, and picking an item
 * stores its id in mAreaId. Submitting checks the category and reason and sends them with the
 * stored user id; on success it opens ApplySuccessActivity and closes this screen. A shared
 * progress indicator is shown during each request and dismissed in every callback.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.BottomListDialogItemBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.BottomListDialog;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpPlanActivity extends AppCompatActivity implements View.OnClickListener
, CustomTitleView.OnBtnClickListener{
    private static final String TAG = "HelpPlanActivity";
    private CustomTitleView mTitleView;
    private TextView mTvHelpPlan;
    private EditText mEtReason;
    /**
     * Filled by getHelpType and then reused, so later taps open the dialog without a request;
     * positions in it match dialog positions.
     */
    private List<BottomListDialogItemBean> mHelpTypes = new ArrayList<>();
    private String mPovertyId;
    /**
     * Null until a category is picked, which makes checkInputValid reject the form; holds the
     * picked item's id as text.
     */
    private String mAreaId;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_plan);
        initViews();
        initDatas();
    }

    private void initDatas() {
        mPovertyId = getIntent().getStringExtra("povertyId");
    }

    private void initViews() {
        findViewById(R.id.btn_help_plan).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTvHelpPlan = (TextView) findViewById(R.id.tv_help_plan);
        mEtReason = (EditText) findViewById(R.id.et_help_reason);
        mTitleView.setOnBtnClickListener(this);
        // Cancellable, so the user can dismiss it while a request is still running; the callbacks
        // check isShowing before dismissing.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("请稍候...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                //提交申请
                applyCoupleHelp();
                break;
            case R.id.btn_help_plan:
                //帮扶计划类别选择框
                if(mHelpTypes.size()==0){
                    getHelpType();
                }else{
                    showHelpTypeDialog();
                }
                break;
        }
    }

    /**
     * Checks in order and toasts only the first problem: category missing, reason empty, then
     * reason length outside 10 to 1000 inclusive. A 9-character reason fails, 10 and 1000 pass,
     * and 1001 fails; length counts Java chars of the trimmed text.
     */
    private boolean checkInputValid(String areaId, String reason) {
        if(TextUtils.isEmpty(areaId)){
            //帮扶方式未填
            Toast.makeText(this,R.string.pls_choose_help_ways,Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(reason)){
            //帮扶内容未填
            Toast.makeText(this,R.string.pls_write_help_content,Toast.LENGTH_SHORT).show();
            return false;
        }
        if(reason.length()<10 || reason.length()>1000){
            Toast.makeText(this,R.string.help_content_must_10_1000_words,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void applyCoupleHelp() {
        String areaId = mAreaId;
        String povertyId = mPovertyId;
        String reason = mEtReason.getText().toString().trim();
        // Concatenation turns the stored user id into a string whatever its type.
        String userId = ""+SpUtils.getInstance(this).getUserId();
        // Validation runs before the progress indicator, so invalid input only produces a toast.
        if (!checkInputValid(areaId, reason)) {
            return;
        }
        hud.show();
        HttpRequestUtil.applyCoupleHelp(areaId, povertyId, reason, userId, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                Log.d(TAG, "applyCoupleHelp_onSuccess: " + msg);

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray errorCodes = jsonObject.getJSONArray("errorCodes");
                    // An empty errorCodes array means success; any entry means rejection. A reply
                    // that can't be read is reported as a server fault.
                    if (errorCodes.length() == 0) {
                        //申请成功
                        startActivity(new Intent(HelpPlanActivity.this,ApplySuccessActivity.class));
                        // Finishing after starting the success screen means back does not return
                        // to the submitted form.
                        finish();
                    }else{
                        Toast.makeText(HelpPlanActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(HelpPlanActivity.this,"提交失败，服务器异常！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                Log.d(TAG, "applyCoupleHelp_onFailure: " + msg);
                // A network failure keeps the form and its input, so the user can submit again.
                Toast.makeText(HelpPlanActivity.this,R.string.connetiedfailed_checknet,Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void getHelpType() {
        hud.show();
        HttpRequestUtil.getHelpType(new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                Log.d(TAG, "getHelpType_onSuccess: " + msg);

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray errorCodes = jsonObject.getJSONArray("errorCodes");
                    // Categories are read only when errorCodes is empty; a non-empty array or a
                    // parse error ends with just the indicator dismissed.
                    if (errorCodes.length() == 0) {
                        JSONObject models = jsonObject.getJSONObject("models");
                        JSONArray categoryList = models.getJSONArray("categoryList");
                        // Cleared first so a repeated fetch replaces the categories rather than
                        // duplicating them.
                        mHelpTypes.clear();
                        for (int i = 0 ; i < categoryList.length() ; i++){
                            JSONObject item = (JSONObject) categoryList.get(i);
                            int id = item.getInt("id");
                            String name = item.getString("name");
                            Log.d(TAG, "getHelpType_id: "+id+",name:"+name);
                            BottomListDialogItemBean itemBean = new BottomListDialogItemBean();
                            itemBean.id = id;
                            itemBean.name = name;
                            mHelpTypes.add(itemBean);
                        }
                        showHelpTypeDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                Log.d(TAG, "onFailure: " + msg);
                Toast.makeText(HelpPlanActivity.this,R.string.connetiedfailed_checknet,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows mHelpTypes as it is now. The tapped position indexes the same list, setting the label
     * text and the mAreaId used by the next submit.
     */
    private void showHelpTypeDialog() {
        BottomListDialog.show(this, mHelpTypes, new BottomListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Log.d(TAG, "onItemClick: pos=" + pos);
                BottomListDialogItemBean itemBean = mHelpTypes.get(pos);
                mTvHelpPlan.setText(itemBean.name);
                mAreaId = ""+itemBean.id;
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
}
