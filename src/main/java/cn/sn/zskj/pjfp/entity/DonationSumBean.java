/*
 * Holds one person's donation total: a user id, the payer name and the summed amount as an int in
 * fen, each exposed by a plain getter and setter.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 个人累计捐款，amount单位为分
 */
public class DonationSumBean {

    private int userid;
    private String payer;
    private int amount;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
