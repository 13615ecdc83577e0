/*
 * Banner item built from either a local resource id or an image URL; whichever the constructor did
 * not receive stays unset.
 */
package cn.sn.zskj.pjfp.entity;

public class BillboardsBean {

    public int resId;
    public String imageUrl;
    public String title;
    public BillboardsBean(int resId){
        this.resId = resId;
    }
    public BillboardsBean(String imgUrl){
        this.imageUrl = imgUrl;
    }
}
