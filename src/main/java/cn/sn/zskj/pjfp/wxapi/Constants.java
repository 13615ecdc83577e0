/*
 * A mutable static string shared across the whole app; it starts out empty.
 */
package cn.sn.zskj.pjfp.wxapi;

public class Constants {

    /**
     * 微信APP_ID，发起微信支付时由H5页面传来的参数赋值
     */
    public static String APP_ID = "";
}
