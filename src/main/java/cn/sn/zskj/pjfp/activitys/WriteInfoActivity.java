/*
 * A form where the signed-in user fills in or reviews personal details and sends them to the
 * server. onCreate binds the views first, then reads the "isConfirm" extra. When it is true, every
 * field is locked and the saved record is fetched; the reply fills the fields, stores the record
 * id in mMainKeyId and sets the title text and buttons from the returned status. The change button
 * unlocks the fields, and submit checks the required fields before posting the form with that id.
 * A spinning dialog shows during each request, and a successful submit stores a new user type and
 * opens the success screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.BottomDialog;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.kaopiz.kprogresshud.KProgressHUD;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteInfoActivity extends AppCompatActivity implements CustomTitleView.OnBtnClickListener, View.OnClickListener {

    private static final String TAG = "WriteInfoActivity";

    private EditText mEtName;
    private EditText mEtPersonalTel;
    private TextView mTvSex;
    private EditText mEtWorkplace;
    private EditText mEtAddr;
    private EditText mEtIdNum;
    private EditText mEtWeixinNum;
    private EditText mEtEmail;
    private EditText mEtBornCountry;
    private EditText mEtCity;
    private Button mBtnSubmit;
    private CustomTitleView mTitleView;
    /**
     * Request code passed to startActivityForResult by choosePic, so the picker's result comes
     * back to onActivityResult with this value.
     */
    public static final int REQUEST_IMAGE = 100;
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_CAMERA_SUCCESS = 1001;
    /**
     * Taken from the launching Intent; it stays false when the extra is absent, which leaves the
     * form editable and skips the server query.
     */
    private boolean mIsConfirm;
    /**
     * Holds the server record id as a string, set only by a successful query. If the screen opens
     * without the confirm extra it stays null, and submitHelperInfo receives that null.
     */
    private String mMainKeyId;
    private TextView mBtnChange;

    // 0：信息提交状态
    public static final int UI_STATUS_WRITE_INFO = 0;
    // 1：信息确认确认状态（此状态所有资料均可编辑）
    public static final int UI_STATUS_CONFIRM_INFO_EDITABLE = 1;
    // 2：信息确认确认状态（此状态所有资料都不可编辑）
    public static final int UI_STATUS_CONFIRM_INFO_UNEDITABLE = 2;

    /**
     * Codes for the "status" value in the server record. queryHelperInfo matches them to choose
     * the title text and which buttons show; a value outside 0 to 3 matches no case and leaves
     * both unchanged.
     */
    private static final int STATUS_NOT_CHECKED = 0;
    private static final int STATUS_CHECK_FAILED = 1;
    private static final int STATUS_CHECK_PASS = 2;
    private static final int STATUS_CHECKING = 3;

    private int mStatus;
    /**
     * Created in initViews and cancellable, so the user can dismiss it while a request is still
     * running. Each callback checks isShowing before dismissing it.
     */
    private KProgressHUD mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_info);
        // initViews must run before initDatas, because initDatas and updateUI call methods on the
        // title view, fields and buttons that initViews looks up.
        initViews();
        initDatas();
    }

    private void initViews() {
        mBtnChange = (TextView) findViewById(R.id.btn_change);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPersonalTel = (EditText) findViewById(R.id.et_personal_tel);
        mEtWorkplace = (EditText) findViewById(R.id.et_workplace);
        mEtAddr = (EditText) findViewById(R.id.et_home_addr);
        mEtIdNum = (EditText) findViewById(R.id.et_id_num);
        mEtWeixinNum = (EditText) findViewById(R.id.et_weixin_num);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtBornCountry = (EditText) findViewById(R.id.et_born_country);
        mEtCity = (EditText) findViewById(R.id.et_live_city);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTitleView.setOnBtnClickListener(this);

        mTvSex.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnChange.setOnClickListener(this);

        mLoading = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("请稍候...");
    }

    private void initDatas() {
        mIsConfirm = getIntent().getBooleanExtra("isConfirm", false);
        if (mIsConfirm){
            mTitleView.setTitleName(getString(R.string.info_confirm));
            // The fields are locked before the query starts, so nothing can be edited while the
            // record loads; the reply may show the buttons again.
            updateUI(WriteInfoActivity.UI_STATUS_CONFIRM_INFO_UNEDITABLE);
            queryHelperInfo();
        }
    }

    /**
     * When enabling, each call requests focus, so the field requested last, the name field, ends
     * up with focus. The sex view is not an EditText and is handled through setClickable by
     * callers.
     */
    private void setAllEditTextsEditable(boolean isEditable) {
        setSingleEditTextEditable(mEtPersonalTel, isEditable);
        setSingleEditTextEditable(mEtIdNum, isEditable);
        setSingleEditTextEditable(mEtWeixinNum, isEditable);
        setSingleEditTextEditable(mEtEmail, isEditable);
        setSingleEditTextEditable(mEtBornCountry, isEditable);
        setSingleEditTextEditable(mEtCity, isEditable);
        setSingleEditTextEditable(mEtWorkplace, isEditable);
        setSingleEditTextEditable(mEtAddr, isEditable);
        setSingleEditTextEditable(mEtName, isEditable);
    }

    /**
     * 根据不同的UI状态更新UI显示
     *
     * @param UIStatus UI状态：
     *                 UI_STATUS_WRITE_INFO:信息提交状态,
     *                 UI_STATUS_CONFIRM_INFO_EDITABLE:信息确认确认状态（此状态所有资料均可编辑）,
     *                 UI_STATUS_CONFIRM_INFO_UNEDITABLE:信息确认确认状态（此状态所有资料都不可编辑）
     */
    private void updateUI(int UIStatus) {
        switch (UIStatus) {
            case UI_STATUS_WRITE_INFO:

                break;
            case UI_STATUS_CONFIRM_INFO_EDITABLE:

                break;
            // Only this state changes the screen; the other two cases leave the views as they are.
            case UI_STATUS_CONFIRM_INFO_UNEDITABLE:
                mTitleView.setTitleName(getString(R.string.info_confirm));
                setAllEditTextsEditable(false);
                mTvSex.setClickable(false);
                // Both buttons are hidden here. queryHelperInfo shows them again only when the
                // status is STATUS_CHECK_FAILED.
                mBtnSubmit.setVisibility(View.GONE);
                mBtnChange.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Enabling turns on touch-mode focus, then focus, then requests focus. Disabling turns both
     * off, so tapping the field neither focuses it nor brings up the keyboard.
     */
    private void setSingleEditTextEditable(EditText editText, boolean isEditable) {
        if (isEditable) {
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            editText.requestFocus();
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    private void queryHelperInfo() {
        mLoading.show();
        // The stored numeric user id becomes a string by joining it with an empty string.
        HttpRequestUtil.queryHelperInfo(SpUtils.getInstance(this).getUserId() + "", new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();

                }
                Log.d(TAG, "queryHelperInfo_onSuccess: " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // An empty "errorCodes" array means success; any entry shows the failure
                    // toast, and the fields keep their text.
                    JSONArray errorCodes = jsonObject.getJSONArray("errorCodes");
                    if (errorCodes.length() == 0) {
                        JSONObject models = jsonObject.getJSONObject("models");
                        JSONObject personVO = models.getJSONObject("personVO");
                        // Keys read with getX throw JSONException when missing, even where the
                        // value is discarded, so one absent key sends the whole reply to the catch
                        // block. This is why the discarded reads below still matter.
                        String address = personVO.getString("address");
                        String cardCode = personVO.getString("cardCode");
                        personVO.getInt("cardType");
                        String city = personVO.getString("city");
                        personVO.getString("companyPhone");
                        String email = personVO.getString("email");
                        personVO.getString("headImage");
                        long id = personVO.getLong("id");
                        // The numeric id is kept as a string because submitHelperInfo sends it as
                        // a string argument.
                        mMainKeyId = id + "";
                        String mobile = personVO.getString("mobile");
                        String name = personVO.getString("name");
                        personVO.getString("otherImage");
                        personVO.getString("remark");
                        int sex = personVO.getInt("sex");
                        mStatus = personVO.getInt("status");
                        personVO.getLong("userId");
                        String weixin = personVO.getString("weixin");

                        // org.json returns the text "null" from getString for a JSON null, so each
                        // value is checked for that text and shown as empty instead. The server's
                        // address goes into the born-country field, which submit sends back as its
                        // first argument. Workplace and home address are not filled from the
                        // reply.
                        mEtBornCountry.setText(("null".equals(address) ? "" : address));
                        mEtIdNum.setText(("null".equals(cardCode) ? "" : cardCode));
                        mEtCity.setText(("null".equals(city) ? "" : city));
                        mEtEmail.setText(("null".equals(email) ? "" : email));
                        mEtPersonalTel.setText(("null".equals(mobile) ? "" : mobile));
                        mEtName.setText(("null".equals(name) ? "" : name));
                        // Code 2 shows 男, code 1 shows 女, and anything else leaves the view empty.
                        // Because isCanBePosted requires a sex, an empty view blocks submitting
                        // until one is picked.
                        mTvSex.setText(sex == 2 ? "男" : (sex == 1 ? "女" : ""));

                        mEtWeixinNum.setText(("null".equals(weixin) ? "" : weixin));

                        // Only a failed check shows the change and submit buttons, so the user can
                        // correct the record. The other known states hide both.
                        switch (mStatus) {
                            case STATUS_NOT_CHECKED:
                                mTitleView.setTextRight(getString(R.string.not_checked));
                                mBtnChange.setVisibility(View.GONE);
                                mBtnSubmit.setVisibility(View.GONE);
                                break;
                            case STATUS_CHECK_FAILED:
                                mTitleView.setTextRight(getString(R.string.check_failed));
                                mBtnChange.setVisibility(View.VISIBLE);
                                mBtnSubmit.setVisibility(View.VISIBLE);
                                break;
                            case STATUS_CHECK_PASS:
                                mTitleView.setTextRight(getString(R.string.check_pass));
                                mBtnChange.setVisibility(View.GONE);
                                mBtnSubmit.setVisibility(View.GONE);
                                break;
                            case STATUS_CHECKING:
                                mTitleView.setTextRight(getString(R.string.checking));
                                mBtnChange.setVisibility(View.GONE);
                                mBtnSubmit.setVisibility(View.GONE);
                                break;
                        }

                    } else {
                        Toast.makeText(WriteInfoActivity.this, "查询失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key ends up here after the dialog was already
                    // dismissed, and any fields set before the failing read keep their new text.
                    Toast.makeText(WriteInfoActivity.this, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.d(TAG, "queryHelperInfo_onFailure: " + msg);
                Toast.makeText(WriteInfoActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void OnLeftBtnClick() {
        // The left title button closes the screen without saving anything.
        finish();
    }

    @Override
    public void OnRightBtnClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                //展示性别选择Dialog
                showSexDialog();
                break;
            case R.id.btn_submit:
                // Submission goes ahead only when all six required fields are non-empty; otherwise
                // a toast asks the user to complete the form.
                if (isCanBePosted()){
                    submitHelperInfo(mMainKeyId);
                }else{
                    Toast.makeText(this, "资料请填写完整后再提交！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_change:
                // Unlocks the fields and the sex picker and shows submit. The change button itself
                // stays visible.
                setAllEditTextsEditable(true);
                mBtnSubmit.setVisibility(View.VISIBLE);
                mTvSex.setClickable(true);
                break;

        }
    }

    private void submitHelperInfo(final String mainKeyId) {
        String inforCountry = mEtBornCountry.getText().toString().trim();
        String idNum = mEtIdNum.getText().toString().trim();
        String inforCity = mEtCity.getText().toString().trim();
        String email = mEtEmail.getText().toString().trim();
        String phoneNum = mEtPersonalTel.getText().toString().trim();
        String name = mEtName.getText().toString().trim();
        // The sex text is turned back into the same codes the query uses: exactly 男 gives "2",
        // exactly 女 gives "1", and any other text gives "0".
        String sex = mTvSex.getText().toString().trim();
        if ("男".equals(sex)) {
            sex = "2";
        } else if ("女".equals(sex)) {
            sex = "1";
        } else {
            sex = "0";
        }
        String userId = SpUtils.getInstance(this).getUserId() + "";
        String weiXinNum = mEtWeixinNum.getText().toString().trim();
        String work = mEtWorkplace.getText().toString().trim();
        String addr = mEtAddr.getText().toString().trim();

        Log.d(TAG, "params:" + inforCountry + "\n" +
                idNum + "\n" +
                inforCity + "\n" +
                email + "\n" +
                phoneNum + "\n" +
                name + "\n" +
                sex + "\n" +
                userId + "\n" +
                weiXinNum + "\n");
        mLoading.show();
        // The arguments are positional. The weixin value appears twice and two slots get empty
        // strings, so check HttpRequestUtil's parameter order before changing or moving anything
        // here.
        HttpRequestUtil.submitHelperInfo(inforCountry, idNum, inforCity, "", email, mainKeyId, phoneNum, name, "", sex, userId, weiXinNum, work, addr, weiXinNum, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.d(TAG, "mainKeyId=" + mainKeyId + ",," + "submitHelperInfo_onSuccess: " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Success here is an empty "errorMsg" array, a different key from the
                    // "errorCodes" array that the query reply is checked with.
                    JSONArray jsonArray = jsonObject.getJSONArray("errorMsg");
                    // 没有错误信息
                    if (jsonArray.length() == 0) {
                        // User type 4 is saved before leaving. finish removes this form from the
                        // back stack, so the back button does not return to it after the success
                        // screen.
                        SpUtils.getInstance(WriteInfoActivity.this).setUserTyp(4L);
                        startActivity(new Intent(WriteInfoActivity.this, ApplySuccessActivity.class));
                        finish();
                    } else {
                        // Only the first message is shown; a non-empty array of messages shows
                        // just the first one.
                        String errorMsg = (String) jsonArray.get(0);
                        Toast.makeText(WriteInfoActivity.this, "提交失败！" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WriteInfoActivity.this, "提交失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.d(TAG, "submitHelperInfo_onFailure: " + msg);
                Toast.makeText(WriteInfoActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * 判断是否可以进行提交操作，姓名、性别、电话、职业、住址、身份证号这六项都不可以为空，不然通知不能提交
     */
    private boolean isCanBePosted(){
        // Each value is trimmed first, so a field holding only spaces counts as empty. Email,
        // weixin, born country and city are optional.
        if (TextUtils.isEmpty(mEtName.getText().toString().trim())
                ||TextUtils.isEmpty(mTvSex.getText().toString().trim())
                ||TextUtils.isEmpty(mEtPersonalTel.getText().toString().trim())
                ||TextUtils.isEmpty(mEtWorkplace.getText().toString().trim())
                ||TextUtils.isEmpty(mEtAddr.getText().toString().trim())
                ||TextUtils.isEmpty(mEtIdNum.getText().toString().trim())){
            return false;
        }
        return true;
    }
    private void showSexDialog() {
        // Two options are passed, with the four remaining slots set to null. Position 0 sets the
        // man text, position 1 sets the woman text, and any other position changes nothing.
        BottomDialog.show(this, getString(R.string.man), getString(R.string.woman), null, null, null, null, new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        //男
                        mTvSex.setText(getString(R.string.man));
                        break;
                    case 1:
                        //女
                        mTvSex.setText(getString(R.string.woman));
                        break;
                }
            }
        });
    }

    /**
     * Opens the image selector for one picture, with the camera and video entries hidden. The
     * choice is returned under REQUEST_IMAGE.
     */
    private void choosePic() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", false);
        // 是否显示视频
        intent.putExtra("show_video", false);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }


}
