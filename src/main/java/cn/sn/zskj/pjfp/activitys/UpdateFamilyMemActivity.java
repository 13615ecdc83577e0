/*
 * Edits one household member for the screen that started it and returns the result with setResult.
 * initDatas reads IS_ADD_MEM, which defaults to true, and the FAMILY_MEM_BEAN extra. updateUI then
 * either starts a blank member for adding or fills the form from the member passed in and shows
 * the delete button. Sex and labour fields change only through BottomDialog choices. Confirm
 * checks the texts, writes them into the member as numeric codes and returns it with
 * RESULT_CODE_CONFIRM, while delete returns RESULT_CODE_DELETE; both send back the starting Intent
 * as result data.
 */
package cn.sn.zskj.pjfp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.PovertyObj;
import cn.sn.zskj.pjfp.views.BottomDialog;
import cn.sn.zskj.pjfp.views.CustomTitleView;

/**
 * 修改家庭成员
 * 点击添加家庭成员按钮-->进入到此页面，点击编辑家庭成员按钮-->进入到此页面
 *
 */
public class UpdateFamilyMemActivity extends AppCompatActivity implements View.OnClickListener, CustomTitleView.OnBtnClickListener {
	//startActivityForResult用到的参数
	public static final String FAMILY_MEM_BEAN = "family_mem_bean";
	/**
	 * Same value as Activity.RESULT_OK (-1), so a caller tells delete from confirm by comparing
	 * the code with these constants.
	 */
	public static final int RESULT_CODE_DELETE = -1;
	public static final String FAMILY_MEM_BEAN_POS = "family_mem_bean_pos";
	public static final String IS_ADD_MEM = "isAddMem";
	public static final int RESULT_CODE_CONFIRM = 100;

	private CustomTitleView mTitleView;//标题栏
	private EditText mEtName;//姓名
	private EditText mEtAge;//年龄
	private TextView mTvSex;//性别
	private EditText mEtRelation;//与户主关系
	private TextView mEtContactTel;//联系方式
	private TextView mTvCanWork;//是否有劳动力
	private EditText mEtRemark;//备注
	private Button mBtnDelete;//删除按钮

