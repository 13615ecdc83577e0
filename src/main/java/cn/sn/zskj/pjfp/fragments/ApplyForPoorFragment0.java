/*
 * Collects the first page of a poverty-household application: the householder photo, personal
 * details, town and village, and a life-record picture with text. The host activity's
 * mCurrentUiStatus decides, through updateUI, whether the form is cleared, filled and editable, or
 * filled and read-only, and the host pushes later status changes and records through
 * onHostActivityUIUpdate and setDatas. A picture comes from the camera or a single-image picker,
 * returns in onActivityResult, is compressed on a worker thread and uploaded, and the returned URL
 * is stored in the slot chosen by mIsClickPicCover. Town and village choices are fetched once,
 * cached and shown in a two-level picker. getInputDatas validates every field and returns a
 * PovertyObj, or null when a field is missing.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.ApplyForPoorPeopleActivity;
import cn.sn.zskj.pjfp.entity.PovertyObj;
import cn.sn.zskj.pjfp.entity.TownBean;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.ImageUtil;
import cn.sn.zskj.pjfp.utils.InputMethodUtil;
import cn.sn.zskj.pjfp.views.BottomDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.CameraSuccessActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForPoorFragment0 extends Fragment implements View.OnClickListener
        , ApplyForPoorPeopleActivity.OnHostActivityUIUpdateListener {

    /**
     * 上传图片的请求码
     */
    public static final int REQUEST_IMAGE = 100; //从相册选择图片
    /**
     * A camera capture needs two round trips: the REQUEST_CAMERA result opens
     * CameraSuccessActivity, and its answer comes back under REQUEST_CAMERA_SUCCESS before
     * anything is uploaded.
     */
    public static final int REQUEST_CAMERA = 101;//相机拍照
    public static final int REQUEST_CAMERA_SUCCESS = 1001;

    private static final String TAG = "ApplyForPoorFragment0";
    /**
     * Being static, this is shared by every instance. newInstance sets it from its argument and
     * onCreate replaces it with the attached activity. initViews, initDatas and setDatas cast it
     * to ApplyForPoorPeopleActivity, so by the time the view is created it must be that activity.
     */
    private static Context mContext;

    private ImageView mIvPicCoverAdd;
    private ImageView mIvPicCover;
    private EditText mEtTrueName;
    private EditText mEtAge;
    private TextView mTvSex;
    private EditText mEtContactTel;
    private TextView mTvTown;
    private EditText mEtFamilyAddress;
    private EditText mEtIdNum;
    private EditText mEtBankCard;
    private ImageView mIvLifeRecordAdd;
    private ImageView mIvLifeRecord;
    private EditText mEtLifeRecordText;

    /**
     * 上传图片地址
     */
    private String mPicCoverUrl;
    /**
     * Each URL is either the value returned by an upload or the one copied from mPovertyObj. An
     * empty cover URL fails checkInputValid, and an empty life-record URL makes getIntro return an
     * empty string.
     */
    private String mLifeRecordUrl;
    //当前上传的图片是户主照片还是生活记录图片
    //true：户主照片；false：生活记录图片
    private boolean mIsClickPicCover = true;
    /**
     * Created once in initViews and shown by getTownDatas and compressAndUpload. The box is
     * cancellable by the user, so every callback checks isShowing before dismissing it.
     */
    private KProgressHUD mLoading;

    //相机拍照的临时文件，由FileUtils创建
    private File mTmpCameraFile;

    /**
     * Stores the given context in the static mContext and returns a new fragment with no arguments
     * bundle; onCreate later overwrites mContext with the activity the fragment is attached to.
     */
    public static ApplyForPoorFragment0 newInstance(Context context) {
        mContext = context;
        return new ApplyForPoorFragment0();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking the attached activity here means the later casts to ApplyForPoorPeopleActivity
        // act on the real host, whatever context newInstance received.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apply_for_poor_0, container, false);
        // initViews must run before initDatas, because updateUI writes to the views that initViews
        // looks up.
        initViews(rootView);
        initDatas();
        return rootView;
    }

    private void initViews(View rootView) {
        mIvPicCoverAdd = (ImageView) rootView.findViewById(R.id.iv_pic_cover_add);
        mIvPicCover = (ImageView) rootView.findViewById(R.id.iv_pic_cover);
        mEtTrueName = (EditText) rootView.findViewById(R.id.et_true_name);
        mEtAge = (EditText) rootView.findViewById(R.id.et_age);
        mTvSex = (TextView) rootView.findViewById(R.id.tv_sex);
        mEtContactTel = (EditText) rootView.findViewById(R.id.et_contact_tel);
        mTvTown = (TextView) rootView.findViewById(R.id.tv_town);
        mEtFamilyAddress = (EditText) rootView.findViewById(R.id.et_family_address);
        mEtIdNum = (EditText) rootView.findViewById(R.id.et_id_num);
        mEtBankCard = (EditText) rootView.findViewById(R.id.et_bank_card);
        mIvLifeRecordAdd = (ImageView) rootView.findViewById(R.id.iv_life_record_add);
        mIvLifeRecord = (ImageView) rootView.findViewById(R.id.iv_life_record);
        mEtLifeRecordText = (EditText) rootView.findViewById(R.id.et_life_record_text);

        // The sex and town labels and the four picture views share this fragment as their click
        // listener, and onClick tells them apart by id. The fragment also registers itself with
        // the host below, so the host can push status changes later.
        mIvPicCoverAdd.setOnClickListener(this);
        mIvPicCover.setOnClickListener(this);
        mTvSex.setOnClickListener(this);
        mTvTown.setOnClickListener(this);
        mIvLifeRecordAdd.setOnClickListener(this);
        mIvLifeRecord.setOnClickListener(this);

        //初始化loading框，可多次使用，不用多次创建
        mLoading = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("请稍候...");

        ((ApplyForPoorPeopleActivity) mContext).setOnHostActivityUIUpdateListener(this);
    }

    private void initDatas() {
        //设置有数据与无数据的情况下的样式
        int uiStatus = ((ApplyForPoorPeopleActivity) mContext).mCurrentUiStatus;
        // Applies the status the host already holds when the view is built. In status 1 or 2
        // nothing is filled until setDatas supplies mPovertyObj.
        updateUI(uiStatus);
    }

    /**
     * Status 0 clears every field, the stored picture URLs and the area ids for a new entry.
     * Status 1 fills the fields from mPovertyObj and keeps them editable, and status 2 fills them
     * read-only. Any other value leaves the views untouched.
     */
    private void updateUI(int uiStatus) {
        Log.d(TAG, "updateUI: uiStatus=" + uiStatus);
        switch (uiStatus) {
            case 0: //新建：清空所有输入
                mIvPicCoverAdd.setVisibility(View.VISIBLE);
                mIvPicCover.setVisibility(View.GONE);
                mEtTrueName.setText("");
                mEtAge.setText("");
                mTvSex.setText("");
                mEtContactTel.setText("");
                mTvTown.setText("");
                mEtFamilyAddress.setText("");
                mEtIdNum.setText("");
                mEtBankCard.setText("");
                mIvLifeRecordAdd.setVisibility(View.VISIBLE);
                mIvLifeRecord.setVisibility(View.GONE);
                mEtLifeRecordText.setText("");
                mPicCoverUrl = null;
                mLifeRecordUrl = null;
                // Resetting both ids makes getInputDatas send an areaPath of "0,0" until a town
                // and village are picked again.
                mTownId = 0;
                mVillageId = 0;
                setAllViewEditable(true);
                break;
            case 1: //显示已有数据，可编辑
            case 2: //显示已有数据，不可编辑
                // With no record yet, statuses 1 and 2 change nothing. setDatas calls updateUI
                // again once the record arrives, so the record is shown whichever of status and
                // data reaches the fragment first.
                if (mPovertyObj != null) {
                    mIvPicCoverAdd.setVisibility(View.GONE);
                    mIvPicCover.setVisibility(View.VISIBLE);
                    // Copying the stored URLs means an unchanged picture is submitted again as it
                    // is. A later upload overwrites only the slot chosen by mIsClickPicCover.
                    mPicCoverUrl = mPovertyObj.images;
                    mEtTrueName.setText(mPovertyObj.name);
                    mEtAge.setText("" + mPovertyObj.age);
                    mTvSex.setText(mPovertyObj.getSexStr());
                    mEtContactTel.setText(mPovertyObj.connect);
                    mTvTown.setText(mPovertyObj.area);
                    mTownId = mPovertyObj.town;
                    mVillageId = mPovertyObj.village;
                    mEtFamilyAddress.setText(mPovertyObj.address);
                    mEtIdNum.setText(mPovertyObj.cardCode);
                    mEtBankCard.setText(mPovertyObj.bankCode);
                    mIvLifeRecordAdd.setVisibility(View.GONE);
                    mIvLifeRecord.setVisibility(View.VISIBLE);
                    mLifeRecordUrl = mPovertyObj.getLifeRecordUrl();
                    mEtLifeRecordText.setText(mPovertyObj.getLifeRecordText());
                    if (uiStatus == 1) {
                        setAllViewEditable(true);
                    } else {
                        setAllViewEditable(false);
                    }
                    // Glide shows the default icon while the picture loads and in place of a
                    // picture that fails to load.
                    Glide.with(mContext)
                            .load(mPicCoverUrl)
                            .centerCrop()
                            .placeholder(R.mipmap.icon_item_pic_default)
                            .error(R.mipmap.icon_item_pic_default)
                            .into(mIvPicCover);
                    Glide.with(mContext)
                            .load(mLifeRecordUrl)
                            .centerCrop()
                            .placeholder(R.mipmap.icon_item_pic_default)
                            .error(R.mipmap.icon_item_pic_default)
                            .into(mIvLifeRecord);
                }
                break;

        }
    }

    /**
     * The text fields allow or block typing through focus. The sex and town labels and the picture
     * views allow or block onClick through clickability.
     */
    private void setAllViewEditable(boolean isEditable) {
        setSingleEditTextEditable(mEtAge, isEditable);
        mTvSex.setClickable(isEditable);
        setSingleEditTextEditable(mEtContactTel, isEditable);
        mTvTown.setClickable(isEditable);
        setSingleEditTextEditable(mEtFamilyAddress, isEditable);
        setSingleEditTextEditable(mEtIdNum, isEditable);
        setSingleEditTextEditable(mEtBankCard, isEditable);
        setSingleEditTextEditable(mEtLifeRecordText, isEditable);
        mIvPicCoverAdd.setClickable(isEditable);
        mIvPicCover.setClickable(isEditable);
        mIvLifeRecordAdd.setClickable(isEditable);
        mIvLifeRecord.setClickable(isEditable);
        // The name field is handled last. In editable mode each field requests focus in turn, so
        // the name field ends up holding the focus.
        setSingleEditTextEditable(mEtTrueName, isEditable);
    }

    /**
     * Blocks typing by making the field unfocusable; the current text stays visible.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                showSexDialog();
                break;
            case R.id.iv_pic_cover_add:
            case R.id.iv_pic_cover:
                // The flag must keep this value until the upload answer arrives, because doUpload
                // reads it at that point to decide whether the URL belongs to the householder
                // photo or to the life-record picture.
                mIsClickPicCover = true;
                showUploadDialog();
                break;
            case R.id.tv_town:
                getTownDatas();
                break;
            case R.id.iv_life_record_add:
            case R.id.iv_life_record:
                mIsClickPicCover = false;
                showUploadDialog();
                break;
        }
    }

    private void getTownDatas() {
        // Town data is loaded once. After a successful load the cached lists are reused and the
        // picker opens without a request. A failure or an error response leaves options1Items
        // empty, so the next tap sends the request again.
        if (options1Items.size() != 0) {
            showTownDialog();
        } else {
            mLoading.show();
            HttpRequestUtil.getTownDatas(0, new HttpResultListener() {
                @Override
                public void onSuccess(String msg) {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Log.d(TAG, "getTownDatas_onSuccess: " + msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        JSONArray errorMsg = jsonObject.getJSONArray("errorMsg");
                        // The server reports success as an empty errorMsg array. Otherwise only
                        // its first entry is shown to the user.
                        if (errorMsg.length() == 0) {
                            JSONObject models = jsonObject.getJSONObject("models");
                            JSONArray locationList = models.getJSONArray("locationList");

                            //locationList为镇的集合，每个镇里面的sonList为其下属的村
                            Gson gson = new Gson();
                            Log.d(TAG, "models.toString()=" + models.toString());
                            // Gson parses the whole models object into TownBean. A missing models
                            // or locationList key has already thrown JSONException above, which
                            // ends in the server error toast.
                            TownBean townBean = gson.fromJson(models.toString(), TownBean.class);
                            Log.d(TAG, "townBean.locationList.size()=" + townBean.locationList.size());
                            options1Items = townBean.locationList;

                            // options2Items gets one village list per town, in the same order as
                            // options1Items. This lets the picker's first index select both a town
                            // and its villages; for example, town index 2 pairs with
                            // options2Items.get(2).
                            for (TownBean.LocationListBean locationListBean : options1Items) {
                                options2Items.add((ArrayList) locationListBean.sonList);
                            }
                            showTownDialog();
                        } else {
                            String msgContent = (String) errorMsg.get(0);
                            Toast.makeText(mContext, msgContent, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "获取镇村信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Log.d(TAG, "getTownDatas_onFailure: " + msg);
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    Toast.makeText(mContext, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private List<TownBean.LocationListBean> options1Items = new ArrayList<>();
    private List<ArrayList<TownBean.LocationListBean.SonListBean>> options2Items = new ArrayList<>();
    /**
     * Both ids come from the picker's choice or the stored record; getInputDatas sends them as areaPath.
     */
    private int mTownId;
    private int mVillageId;

    private void showTownDialog() {
        //隐藏软键盘
        InputMethodUtil.hide(mContext, mTvTown);
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是各级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2).getPickerViewText();
                // The label is the town name followed directly by the village name, with no
                // separator. For picks 1 and 3, the ids become options1Items.get(1).id and
                // options2Items.get(1).get(3).id.
                mTvTown.setText(tx);
                mTownId = options1Items.get(options1).id;
                mVillageId = options2Items.get(options1).get(option2).id;
            }
        }).setTitleText("选择镇村").setCyclic(true, true, true).build();
        // The two lists must stay aligned by index, as getTownDatas builds them, or the second
        // wheel shows villages that belong to another town.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    private void showSexDialog() {
        BottomDialog.show(mContext, getString(R.string.man), getString(R.string.woman), null, null, null, null,
                new BottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Only the first two dialog slots carry text and the rest are null. Any
                        // other position leaves the label unchanged.
                        switch (position) {
                            case 0:
                                mTvSex.setText(getString(R.string.man));
                                break;
                            case 1:
                                mTvSex.setText(getString(R.string.woman));
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 显示上传图片选择窗口
     */
    private void showUploadDialog() {
        BottomDialog.show(mContext, getString(R.string.take_photo), getString(R.string.choose_from_album), null, null, null, null,
                new BottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                Toast.makeText(mContext, R.string.take_photo, Toast.LENGTH_SHORT).show();
                                chooseCamera();
                                break;
                            case 1:
                                Toast.makeText(mContext, R.string.choose_from_album, Toast.LENGTH_SHORT).show();
                                choosePic();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void chooseCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // The temporary file is kept in a field because its path is needed again after the
            // camera returns. onActivityResult deletes it on a result that is not OK.
            mTmpCameraFile = FileUtils.createTmpCameraFile(mContext);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpCameraFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(mContext, R.string.no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择图片
     */
    private void choosePic() {
        // The picker is limited to one image and offers no camera or video entry. onActivityResult
        // still uploads every path it returns, one request each.
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 是否显示调用录相机录视频
        intent.putExtra("show_video", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In the camera flow, REQUEST_CAMERA passes the temporary file's path to
        // CameraSuccessActivity. An OK answer from it returns under REQUEST_CAMERA_SUCCESS
        // carrying cameraPicPath, which is then uploaded. A result that is not OK at either step
        // deletes the temporary file.
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> path = data.getStringArrayListExtra("select_result");
                    for (String picPath : path) {
                        Log.d(TAG, "path=" + picPath);
                        compressAndUpload(picPath, null);
                    }
                }
                break;
            //直接的相机拍摄回调
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (mTmpCameraFile != null) {
                        Log.d(TAG, "REQUEST_CAMERA照片路径：" + mTmpCameraFile.getAbsolutePath());
                        Intent intent = new Intent(mContext, CameraSuccessActivity.class);
                        intent.putExtra("cameraPicPath", mTmpCameraFile.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_CAMERA_SUCCESS);
                    }
                } else {
                    if (mTmpCameraFile != null && mTmpCameraFile.exists()) {
                        mTmpCameraFile.delete();
                    }
                }
                break;
            //相机拍摄成功后的回调
            case REQUEST_CAMERA_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    if (mTmpCameraFile != null) {
                        Log.d(TAG, "REQUEST_CAMERA_SUCCESS照片路径：" + data.getStringExtra("cameraPicPath"));
                        // The upload uses the path that CameraSuccessActivity returns, not
                        // mTmpCameraFile itself. The field only has to be non-null, which marks a
                        // capture started from this fragment.
                        compressAndUpload(data.getStringExtra("cameraPicPath"), null);
                    }
                } else {
                    if (mTmpCameraFile != null && mTmpCameraFile.exists()) {
                        mTmpCameraFile.delete();
                    }
                }
                break;
        }
    }

    /**
     * Called from the worker thread that compressAndUpload starts. The returned URL goes to one
     * picture slot, chosen by mIsClickPicCover, and that slot's add view is hidden so the loaded
     * picture takes its place.
     */
    private void doUpload(byte[] image) {
        HttpRequestUtil.uploadPicByteArray(image, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // Dismissed before parsing, so the box closes on every server answer, whether the
                // upload was accepted or rejected.
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Log.d(TAG, "doUpload——onResponse=json=" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray errorMsg = jsonObject.getJSONArray("errorMsg");
                    if (errorMsg.length() == 0) {
                        JSONObject models = jsonObject.getJSONObject("models");
                        if (mIsClickPicCover) {
                            mPicCoverUrl = models.getString("url");
                            mIvPicCover.setVisibility(View.VISIBLE);
                            mIvPicCoverAdd.setVisibility(View.GONE);
                        } else {
                            mLifeRecordUrl = models.getString("url");
                            mIvLifeRecord.setVisibility(View.VISIBLE);
                            mIvLifeRecordAdd.setVisibility(View.GONE);
                        }
                        Glide.with(mContext)
                                .load(mIsClickPicCover ? mPicCoverUrl : mLifeRecordUrl)
                                .centerCrop()
                                .placeholder(R.mipmap.icon_item_pic_default)
                                .error(R.mipmap.icon_item_pic_default)
                                .into(mIsClickPicCover ? mIvPicCover : mIvLifeRecord);
                        Toast.makeText(mContext, R.string.pic_is_uploaded, Toast.LENGTH_SHORT).show();
                    } else {
                        String msgContent = (String) errorMsg.get(0);
                        Toast.makeText(mContext, msgContent, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "上传失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                Toast.makeText(mContext, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
                Log.d(TAG, msg);
            }
        });
    }

    /**
     * The loading box shown here is dismissed on a missing file, when reading the image fails, or
     * in the doUpload callbacks. When fileName is empty, the source file name is used instead.
     */
    private void compressAndUpload(final String sourcePath, String fileName) {
        // Shown before the file check, so one box covers the whole compress-and-upload path; every
        // path that stops early dismisses it.
        mLoading.show();
        //sourcePath：手机上图片的绝对路径
        final File source = new File(sourcePath);
        if (!source.exists()) {
            Toast.makeText(mContext, "您要上传的图片不存在！", Toast.LENGTH_SHORT).show();
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
        } else {
            final String uploadName = TextUtils.isEmpty(fileName) ? source.getName() : fileName;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        //先按比例压缩，压缩失败时直接读取原图

                        byte[] bytes = ImageUtil.compressToByteArrayByRatio(sourcePath, 720, 1080);
                        Log.d(TAG, "bytes=" + bytes);
                        // A null result from compression counts as failure, and the bytes of the
                        // unmodified file are sent instead.
                        if (bytes != null) {
                            doUpload(bytes);
                        } else {
                            doUpload(ImageUtil.ConvertImage2ByteArray(sourcePath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors thrown in this worker land here. The toast and dismiss are posted
                        // to the UI thread because this code runs off it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "文件上传失败，请检查源文件！", Toast.LENGTH_SHORT).show();
                                if (mLoading != null && mLoading.isShowing()) {
                                    mLoading.dismiss();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    //已有数据（编辑或查看状态）
    private PovertyObj mPovertyObj;

    /**
     * Needs the views created in onCreateView, because updateUI writes to them. The status is read
     * fresh from the host, so the record is shown editable or read-only according to the host's
     * current status.
     */
    public void setDatas(PovertyObj povertyObj) {
        mPovertyObj = povertyObj;
        int uiStatus = ((ApplyForPoorPeopleActivity) mContext).mCurrentUiStatus;
        updateUI(uiStatus);
    }

    /**
     * Returns "" unless both a life-record picture URL and a non-blank text exist. Otherwise it
     * builds one HTML paragraph with both values escaped; for example, text a&b with URL u gives
     * <p>a&amp;b<img src="u" title="null"/></p>.
     */
    public String getIntro() {
        return TextUtils.isEmpty(mLifeRecordUrl) ? "" : TextUtils.isEmpty(mEtLifeRecordText.getText().toString().trim()) ? "" :
                "<p>" + TextUtils.htmlEncode(mEtLifeRecordText.getText().toString().trim()) + "<img src=\"" + TextUtils.htmlEncode(mLifeRecordUrl) + "\" title=\"null\"/></p>";
    }

    public PovertyObj getInputDatas() {
        PovertyObj povertyObj = null;
        String address = mEtFamilyAddress.getText().toString().trim();
        String age = mEtAge.getText().toString().trim();
        String area = mTvTown.getText().toString().trim();
        // Built from the ids, not the label: town 3 and village 17 give "3,17", and no pick after
        // a reset gives "0,0".
        String areaPath = mTownId + "," + mVillageId;
        String bankCode = mEtBankCard.getText().toString().trim();
        String cardCode = mEtIdNum.getText().toString().trim();
        String connect = mEtContactTel.getText().toString().trim();
        String images = mPicCoverUrl;
        // The intro is empty unless both the life-record picture and its text exist, and an empty
        // intro fails validation below, so both are required.
        String intro = getIntro();
        String name = mEtTrueName.getText().toString().trim();
        String sex = mTvSex.getText().toString().trim();
        int town = mTownId;
        int village = mVillageId;

        if (checkInputValid(address, age, area, bankCode, cardCode,
                connect, images, intro, name, sex)) {
            povertyObj = new PovertyObj();
            povertyObj.address = address;
            povertyObj.age = Integer.valueOf(age);
            povertyObj.area = area;
            povertyObj.areaPath = areaPath;
            povertyObj.bankCode = bankCode;
            povertyObj.cardCode = cardCode;
            povertyObj.connect = connect;
            povertyObj.images = images;
            povertyObj.intro = intro;
            povertyObj.name = name;
            // Only the exact label text 男 maps to 2; any other non-empty value maps to 1.
            povertyObj.sex = "男".equals(sex) ? 2 : 1;
            povertyObj.town = town;
            povertyObj.village = village;
        }

        // Null means a check failed and a toast has already named the field, so callers must test
        // for null before using the result.
        return povertyObj;
    }

    /**
     * Checks run in a fixed order and stop at the first empty value, so only one message appears.
     * With both address and name empty, only the family address message is shown. Only emptiness
     * is tested, not format.
     */
    public boolean checkInputValid(String address, String age, String area, String bankCode,
                                   String cardCode, String connect, String images, String intro, String name, String sex) {
        boolean isValid = false;

        if (TextUtils.isEmpty(address)) {
            Toast.makeText(mContext, getString(R.string.family_address) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(age)) {
            Toast.makeText(mContext, getString(R.string.age) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(area)) {
            Toast.makeText(mContext, getString(R.string.town) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(bankCode)) {
            Toast.makeText(mContext, getString(R.string.bank_card) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cardCode)) {
            Toast.makeText(mContext, getString(R.string.id_num) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(connect)) {
            Toast.makeText(mContext, getString(R.string.contact_tel) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(images)) {
            Toast.makeText(mContext, getString(R.string.householder_pic) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(intro)) {
            Toast.makeText(mContext, getString(R.string.life_record) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, getString(R.string.householder_name) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(sex)) {
            Toast.makeText(mContext, getString(R.string.sex) + "不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }


    @Override
    public void onHostActivityUIUpdate(int currentUiStatus) {
        Log.d(TAG, "onHostActivityUIUpdate: status=" + currentUiStatus);
        // Lets the host switch modes after the view exists, for example from 2 to 1 to unlock a
        // shown record, or to 0 to clear the form for a new entry.
        updateUI(currentUiStatus);
    }
}
