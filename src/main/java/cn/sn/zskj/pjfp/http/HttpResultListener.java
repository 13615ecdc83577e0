/*
 * Receives one request's outcome: reply body or error message.
 */
package cn.sn.zskj.pjfp.http;

public interface HttpResultListener {
    /**
     * 成功回调
     */
    void onSuccess(String result);

    /**
     * 失败回调
     */
    void onFailure(String errorMsg);
}