	/**
	 * In add mode this becomes a fresh member; in edit mode it is the object read from the Intent,
	 * which OnRightBtnClick changes and sends back.
	 */
	private PovertyObj.PovertyObjPerson mFamilyMemBean;//家庭成员实体类


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_family_mem);
		initViews();
		initDatas();
	}

	private void initViews() {
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtAge = (EditText) findViewById(R.id.et_age);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mEtRelation = (EditText) findViewById(R.id.et_relation);
		mEtContactTel = (TextView) findViewById(R.id.et_contact_tel);
		mTvCanWork = (TextView) findViewById(R.id.tv_if_can_work);
		mEtRemark = (EditText) findViewById(R.id.et_remark_optional);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);

		mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
		mTitleView.setTextRight(getString(R.string.confirm));
		mTitleView.setOnBtnClickListener(this);

		mTvSex.setOnClickListener(this);
		mTvCanWork.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);

	}

	private void initDatas() {
		Intent intent = getIntent();
		// A missing extra means add mode.
		boolean isAddMem = intent.getBooleanExtra(IS_ADD_MEM, true);
		// Read before updateUI, which replaces it with a new member when adding.
		mFamilyMemBean = (PovertyObj.PovertyObjPerson) intent.getSerializableExtra(FAMILY_MEM_BEAN);

		updateUI(isAddMem);
	}

	/**
	 * 根据是否是添加成员刷新UI
	 *
	 * @param isAddMem 是否是添加成员
	 */
	private void updateUI(boolean isAddMem) {
		if (isAddMem) {
			mTitleView.setTitleName(getString(R.string.add_family_mem));
			mBtnDelete.setVisibility(View.GONE);
			// PovertyObjPerson is an inner class, so a PovertyObj instance has to be built before
			// the member can be created.
			mFamilyMemBean = new PovertyObj().new PovertyObjPerson();
		} else {//编辑家庭成员显示数据
			mTitleView.setTitleName(getString(R.string.edit_family_mem));
			mBtnDelete.setVisibility(View.VISIBLE);
			// With no member passed in, edit mode keeps the form empty.
			if (mFamilyMemBean != null) {
				mEtName.setText(mFamilyMemBean.name);
				// Adding "" turns the numeric age into text, e.g. 42 becomes "42".
				mEtAge.setText(mFamilyMemBean.age + "");
				mTvSex.setText(mFamilyMemBean.getSexStr());
				mEtRelation.setText(mFamilyMemBean.relation);
				mEtContactTel.setText(mFamilyMemBean.connect);
				mTvCanWork.setText(mFamilyMemBean.getLabouredStr());
				mEtRemark.setText(mFamilyMemBean.remark);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sex: {//选择性别：男、女
				showSexDialog();
				break;
			}
			case R.id.tv_if_can_work: {//是否有劳动力：是、否
				showCanWorkDialog();
				break;
			}
			case R.id.btn_delete: {//删除按钮
				// The unchanged starting Intent is returned, so the caller gets back exactly the
				// extras it sent, with none of the form's edits.
				Intent data = getIntent();
				setResult(RESULT_CODE_DELETE, data);
				finish();
				break;
			}
		}
	}

	/**
	 * 选择性别
	 */
	private void showSexDialog() {
		// Only the first two option labels are given; position 0 sets the first label and position
		// 1 the second.
		BottomDialog.show(this, getString(R.string.man), getString(R.string.woman), null, null, null, null, new BottomDialog.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				switch (position) {
					case 0: {//点击男
						mTvSex.setText(getString(R.string.man));
						break;
					}
					case 1: {//点击女
						mTvSex.setText(getString(R.string.woman));
						break;
					}
				}
			}
		});
	}

	/**
	 * 选择是否有劳动力
	 */
	private void showCanWorkDialog() {
		// Same two-choice pattern as the sex dialog: position 0 writes the yes label and position
		// 1 the no label.
		BottomDialog.show(this, getString(R.string.yes), getString(R.string.no), null, null, null, null, new BottomDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
					case 0: {//点击是
						mTvCanWork.setText(getString(R.string.yes));
						break;
					}
					case 1: {//点击否
						mTvCanWork.setText(getString(R.string.no));
						break;
					}
				}
			}
		});
	}

	@Override
	public void OnLeftBtnClick() {
		finish();
	}

	/**
	 * 确定按钮
	 */
	@Override
	public void OnRightBtnClick() {
		// Result data goes back on the starting Intent, so the caller's extras stay and
		// FAMILY_MEM_BEAN is overwritten with the edited member.
		Intent data = getIntent();
		String name = mEtName.getText().toString().trim();
		String age = mEtAge.getText().toString().trim();
		String sex = mTvSex.getText().toString().trim();
		String relation = mEtRelation.getText().toString().trim();
		String connect = mEtContactTel.getText().toString().trim();
		String laboured = mTvCanWork.getText().toString().trim();
		String remark = mEtRemark.getText().toString().trim();

		// When a check fails, one toast has already been shown and the screen stays open with
		// nothing saved.
		boolean isInputValid = checkInputValid(name, age, sex, relation, connect, laboured, remark);
		if (isInputValid) {
			mFamilyMemBean.name = name;
			// Integer.valueOf needs age as plain decimal text such as "42"; checkInputValid
			// rejects only empty text.
			mFamilyMemBean.age = Integer.valueOf(age);
			// Text equal to "男" is stored as 2, and any other non-empty text as 1.
			mFamilyMemBean.sex = "男".equals(sex) ? 2 : 1;
			mFamilyMemBean.relation = relation;
			mFamilyMemBean.connect = connect;
			// "是" is stored as 1 and any other text as 0, e.g. "否" gives 0.
			mFamilyMemBean.laboured = "是".equals(laboured) ? 1 : 0;
			mFamilyMemBean.remark = remark;
			data.putExtra(FAMILY_MEM_BEAN, mFamilyMemBean);
			setResult(RESULT_CODE_CONFIRM, data);
			finish();
		}
	}

	/**
	 * 检测输入的内容是否有效
	 *
	 * @param name     姓名
	 * @param age      年龄
	 * @param sex      性别
	 * @param relation 与户主关系
	 * @param connect  联系方式
	 * @param laboured 是否有劳动力
	 * @param remark   备注
	 * @return 返回true表示输入内容有效
	 */
	private boolean checkInputValid(String name, String age, String sex, String relation, String connect, String laboured, String remark) {
		// Fields are checked in form order and only the first empty one is reported; remark is
		// optional and never checked. With both name and age empty, only the name message appears.
		boolean valid = false;
		// The caller passes trimmed text, so a field holding only spaces counts as empty here.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(age)) {
			Toast.makeText(this, "年龄不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(sex)) {
			Toast.makeText(this, "性别不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(relation)) {
			Toast.makeText(this, "关系不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(connect)) {
			Toast.makeText(this, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(laboured)) {
			Toast.makeText(this, "是否有劳动力不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
}
