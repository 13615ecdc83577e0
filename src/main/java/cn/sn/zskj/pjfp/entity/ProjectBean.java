/*
 * Read-only model of a help project. There are no setters, so values enter only through the full
 * constructor or by reflective field filling. Eight getters expose the id, name, title, intro,
 * state, images and two stamps. Other fields, such as amount, the owner ids and the time range,
 * are stored but have no accessor here.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 帮扶项目。Field names are the JSON keys, so Gson can fill it through the no-arg constructor.
 */
public class ProjectBean {

    private long id;
    private long categoryId;
    private String name;
    private String title;
    private String intro;
    private long typ;
    private String povertyName;
    private long amount;
    private long responsibleId;
    private long userId;
    private String remark;
    private long beginTime;
    private long endTime;
    private long gmtCreate;
    private long gmtModify;
    private String categoryName;
    private String responsibleName;
    /**
     * state is an int whose values are not defined in this class.
     */
    private int state;
    private String images;

    public ProjectBean() {
    }

    /**
     * Takes all nineteen fields in declaration order. Many neighbours share a type: responsibleId
     * and userId are both long, as are beginTime through gmtModify. Swapped arguments therefore
     * compile and silently store wrong values.
     */
    public ProjectBean(long id, long categoryId, String name, String title, String intro, long typ,
                       String povertyName, long amount, long responsibleId, long userId, String remark,
                       long beginTime, long endTime, long gmtCreate, long gmtModify, String categoryName,
                       String responsibleName, int state, String images) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.title = title;
        this.intro = intro;
        this.typ = typ;
        this.povertyName = povertyName;
        this.amount = amount;
        this.responsibleId = responsibleId;
        this.userId = userId;
        this.remark = remark;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.gmtCreate = gmtCreate;
        this.gmtModify = gmtModify;
        this.categoryName = categoryName;
        this.responsibleName = responsibleName;
        this.state = state;
        this.images = images;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getGmtModify() {
        return gmtModify;
    }

    public int getState() {
        return state;
    }

    public String getImages() {
        return images;
    }
}
