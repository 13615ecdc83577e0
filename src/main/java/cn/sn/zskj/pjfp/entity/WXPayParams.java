/*
 * Holds WeChat Pay request parameters: six strings with getters only, so values arrive only
 * through reflective parsing. timestamp is kept as a string, exactly as received.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 微信支付参数，由H5页面传来的JSON用Gson解析，字段名即JSON的key
 */
public class WXPayParams {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
