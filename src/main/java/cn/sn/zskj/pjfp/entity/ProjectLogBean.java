/*
 * Holds one progress log entry for a project. It carries the text and creation stamp that
 * AllProjectLogAdapter shows, plus an id and a projectId.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 结对帮扶进度日志
 */
public class ProjectLogBean {

    private int id;
    private int projectId;
    private String content;
    private long gmtCreate;

    public void setId(int id) {
        this.id = id;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
