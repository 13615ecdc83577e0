/*
 * Shows the foundation donation web page in an H5Fragment and handles the JsInterface calls the
 * page makes. Which page loads depends on the stored user id: id 0 loads the anonymous page, and
 * any other id loads a page whose query carries the id and the encoded user name. The page's calls
 * open the home screen, open DonationPublishActivityNew, or close this screen.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.fragments.H5Fragment;
import cn.sn.zskj.pjfp.http.JsInterface;
import cn.sn.zskj.pjfp.utils.SpUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

public class DonateH5Activity extends Activity implements JsInterface.OnJsCallListener {

    private KProgressHUD hud;
    private H5Fragment mH5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_h5);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        JsInterface jsInterface = new JsInterface(this);
        jsInterface.setOnJsCallListener(this);
        // Concatenation gives the id as a string, so a stored 0 becomes "0" for the comparison
        // below.
        String userId = ""+ SpUtils.getInstance(this).getUserId();
        // A user id of 0 means not logged in, so the anonymous donation page is used. Otherwise
        // the id and the encoded user name go into the query string.
        if(userId.equals("0")) {
            mH5Fragment = H5Fragment.newInstance("http://www.poverty-relief.example/mobile/foundationHelp/anonymity_offer.html", jsInterface);
        } else {
            String userName = SpUtils.getInstance(this).getUserName();
            // Uri.encode percent-encodes the name so spaces, "&" or non-ASCII characters cannot
            // split the query; for example "a b&c" becomes "a%20b%26c".
            mH5Fragment = H5Fragment.newInstance("http://www.poverty-relief.example/mobile/foundationHelp/index.html?userId=" + userId + "&userName=" + Uri.encode(userName), jsInterface);
        }
        ft.replace(R.id.h5frag_container, mH5Fragment);
        ft.commit();
    }

    @Override
    public void goToHomeUI() {
        startActivity(new Intent(this, HomeUIActivity.class));
    }

    @Override
    public void goToLogin() {

    }

    @Override
    public void go2HelpPublicity(String povertyId) {

    }

    @Override
    public void go2CoupleHelp(String povertyId) {
        // The pairing call from the donation page opens DonationPublishActivityNew with no extras;
        // povertyId is not forwarded.
        Intent intent = new Intent();
        intent.setClass(this, DonationPublishActivityNew.class);
        startActivity(intent);
    }

    @Override
    public void goBackFromH5() {
        finish();
    }
}
