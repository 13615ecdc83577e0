/*
 * Holds one targeted-help project, with a getter and setter for each field. getProgressPercent
 * adds a derived integer view of the progress text. progress and residualTime are kept as strings;
 * state, totalAmount and the ids are ints.
 */
package cn.sn.zskj.pjfp.entity;

import java.io.Serializable;

/**
 * 精准帮扶项目。Serializable because the list passes it to the detail screen as "bean".
 * state: 1 not started, 2 ongoing, 3 finished. totalAmount is in fen.
 */
public class SpecialHelpBean implements Serializable {

    private int id;
    private String avatar;
    private String intro;
    private String progress;
    private String residualTime;
    private int state;
    private String title;
    private int totalAmount;
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * progress is a number with an optional percent sign, e.g. "45.5%" gives 45; a missing or
     * unreadable value gives 0.
     */
    public int getProgressPercent() {
        // The float is cast to int, which truncates toward zero: "99.9%" gives 99 and "-0.5" gives
        // 0. The result is not clamped, so "120%" gives 120. A null progress throws inside the try
        // and also yields 0.
        try {
            return (int) Float.parseFloat(progress.replace("%", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getResidualTime() {
        return residualTime;
    }

    public void setResidualTime(String residualTime) {
        this.residualTime = residualTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
