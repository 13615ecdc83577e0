/*
 * Offers three ways to help, one per row. Each row opens a different screen: ComingToHelpActivity,
 * a web page in H5Activity, or DonateH5Activity. The title bar's left button closes this screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.views.CustomTitleView;

public class IWantToDonationActivity extends Activity implements CustomTitleView.OnBtnClickListener,View.OnClickListener {

    private CustomTitleView titleView;
    private RelativeLayout r1;
    private RelativeLayout r2;
    private RelativeLayout r3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iwant_to_donation);
        titleView = (CustomTitleView) findViewById(R.id.custom_title);
        titleView.setOnBtnClickListener(this);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r1.setOnClickListener(this);
        r2.setOnClickListener(this);
        r3.setOnClickListener(this);
    }

    @Override
    public void OnLeftBtnClick() {
        finish();
    }

    @Override
    public void OnRightBtnClick() {

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.r1:
                intent.setClass(this,ComingToHelpActivity.class);
                break;
            case R.id.r2:
                intent.putExtra("h5_url", "http://www.aid-portal.example/mobile/helpTeam/index.html?specialId=-2");
                intent.setClass(this,H5Activity.class);
                break;
            case R.id.r3:
                intent.setClass(this,DonateH5Activity.class);
                break;
        }
        startActivity(intent);
    }
}
