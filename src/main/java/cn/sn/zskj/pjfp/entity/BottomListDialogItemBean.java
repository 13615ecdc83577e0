/*
 * Plain holder of an integer id and a display name.
 */
package cn.sn.zskj.pjfp.entity;

public class BottomListDialogItemBean {

    public int id;
    public String name;
}
