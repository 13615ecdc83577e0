/*
 * Shows a help-center screen with two service entries and a settings button; the entries' labels,
 * icons and actions change with the user type stored in SpUtils. onCreateView binds the views and
 * builds a spinner. onStart either sends a user whose stored id is 0 back to the host's first tab
 * or calls updateItems to relabel the entries. Each click reads the stored type again and either
 * opens a screen, shows a confirm dialog or queries the server. Both queries show the spinner,
 * dismiss it in either callback, parse an errorMsg/models JSON reply and open a web page screen
 * only when the returned review status means approved; otherwise they show a toast.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.activitys.ApplyForPoorPeopleActivity;
import cn.sn.zskj.pjfp.activitys.AttentionActivity;
import cn.sn.zskj.pjfp.activitys.ComingToHelpActivity;
import cn.sn.zskj.pjfp.activitys.HomeUIActivity;
import cn.sn.zskj.pjfp.activitys.SettingsOriginalActivity;
import cn.sn.zskj.pjfp.activitys.TwinningHelpActivity;
import cn.sn.zskj.pjfp.activitys.WriteInfoActivity;
import cn.sn.zskj.pjfp.entity.PovertyObj;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.TextDialog;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮扶中心
 */
public class HelpcenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag shared by the lifecycle logs and both query callbacks.
     */
    private static final String TAG = "HelpcenterFragment";
    /**
     * Host activity, kept from onCreate; it is used for intents, toasts and SpUtils, and onStart
     * casts it to HomeUIActivity, so the fragment must be hosted there.
     */
    private Context mContext;
    private TextView mTvUsername;
    private TextView mTvUsertyp;
    /**
     * The two service entries carry no fixed meaning: updateItems sets their text and onClick
     * chooses their action, both by the stored user type.
     */
    private TextView mItem0;
    private TextView mItem1;
    /**
     * Built in onCreateView and shown by both queries; the queries run only from clicks, so it
     * exists by then.
     */
    private KProgressHUD hud;
    private ImageView settings;

    /**
     * Takes no arguments; every value the fragment needs comes from SpUtils at click or start
     * time.
     */
    public static HelpcenterFragment newInstance() {
        return new HelpcenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By onCreate the fragment is attached, so getActivity returns the host used as the
        // context everywhere below.
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //布局
        View rootView = inflater.inflate(R.layout.fragment_helpcenter, container, false);
        //用户名
        mTvUsername = (TextView) rootView.findViewById(R.id.tv_username);
        //用户类型
        mTvUsertyp = (TextView) rootView.findViewById(R.id.tv_usertyp);
        // The entries are looked up by generic ids because their text and icon are only set later
        // in updateItems.
        mItem0 = (TextView) rootView.findViewById(R.id.item0);
        mItem1 = (TextView) rootView.findViewById(R.id.item1);
        settings= (ImageView) rootView.findViewById(R.id.btn_settings);

        // All three views share this fragment as listener; onClick tells them apart by view id.
        mItem0.setOnClickListener(this);
        mItem1.setOnClickListener(this);
        settings.setOnClickListener(this);

        //加载动画
        hud = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("请稍候...");

        // The labels shown here are the layout defaults until onStart runs updateItems.
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.item0:
                // The stored type is a long, narrowed to int for the switch, and it is read on
                // every click, so the action matches the current login. For example, type 3 opens
                // ApplyForPoorPeopleActivity with isConfirm set to true.
                switch ((int) SpUtils.getInstance(mContext).getUserTyp()) {
                    case 0: //普通登录用户：个人帮扶申请
                        startActivity(new Intent(mContext, AttentionActivity.class));
                        break;
                    case 3: //贫困户：我的信息
                        Intent intent0 = new Intent(mContext, ApplyForPoorPeopleActivity.class);
                        // Same extra key and value as the type 4 branch; only the target screen
                        // differs.
                        intent0.putExtra("isConfirm", true);
                        startActivity(intent0);
                        break;
                    case 4: //帮扶者：我的信息
                        Intent intent = new Intent(mContext, WriteInfoActivity.class);
                        intent.putExtra("isConfirm", true);
                        startActivity(intent);
                        break;
                    // Any type other than 0, 3 or 4 makes the first entry do nothing.
                    default:
                        break;
                }
                break;
            case R.id.item1:
                // The same type codes as for item0, but here two of the three actions are server
                // queries rather than plain screen starts.
                switch ((int) SpUtils.getInstance(mContext).getUserTyp()) {
                    case 0: //普通登录用户：申请贫困户
                        showTipsDialog();
                        break;
                    case 3: //贫困户：帮扶记录
                        queryPoorPeopleInfo();
                        break;
                    case 4: // 帮扶者：我的帮扶
                        queryHelperInfo();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btn_settings:

                // Settings opens for any user type and needs no server call.
                startActivity(new Intent(mContext, SettingsOriginalActivity.class));

                break;

            default:
                break;
        }
    }

    /**
     * 提示框
     */
    private void showTipsDialog() {
        // The apply screen opens only from onConfirm; if the dialog is closed another way, nothing
        // starts.
        TextDialog.show(mContext, getString(R.string.apply_poorpeople_tips), new TextDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(mContext, ApplyForPoorPeopleActivity.class));
            }

        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // These logs show the three stored values that decide the redirect below and the labels in
        // updateItems.
        Log.d(TAG, "onStart: userTyp=" + SpUtils.getInstance(mContext).getUserTyp());
        Log.d(TAG, "onStart: userId=" + SpUtils.getInstance(mContext).getUserId());
        Log.d(TAG, "onStart: username=" + SpUtils.getInstance(mContext).getUserName());

        // 未登录，切换到第一个标签页
        if (SpUtils.getInstance(mContext).getUserId() == 0) {
            ((HomeUIActivity) mContext).checkTab0();
            // Returning here skips updateItems, so the entries keep their layout defaults while
            // the host switches tabs.
            return;
        }

        // Runs on every start, so labels refresh after coming back from another screen, such as
        // settings or a login.
        updateItems();
    }

    /**
     * 根据登录用户不同，显示不同服务项
     */
    private void updateItems() {
        // Same narrowing from long to int as in onClick, so a label and its click action always
        // follow the same type code.
        long userTyp = SpUtils.getInstance(mContext).getUserTyp();
        switch ((int) userTyp) {
            case 0: // 普通用户：
                mItem0.setText(R.string.personal_help_apply);   //个人帮扶申请
                mItem1.setText(R.string.apply_for_poorpeople);  //申请贫困户
                setDrawableLeft(mItem0, R.mipmap.icon_personal_help_apply);
                setDrawableLeft(mItem1, R.mipmap.icon_apply_for_poorpeople);
                mTvUsertyp.setText(R.string.normal_user);
                mTvUsername.setText(SpUtils.getInstance(mContext).getUserName());
                break;
            case 3: // 贫困户用户：
                mItem0.setText(R.string.my_info);     // 我的信息 ：ApplyForPoorPeopleActivity
                mItem1.setText(R.string.help_record); // 帮扶记录
                setDrawableLeft(mItem0, R.mipmap.icon_my_info);
                setDrawableLeft(mItem1, R.mipmap.icon_help_record);

                mTvUsertyp.setText(R.string.poor_user);
                mTvUsername.setText(SpUtils.getInstance(mContext).getUserName());
                break;
            case 4: // 帮扶者用户：
                mItem0.setText(R.string.my_info);           //我的帮扶信息（WriteInfoActivity）
                mItem1.setText(R.string.people_i_helped);   //我的帮扶
                setDrawableLeft(mItem0, R.mipmap.icon_my_info);
                setDrawableLeft(mItem1, R.mipmap.icon_my_helped);

                mTvUsertyp.setText(R.string.helper_user);
                mTvUsername.setText(SpUtils.getInstance(mContext).getUserName());
                break;
            // An unknown type changes neither the entries nor the user name and type text views.
            default:
                break;
        }
    }

    /**
     * 给TextView 左边设置drawable
     */
    private void setDrawableLeft(TextView item, int id) {
        // Loads the icon from the fragment's resources; id must be a drawable resource id.
        Drawable drawable = getResources().getDrawable(id);
        // setCompoundDrawables draws a drawable within its own bounds, so these are set to the
        // icon's minimum size; with empty bounds the icon would not show.
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // Sets only the left side and passes null for the other three, clearing any drawable
        // there.
        item.setCompoundDrawables(drawable, null, null, null);

    }

    /**
     * 获取贫困户信息
     */
    private void queryPoorPeopleInfo() {
        // The spinner is shown before the request; onSuccess and onFailure each dismiss it, so
        // every result path hides it.
        hud.show();
        long userId = SpUtils.getInstance(mContext).getUserId();

        // onSuccess receives the raw reply body and parses it itself; onFailure covers transport
        // failures only.
        HttpRequestUtil.queryPoorPeopleInfo(userId, new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // 取消加载动画
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                Log.d(TAG, "queryPoorPeopleInfo onSuccess: " + msg);
                try {
                    // models is read only when errorMsg is empty, so a reply that lists an error
                    // needs no models.
                    JSONObject jsonObject = new JSONObject(msg);
                    // If errorMsg is missing or not an array, getJSONArray throws JSONException,
                    // which ends in the server-error toast below.
                    JSONArray errorMsg = jsonObject.getJSONArray("errorMsg");
                    if (errorMsg.length() == 0) {
                        JSONObject models = jsonObject.getJSONObject("models");
                        JSONObject povertyObjVO = models.getJSONObject("povertyObjVO");
                        Log.d(TAG, "onSuccess: povertyObjStr =" + povertyObjVO.toString());
                        // 将Json字符串转为实体类
                        Gson gson = new Gson();
                        // Gson fills PovertyObj from the povertyObjVO object; only its valiState
                        // and id are used afterwards.
                        PovertyObj povertyObj = gson.fromJson(povertyObjVO.toString(), PovertyObj.class);
                        // A valiState outside 1 to 3 matches no case, so the spinner closes and
                        // nothing else happens.
                        switch (povertyObj.valiState) { // 审核状态：1:待审核，2:审核失败，3:审核成功
                            case 1:
                                Toast.makeText(mContext, "您的资料尚在审核中！", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(mContext, "您的资料审核失败，请进入我的信息修改后重新提交！", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Intent intent = new Intent(mContext, ComingToHelpActivity.class);
                                // The page address ends with the household record's id from the
                                // reply, not the logged-in user id, plus uppage=0.
                                String h5_url = "http://www.poverty-relief.example/mobile/helpTeam/poor_people_info.html?id=" + povertyObj.id + "&uppage=0";
                                // The helper path uses the same extra key, so both web screens
                                // read the address under one name.
                                intent.putExtra("helped_fragment_item_url", h5_url);
                                startActivity(intent);
                                break;
                        }

                    } else {
                        // Only the first error is shown, even if the server lists several.
                        String error = (String) errorMsg.get(0);
                        Toast.makeText(mContext, "获取信息失败！" + error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for any missing key or malformed body, including a reply with empty
                    // errorMsg but no models or povertyObjVO.
                    Toast.makeText(mContext, "获取信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                // 取消加载动画
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                Log.d(TAG, "queryPoorPeopleInfo _onFailure: " + msg);
                // Transport failures get one generic network message; the callback's text goes
                // only to the log.
                Toast.makeText(mContext, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询帮扶者信息
     */
    private void queryHelperInfo() {
        hud.show();

        // The stored user id is passed as text, made by concatenating it with an empty string.
        HttpRequestUtil.queryHelperInfo("" + SpUtils.getInstance(mContext).getUserId(), new HttpResultListener() {
            @Override
            public void onSuccess(String msg) {
                // 取消加载动画
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                Log.d(TAG, "queryHelperInfo_onSuccess: " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray errorMsg = jsonObject.getJSONArray("errorMsg");
                    if (errorMsg.length() == 0) {
                        JSONObject models = jsonObject.getJSONObject("models");
                        JSONObject personVO = models.getJSONObject("personVO");
                        String id = "" + personVO.getLong("id");
                        // Helper status codes differ from the household valiState codes: here 2
                        // means approved, while on the household path 3 does.
                        int status = personVO.getInt("status");
                        switch (status) {
                            case 0: // 未审核
                                Toast.makeText(mContext, "您的资料还未审核！", Toast.LENGTH_SHORT).show();
                                break;
                            case 1: //审核失败
                                Toast.makeText(mContext, "您的资料审核失败，请进入我的信息修改后重新提交！", Toast.LENGTH_SHORT).show();
                                break;
                            case 2: //审核成功
                                Intent intent = new Intent(mContext, TwinningHelpActivity.class);
                                // This address is built from the stored user id rather than an id
                                // in the reply.
                                String h5_url = "http://www.helpcenter.example/mobile/helpTeam/help_project.html?memberId=" + SpUtils.getInstance(mContext).getUserId() + "&uppage=0";
                                Log.d(TAG, "onSuccess: h5_url=" + h5_url);
                                intent.putExtra("helped_fragment_item_url", h5_url);
                                startActivity(intent);
                                break;
                            case 3: //审核中
                                Toast.makeText(mContext, "您的资料尚在审核中！", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        // As on the household path, only the first listed error is shown.
                        Toast.makeText(mContext, "查询帮扶者信息失败，" + errorMsg.get(0), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any missing personVO, id or status key lands here rather than in the switch.
                    Toast.makeText(mContext, "查询帮扶者信息失败，服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                // 取消加载动画
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
                Log.d(TAG, "onFailure: " + msg);
                // Same handling as the household query's onFailure: spinner closed, network toast
                // shown.
                Toast.makeText(mContext, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();

            }
        });
    }

}
