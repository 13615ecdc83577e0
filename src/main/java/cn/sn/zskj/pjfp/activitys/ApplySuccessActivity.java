/*
 * Shown after a successful application. The title bar's left button and a completion button
 * declared in the layout both just close the screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.views.CustomTitleView;

public class ApplySuccessActivity extends AppCompatActivity implements CustomTitleView.OnBtnClickListener{

    private CustomTitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_success);

        mTitleView = (CustomTitleView) findViewById(R.id.custom_title);
        mTitleView.setOnBtnClickListener(this);
    }

    /**
     * Public and taking a View, so a layout onClick attribute can call it.
     */
    public void onCompleteBtnClick(View v){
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
