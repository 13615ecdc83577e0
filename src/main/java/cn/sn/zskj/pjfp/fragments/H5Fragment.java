/*
 * Hosts a WebView page whose URL comes from the fragment arguments, with a userId cookie set for
 * that page's host and a spinner dialog shown while it loads. The page can start WeChat payment
 * through the "androidPay" JavaScript bridge. That call stores a return URL, which the host can
 * later load with wxPayReturnUrl. Link clicks are checked with the Alipay SDK: pay URLs are paid
 * on a background thread and the result is shown as a toast, while other http links load in the
 * same WebView. loadNewUrl and getWebView let the host drive the page after creation.
 */
package cn.sn.zskj.pjfp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.WXPayParams;
import cn.sn.zskj.pjfp.http.JsInterface;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.wxapi.Constants;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class H5Fragment extends Fragment {

    private static final String TAG = "H5Fragment";
    private Context mContext;
    private IWXAPI mIWXAPI;

    private String mUrl;
    private WebView mWebView;
    private JsInterface mJsInterface;
    private KProgressHUD hud;
    private String returnUrl_ser="";

    public static H5Fragment newInstance(String url) {
        // With this overload the "androidCoupleHelp" bridge is registered with a null object.
        return newInstance(url, null);
    }

    public static H5Fragment newInstance(String url, JsInterface jsInterface) {
        H5Fragment fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        // The interface is held only in this field, outside the arguments Bundle that carries the
        // URL.
        fragment.mJsInterface = jsInterface;
        return fragment;
    }

    public String getUrl() {
        return mUrl;
    }

    public H5Fragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the hosting activity; onPageFinished later casts it to Activity to post back
        // to the UI thread.
        mContext = getActivity();
        // Kept in the arguments, so a fragment the system re-creates loads its own page.
        mUrl = getArguments().getString("url");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_h5, container, false);

        // Create a progress dialog
        hud = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("加载中...");

        mWebView = (WebView) rootView.findViewById(R.id.webview);
        // hud must already exist here, because initWebView ends by calling hud.show().
        initWebView();
        return rootView;
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.requestFocusFromTouch();
        mWebView.getSettings().setDisplayZoomControls(false); // 隐藏缩放按钮
        mWebView.setWebChromeClient(new WebChromeClient());

        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Maps the screen density to a default zoom; densities not listed keep the WebView's
        // default.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
         if (density == DisplayMetrics.DENSITY_HIGH) {
             settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
             settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
             settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
         }else if (density == DisplayMetrics.DENSITY_XHIGH) {
             settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
         }else if (density == DisplayMetrics.DENSITY_TV) {
             settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
         }

        // Pages reach these objects as window.androidPay and window.androidCoupleHelp; only
        // methods marked @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(new Pay(), "androidPay");
        mWebView.addJavascriptInterface(mJsInterface, "androidCoupleHelp");

        mWebView.setWebViewClient(new MyWebViewClient());
        // Replaces the plain WebChromeClient set earlier in this method.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // get userId
        long userId = SpUtils.getInstance(mContext).getUserId();
        Log.d(TAG, "userId: " + userId);

        // The cookie is set before loadUrl so that the first request for the page already carries
        // it.
        setCookies(mContext, mUrl);
        Log.d(TAG, "LOAD mUrl---" + mUrl);
        mWebView.loadUrl(mUrl);
        hud.show();
    }

    private void setCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        String cookies = "userId=" + SpUtils.getInstance(mContext).getUserId()
                + ";Max-Age=3600;Domain=" + android.net.Uri.parse(url).getHost() + ";Path=/";
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Returning true for every URL means the WebView never navigates on its own; only the
         * explicit loadUrl below loads a page, and URLs that do not start with "http" are not
         * loaded.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 支付宝H5支付链接交给SDK处理，其它http链接在webview中加载
            if (url.startsWith("http") || url.startsWith("https")) {
                final PayTask task = new PayTask(getActivity());
                // A non-empty order string marks the URL as an Alipay H5 pay link; an empty one
                // means an ordinary page, which the else branch loads here.
                final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(orderInfo)) {
                    // h5Pay blocks until payment finishes, so it runs on a new thread and only the
                    // toast is posted back to the UI thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("payTask:::" + orderInfo);
                            H5PayResultModel result = task.h5Pay(orderInfo, true);
                            String resultMsg = "";
                            // A result code not listed below leaves resultMsg empty, so the toast
                            // shows blank text.
                            switch (Integer.valueOf(result.getResultCode())) {
                                case 6001:
                                    resultMsg = "用户中途取消";
                                    break;
                                case 6002:
                                    resultMsg = "网络连接出错";
                                    break;
                                case 4000:
                                    resultMsg = "支付失败";
                                    break;
                                case 5000:
                                    resultMsg = "重复请求";
                                    break;
                                case 8000:
                                    resultMsg = "正在处理中";
                                    break;
                                case 9000:
                                    resultMsg = "支付成功";
                                    break;
                            }
                            final String finalResultMsg = resultMsg;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, finalResultMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    thread.start();
                } else {
                    view.loadUrl(url);
                }
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The spinner is dismissed two seconds after each page finishes; the sleep runs off
            // the UI thread and the dismissal is posted back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (hud != null && hud.isShowing()) {
                                    hud.dismiss();
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

    /**
     * Exposed to page JavaScript as "androidPay"; its method is invoked on the WebView's
     * JavaScript thread, not the UI thread.
     */
    public class Pay {

        /**
         * @param params
         * @param order_type 2 为微信支付
         * @param returnUrl
         */
        @JavascriptInterface
        public void android_Pay(final String params, final String order_type,
                                final String returnUrl) {



            Log.e(TAG, "android_Pay params:" + params + ">>" + order_type
                    + ">>" + returnUrl);


            Gson gson = new Gson();

            // A null order_type, or any value other than "2", is ignored.
            if (order_type == null) {

            } else if (order_type.equals("2")) {//wx pay
                // 微信支付
                returnUrl_ser = returnUrl;
                // The returnUrl is stored before parsing, so wxPayReturnUrl will load it even if
                // the payment request is never sent.
                WXPayParams wxPayParams = gson.fromJson(params,
                        WXPayParams.class);
                String json = gson.toJson(wxPayParams);
                Log.d(TAG, "android_Pay: wxPayParams=" + json);
                wx_Pay(wxPayParams);
            }
        }
    }

    /**
     * 调起微信支付
     *
     * @param temp
     */
    private void wx_Pay(WXPayParams temp) {
        PayReq req = new PayReq();
        // The appid from the page overwrites the shared static Constants.APP_ID, so other code
        // reading it sees this value.
        Constants.APP_ID = temp.getAppid();
        req.appId = Constants.APP_ID;
        req.partnerId = temp.getPartnerid();
        req.prepayId = temp.getPrepayid();
        req.nonceStr = temp.getNoncestr();
        req.timeStamp = temp.getTimestamp();
        Log.d(TAG, "wx_Pay: appId=" + req.appId);
        req.packageValue = "Sign=WXPay";
        req.sign = temp.getSign();
        // A new API object is created and registered for this app id on every payment.
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID);
        mIWXAPI.registerApp(Constants.APP_ID);
        // If WeChat is missing or its API is unsupported, no request is sent and a toast asks the
        // user to install it.
        if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
            mIWXAPI.sendReq(req);
        } else {
            Toast.makeText(mContext, R.string.no_weixin_pls_install,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void wxPayReturnUrl() {
        Log.e(">>>>", "returnUrl_ser " + returnUrl_ser);
        // Does nothing until android_Pay has stored a return URL; mWebView must already be
        // created.
        if (returnUrl_ser==null||returnUrl_ser.equals("")) {
            return;
        }
        mWebView.loadUrl(returnUrl_ser);
    }

    /**
     * Does nothing before onCreateView has built the WebView; the spinner shown here is dismissed
     * by onPageFinished.
     */
    public void loadNewUrl(String url) {
        if (mWebView!=null) {
            mWebView.loadUrl(url);
            hud.show();
        }
    }

    public WebView getWebView() {
        if (mWebView != null) {
            return mWebView;
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner may still be showing if the fragment is destroyed during a load or before
        // the delayed dismissal runs.
        if (hud!=null&&hud.isShowing()) {
            hud.dismiss();
        }
    }
}
