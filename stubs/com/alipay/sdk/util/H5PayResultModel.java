/*
 * Stand-in for com.alipay.sdk.util.H5PayResultModel of the Alipay payment SDK (a billing service,
 * not used for real here): holds the result code PayTask's stand-in answers.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
