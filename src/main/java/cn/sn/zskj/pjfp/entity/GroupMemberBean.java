/*
 * Plain holder for one team member. GroupMemberAdapter reads the name, phone and role; userId is
 * kept alongside but not shown in that row. Setters store values unchecked.
 */
package cn.sn.zskj.pjfp.entity;

/**
 * 团队成员
 */
public class GroupMemberBean {

    private String name;
    private String phone;
    private String role;
    private int userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
