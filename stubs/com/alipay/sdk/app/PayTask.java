/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay payment SDK. This is a billing service
 * stand-in that never pays: it recognises an Alipay H5 pay link so the app's pay path runs, and
 * every payment ends unpaid with code 4000 (支付失败).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /** 订单支付失败 */
    private static final String RESULT_CODE_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Returns "" for any link that is not an Alipay H5 pay link, so the page loads it as usual.
     * For an Alipay link (host alipay.com or below) it returns the order info in its query, or the
     * link itself when it has no query.
     */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return "";
        }
        String query = uri.getEncodedQuery();
        return query == null || query.length() == 0 ? url : query;
    }

    /**
     * Nothing is paid: the answer is always code 4000.
     */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode(RESULT_CODE_FAILED);
        return result;
    }
}
