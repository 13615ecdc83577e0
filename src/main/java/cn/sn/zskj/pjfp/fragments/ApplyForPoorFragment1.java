/*
 * Collects the page's form values in string fields that outlive the views. updateUI sets those
 * fields from the host status and the stored record. showDatas copies them into the views, and
 * readInput copies the views back. getInputDatas then validates them and builds a new PovertyObj.
 * Member edits go to UpdateFamilyMemActivity through startActivityForResult and return in
 * onActivityResult, which reads typed text first so the redraw keeps it.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.ApplyForPoorPeopleActivity;
import cn.sn.zskj.pjfp.activitys.UpdateFamilyMemActivity;
import cn.sn.zskj.pjfp.entity.PovertyObj;
import cn.sn.zskj.pjfp.views.BottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the second page of the application form (family data and members); it must be
 * hosted by ApplyForPoorPeopleActivity, like page 1. The host calls setDatas and getInputDatas
 * even when this tab was never opened, so the input is kept in fields and copied to the views
 * once they exist.
 */
public class ApplyForPoorFragment1 extends Fragment implements View.OnClickListener
        , ApplyForPoorPeopleActivity.OnHostActivityUIUpdateListener {

    /**
     * 添加/编辑家庭成员的请求码
     */
    public static final int REQUEST_UPDATE_FAMILY_MEM = 200;

    private static final String TAG = "ApplyForPoorFragment1";
    /**
     * Every cast to ApplyForPoorPeopleActivity goes through this field, so any other context fails
     * with ClassCastException.
     */
    private Context mContext;

    /**
     * All view fields stay null until onCreateView. showDatas and readInput use mEtCurrentReason
     * as the marker that the views exist.
     */
    private EditText mEtCurrentReason;
    private TextView mTvLow;
    private EditText mEtPersonCount;
    private EditText mEtYearAmount;
    private EditText mEtRequirement;
    private EditText mEtRemark;
    private LinearLayout mLlFamilyMem;
    private TextView mTvAddFamilyMem;

    /**
     * 输入内容（界面未创建时也保存在这里）
     */
    private String mCurrentReason = "";
    private String mLow = "";
    private String mPersonCount = "";
    private String mYearAmount = "";
    private String mRequirement = "";
    private String mRemark = "";
    /**
     * Replaced by a new list, never cleared in place, on reset and on load, and copied again by
     * getInputDatas. Lists handed in or out are therefore never changed by this page.
     */
    private List<PovertyObj.PovertyObjPerson> mFamilyMemList = new ArrayList<>();
    /**
     * Controls the text fields, the tv_low picker, the add button and whether member rows respond
     * to clicks.
     */
    private boolean mIsEditable = true;

    //已有数据（编辑或查看状态）
    private PovertyObj mPovertyObj;

    public static ApplyForPoorFragment1 newInstance(Context context) {
        ApplyForPoorFragment1 fragment = new ApplyForPoorFragment1();
        // Set here so that host calls to setDatas or getInputDatas made before onCreate already
        // have a context.
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates through its no-arg constructor skips newInstance, so
        // this assignment is what restores the context.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apply_for_poor_1, container, false);
        // Must run before initDatas: updateUI ends in showDatas, which does nothing while
        // mEtCurrentReason is still null.
        initViews(rootView);
        initDatas();
        return rootView;
    }

    private void initViews(View rootView) {
        mEtCurrentReason = (EditText) rootView.findViewById(R.id.et_current_reason);
        mTvLow = (TextView) rootView.findViewById(R.id.tv_low);
        mEtPersonCount = (EditText) rootView.findViewById(R.id.et_person_count);
        mEtYearAmount = (EditText) rootView.findViewById(R.id.et_year_amount);
        mEtRequirement = (EditText) rootView.findViewById(R.id.et_requirement);
        mEtRemark = (EditText) rootView.findViewById(R.id.et_remark);
        mLlFamilyMem = (LinearLayout) rootView.findViewById(R.id.ll_family_mem);
        mTvAddFamilyMem = (TextView) rootView.findViewById(R.id.tv_add_family_mem);

        mTvLow.setOnClickListener(this);
        mTvAddFamilyMem.setOnClickListener(this);

        ((ApplyForPoorPeopleActivity) mContext).setOnHostActivityUIUpdateListener(this);
    }

    private void initDatas() {
        //设置有数据与无数据的情况下的样式
        int uiStatus = ((ApplyForPoorPeopleActivity) mContext).mCurrentUiStatus;
        // Reapplied on every view creation. Stored text is reset to blank for status 0, or to
        // mPovertyObj for 1 and 2 when it is set, so text held only in the fields is replaced.
        updateUI(uiStatus);
    }

    /**
     * Status 0 clears every field for a new entry. Status 1 fills the fields from mPovertyObj and
     * keeps them editable, and status 2 fills them read-only; without data, 1 and 2 change nothing.
     */
    private void updateUI(int uiStatus) {
        Log.d(TAG, "updateUI: uiStatus=" + uiStatus);
        switch (uiStatus) {
            case 0: //新建：清空所有输入
                mCurrentReason = "";
                mLow = "";
                mPersonCount = "";
                mYearAmount = "";
                mRequirement = "";
                mRemark = "";
                mFamilyMemList = new ArrayList<>();
                mIsEditable = true;
                break;
            case 1: //显示已有数据，可编辑
            case 2: //显示已有数据，不可编辑
                if (mPovertyObj != null) {
                    mCurrentReason = mPovertyObj.currentReason;
                    mLow = mPovertyObj.getLowStr();
                    // Numbers become text by concatenation: personCount 4 gives "4" and yearAmount
                    // 12000 gives "12000". getInputDatas parses these back.
                    mPersonCount = "" + mPovertyObj.personCount;
                    mYearAmount = "" + mPovertyObj.yearAmount;
                    mRequirement = mPovertyObj.requirement;
                    mRemark = mPovertyObj.remark;
                    // A copy, so adding or deleting members does not change the queried record.
                    mFamilyMemList = mPovertyObj.povertyObjPersonList == null
                            ? new ArrayList<PovertyObj.PovertyObjPerson>()
                            : new ArrayList<>(mPovertyObj.povertyObjPersonList);
                    mIsEditable = uiStatus == 1;
                }
                break;
        }
        // Runs for every status, including unknown ones, for which the fields are redrawn
        // unchanged.
        showDatas();
    }

    /**
     * 把保存的内容显示到界面上（界面未创建时不做处理）
     */
    private void showDatas() {
        if (mEtCurrentReason == null) {
            return;
        }
        mEtCurrentReason.setText(mCurrentReason);
        mTvLow.setText(mLow);
        mEtPersonCount.setText(mPersonCount);
        mEtYearAmount.setText(mYearAmount);
        mEtRequirement.setText(mRequirement);
        mEtRemark.setText(mRemark);
        setAllViewEditable(mIsEditable);
        showFamilyMems();
    }

    /**
     * 家庭成员列表：每个成员一行，可编辑时点击一行进入编辑
     */
    private void showFamilyMems() {
        // Rows are rebuilt from scratch each time, so earlier rows and their click listeners do
        // not pile up.
        mLlFamilyMem.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mFamilyMemList.size(); i++) {
            PovertyObj.PovertyObjPerson person = mFamilyMemList.get(i);
            View item = inflater.inflate(R.layout.item_family_mem, mLlFamilyMem, false);
            ((TextView) item.findViewById(R.id.tv_mem_name)).setText(person.name);
            ((TextView) item.findViewById(R.id.tv_mem_info)).setText(person.getSimpleInfo());
            if (mIsEditable) {
                // Each row captures its own index at draw time. The index stays valid because
                // every list change in onActivityResult is followed by showDatas, which rebuilds
                // the rows.
                final int pos = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editFamilyMem(pos);
                    }
                });
            }
            mLlFamilyMem.addView(item);
        }
    }

    private void setAllViewEditable(boolean isEditable) {
        setSingleEditTextEditable(mEtCurrentReason, isEditable);
        // tv_low is a plain TextView opened by click, so it is locked through clickability rather
        // than focus.
        mTvLow.setClickable(isEditable);
        setSingleEditTextEditable(mEtPersonCount, isEditable);
        setSingleEditTextEditable(mEtYearAmount, isEditable);
        setSingleEditTextEditable(mEtRequirement, isEditable);
        setSingleEditTextEditable(mEtRemark, isEditable);
        mTvAddFamilyMem.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

    private void setSingleEditTextEditable(EditText editText, boolean isEditable) {
        // In Android, setFocusableInTouchMode(true) also makes a view focusable, and
        // setFocusable(false) also clears touch-mode focusability, so each branch leaves both
        // flags consistent. A locked field still shows its text but takes no input.
        if (isEditable) {
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_low:
                showLowDialog();
                break;
            case R.id.tv_add_family_mem:
                Intent intent = new Intent(mContext, UpdateFamilyMemActivity.class);
                intent.putExtra(UpdateFamilyMemActivity.IS_ADD_MEM, true);
                // The fragment's own startActivityForResult routes the reply back to this
                // fragment's onActivityResult under the same request code.
                startActivityForResult(intent, REQUEST_UPDATE_FAMILY_MEM);
                break;
        }
    }

    /**
     * The position travels with the member so the result can replace or remove that exact entry.
     */
    private void editFamilyMem(int pos) {
        Intent intent = new Intent(mContext, UpdateFamilyMemActivity.class);
        intent.putExtra(UpdateFamilyMemActivity.IS_ADD_MEM, false);
        intent.putExtra(UpdateFamilyMemActivity.FAMILY_MEM_BEAN, mFamilyMemList.get(pos));
        intent.putExtra(UpdateFamilyMemActivity.FAMILY_MEM_BEAN_POS, pos);
        startActivityForResult(intent, REQUEST_UPDATE_FAMILY_MEM);
    }

    /**
     * 选择是否低保户：是、否
     */
    private void showLowDialog() {
        BottomDialog.show(mContext, getString(R.string.yes), getString(R.string.no), null, null, null, null,
                new BottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The choice is written straight to mTvLow, not to mLow. readInput picks
                        // it up later, and getInputDatas compares it with R.string.yes. Positions
                        // other than 0 and 1 leave the text unchanged.
                        switch (position) {
                            case 0:
                                mTvLow.setText(getString(R.string.yes));
                                break;
                            case 1:
                                mTvLow.setText(getString(R.string.no));
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * UpdateFamilyMemActivity returns the intent it was started with, so isAddMem and the
     * position come back with the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and replies without an intent are ignored and leave the page
        // untouched.
        if (requestCode != REQUEST_UPDATE_FAMILY_MEM || data == null) {
            return;
        }
        // Typed texts are kept before the page is redrawn.
        readInput();
        // Missing extras default to add and to position -1, so the edit and delete branches skip
        // an unknown position.
        boolean isAddMem = data.getBooleanExtra(UpdateFamilyMemActivity.IS_ADD_MEM, true);
        int pos = data.getIntExtra(UpdateFamilyMemActivity.FAMILY_MEM_BEAN_POS, -1);
        if (resultCode == UpdateFamilyMemActivity.RESULT_CODE_CONFIRM) {
            PovertyObj.PovertyObjPerson person = (PovertyObj.PovertyObjPerson)
                    data.getSerializableExtra(UpdateFamilyMemActivity.FAMILY_MEM_BEAN);
            // An edit for a position outside the list is ignored, e.g. position 3 when only three
            // members exist (indexes 0 to 2).
            if (isAddMem) {
                mFamilyMemList.add(person);
            } else if (pos >= 0 && pos < mFamilyMemList.size()) {
                mFamilyMemList.set(pos, person);
            }
        } else if (resultCode == UpdateFamilyMemActivity.RESULT_CODE_DELETE) {
            // Delete applies only to an existing member; a delete reply flagged as an add changes
            // nothing.
            if (!isAddMem && pos >= 0 && pos < mFamilyMemList.size()) {
                mFamilyMemList.remove(pos);
            }
        }
        // Redraws from the fields that readInput refreshed above, so typed text survives and the
        // rows match the updated list.
        showDatas();
    }

    /**
     * Stores the existing record and redraws for the host's current status.
     */
    public void setDatas(PovertyObj povertyObj) {
        // May run before the views exist. The record is shown later, when onCreateView runs
        // initDatas and reloads it from mPovertyObj.
        mPovertyObj = povertyObj;
        int uiStatus = ((ApplyForPoorPeopleActivity) mContext).mCurrentUiStatus;
        updateUI(uiStatus);
    }

    /**
     * 读取界面上的输入（界面未创建时保留原内容）
     */
    private void readInput() {
        if (mEtCurrentReason == null) {
            return;
        }
        // Trimmed, so text made only of spaces counts as empty in checkInputValid.
        mCurrentReason = mEtCurrentReason.getText().toString().trim();
        mLow = mTvLow.getText().toString().trim();
        mPersonCount = mEtPersonCount.getText().toString().trim();
        mYearAmount = mEtYearAmount.getText().toString().trim();
        mRequirement = mEtRequirement.getText().toString().trim();
        mRemark = mEtRemark.getText().toString().trim();
    }

    /**
     * Returns null when a required field is empty; the first empty field has already been
     * reported by a toast. The remark and the member list may be empty.
     */
    public PovertyObj getInputDatas() {
        PovertyObj povertyObj = null;
        // Runs first so the latest typed text is checked; without views, the stored fields are
        // checked as they are.
        readInput();

        if (checkInputValid(mCurrentReason, mLow, mPersonCount, mYearAmount, mRequirement)) {
            povertyObj = new PovertyObj();
            povertyObj.currentReason = mCurrentReason;
            // 是 gives 1, anything else 0, as in PovertyObj.getLowStr().
            povertyObj.low = mContext.getString(R.string.yes).equals(mLow) ? 1 : 0;
            // personCount must be plain integer text. "4.5", "4人" or a value over 2147483647 makes
            // Integer.valueOf throw NumberFormatException, which this method does not catch.
            povertyObj.personCount = Integer.valueOf(mPersonCount);
            povertyObj.yearAmount = Long.valueOf(mYearAmount);
            povertyObj.requirement = mRequirement;
            povertyObj.remark = mRemark;
            // A copy, so later member edits on this page do not alter the returned object.
            povertyObj.povertyObjPersonList = new ArrayList<>(mFamilyMemList);
        }
        return povertyObj;
    }

    /**
     * Fields are checked in this fixed order and only the first empty one is reported.
     */
    private boolean checkInputValid(String currentReason, String low, String personCount,
                                    String yearAmount, String requirement) {
        boolean isValid = false;

        // For example, if the reason is filled but tv_low is empty, only the 是否低保户 toast appears
        // and false is returned, even when later fields are also empty.
        if (TextUtils.isEmpty(currentReason)) {
            Toast.makeText(mContext, "致贫原因不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(low)) {
            Toast.makeText(mContext, "是否低保户不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(personCount)) {
            Toast.makeText(mContext, "家庭人口不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(yearAmount)) {
            Toast.makeText(mContext, "家庭年收入不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(requirement)) {
            Toast.makeText(mContext, "帮扶需求不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Called by the host when its status changes; redraws the page without clearing mPovertyObj.
     */
    @Override
    public void onHostActivityUIUpdate(int currentUiStatus) {
        Log.d(TAG, "onHostActivityUIUpdate: status=" + currentUiStatus);
        // For status 0, the host's call resets the fields without reading the views first, so
        // typed text is dropped.
        updateUI(currentUiStatus);
    }
}
