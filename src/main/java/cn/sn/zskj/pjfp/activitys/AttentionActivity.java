/*
 * Shows the attention notes as a bundled HTML asset inside an H5Fragment. A continue action opens
 * WriteInfoActivity and closes this screen, and the title bar's left button closes it as well.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.views.CustomTitleView;

public class AttentionActivity extends AppCompatActivity implements CustomTitleView.OnBtnClickListener{

    private CustomTitleView mTitleView;

    private FragmentManager mFragManager;
    private FragmentTransaction mTransaction;

    private H5Fragment mH5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);

        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTitleView.setOnBtnClickListener(this);

        mFragManager = getFragmentManager();

        //注意事项Fragment
        String url = "file:///android_asset/attention_details.html";
        mH5Fragment = H5Fragment.newInstance(url);
        mTransaction = mFragManager.beginTransaction();
        // Uses replace rather than add, so the container never holds more than this one fragment.
        mTransaction.replace(R.id.h5frag_container, mH5Fragment);
        mTransaction.commit();
    }

    /**
     * Called from the layout. This screen finishes after starting the next one, so pressing back
     * from WriteInfoActivity does not return here.
     */
    public void goOn(View v){
        startActivity(new Intent(AttentionActivity.this, WriteInfoActivity.class));
        finish();
    }

    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {

    }
}
