/*
 * Holds one help record: who gave it, when, a message, a goods type and an amount. Only goodsType
 * tells how amount is to be read, so any code showing amount has to check goodsType first.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 精准帮扶的帮扶记录。goodsType 1 is money, and amount is then in fen.
 */
public class HelpRecordsBean {

    private int amount;
    private String avatar;
    private String username;
    private long gmtCreate;
    private String content;
    /**
     * goodsType is a bare int; this class defines no meaning for values other than 1.
     */
    private int goodsType;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }
}
