/*
 * Holds one donation as read by DonationListAdapter: payer name, message, creation stamp and
 * amount, each through a plain getter and setter. Because amount is an int, it tops out at
 * 2147483647 fen.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 捐款记录，amount单位为分
 */
public class DonationBean {

    private int amount;
    private long gmtCreate;
    private String payer;
    private String content;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
