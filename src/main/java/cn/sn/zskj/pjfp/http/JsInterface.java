/*
 * Lets JavaScript in a WebView call into native code: each method marked @JavascriptInterface
 * (after a log line in three of them) forwards to the one OnJsCallListener set through
 * setOnJsCallListener, and does nothing while none is set. The WebView runs these methods on its
 * own background thread, so the listener is called there, not on the UI thread.
 */
package cn.sn.zskj.pjfp.http;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

// 暴露给JavaScript的接口
public class JsInterface {

    private Context mContext;

    private static final String TAG = "JsInterface";

    /**
     * Null until setOnJsCallListener is called; every bridge method checks it before forwarding.
     */
    private OnJsCallListener mOnJsCallListener;

    public JsInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void go2CoupleHelp(String povertyId) {
        Log.d(TAG, "go2CoupleHelp: "+povertyId);
        if(mOnJsCallListener != null){
            mOnJsCallListener.go2CoupleHelp(povertyId);
        }
    }

    @JavascriptInterface
    public void goBackFromH5() {
        Log.d(TAG, "goBackFromH5: ");
        if(mOnJsCallListener != null){
            mOnJsCallListener.goBackFromH5();
        }
    }

    @JavascriptInterface
    public void goToLogin() {
        Log.d(TAG, "goToLogin: ");
        if(mOnJsCallListener != null){
            mOnJsCallListener.goToLogin();
        }
    }

    @JavascriptInterface
    public void go2HelpPublicity(String povertyId) {
        // 这里提供给"宣传帮扶"用的跳转接口
        if(mOnJsCallListener != null){
            mOnJsCallListener.go2HelpPublicity(povertyId);
        }
    }

    @JavascriptInterface
    public void goToHomeUI() {
        if(mOnJsCallListener != null){
            mOnJsCallListener.goToHomeUI();
        }
    }

    public interface OnJsCallListener{
        void go2CoupleHelp(String povertyId);
        void goBackFromH5();
        void goToLogin();
        void go2HelpPublicity(String povertyId);
        void goToHomeUI();
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setOnJsCallListener(OnJsCallListener onJsCallListener) {
        mOnJsCallListener = onJsCallListener;
    }
}
