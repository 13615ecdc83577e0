/*
 * Holds one publicity entry as shown by SendMoneyPublicityAdapter, which reads its title, creation
 * stamp and billAmount. billAmount is an int and is widened to long only when displayed.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 发钱宣传条目，billAmount单位为分
 */
public class FoundPublicityBean {

    private String title;
    private int billType;
    private long gmtCreate;
    private int billAmount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(int billAmount) {
        this.billAmount = billAmount;
    }
}
