/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayReq of the WeChat payment SDK (a billing service,
 * not used for real here): the pay request fields the app fills.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
