/*
 * Plain holder for a help team: a numeric id, name, introduction, a single images string and a
 * contact phone. Each has a matching getter and setter, with no checks or defaults beyond Java's
 * zero and null.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 帮扶团队
 */
public class GroupInfoBean {

    private int id;
    private String intro;
    private String images;
    private String connectPhone;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getConnectPhone() {
        return connectPhone;
    }

    public void setConnectPhone(String connectPhone) {
        this.connectPhone = connectPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
