/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat payment SDK (a billing service,
 * not used for real here). Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
