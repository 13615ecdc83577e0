/*
 * Serializable record of a household applying for aid, together with its list of members. Its
 * getters turn numeric codes into display labels and pull the first image and its leading text out
 * of the intro HTML.
 */
package cn.sn.zskj.pjfp.entity;

import java.io.Serializable;
import java.util.List;

public class PovertyObj implements Serializable {

    public long id;
    public String name;
    public int sex;
    public int age;
    public String cardCode;
    public String area;
    public String areaPath;
    public String bankCode;
    public String connect;
    public String remark;
    public int low;
    public String reason;
    public String currentReason;
    public String requirement;
    public long yearAmount;
    public String images;
    public String intro;
    public int personCount;
    public long userId;
    public int state;
    /**
     * Review state code; getValiStateStr maps 1 and any unknown value to the same in-review label.
     */
    public int valiState;
    public int town;
    public int village;
    public String address;
    public List<PovertyObjPerson> povertyObjPersonList;

    public String getSexStr(){
        // Code 2 gives "男", and every other value, including an unset 0, gives "女"; the member
        // class uses the same rule.
        return sex == 2?"男":"女";
    }
    public String getValiStateStr(){
        switch (valiState){
            case 1:
                return "审核中";
            case 2:
                return "审核失败";
            case 3:
                return "审核成功";
            default:
                return "审核中";
        }
    }

    public String getLowStr(){
        // Only 1 counts as yes; 0 or any other value shows "否".
        return low == 1?"是":"否";
    }

    /** Source of the first image embedded in the intro HTML, or an empty string. */
    public String getLifeRecordUrl(){
        String url = "";
        if (intro != null){
            if (intro.contains("<img src=\"")){
                String urls[] = intro.split("<img src=\"");
                // Example: intro <p>hi<img src="a.jpg"> splits into <p>hi and a.jpg">, and cutting
                // the second part at its first quote yields a.jpg.
                url = urls[1].substring(0,urls[1].indexOf("\""));
            }
        }
        return url;
    }

    /**
     * Text before the first image in the intro HTML, without its leading three characters (the
     * "<p>" that ApplyForPoorFragment0.getIntro writes); shorter text gives "".
     */
    public String getLifeRecordText(){
        String text = "";
        if (intro != null){
            if (intro.contains("<img src=\"")) {
                String texts[] = intro.split("<img src=\"");
                // With the same example the part before the image is <p>hi, which becomes hi once
                // three characters are dropped; an intro with no image yields "" even if it has
                // text.
                text = texts[0].substring(Math.min(3, texts[0].length()));
            }
        }
        return text;
    }

    public class PovertyObjPerson implements Serializable{
        public String name;
        public String relation;
        public String connect;
        public String remark;
        public String others;
        public int sex;
        public int age;
        public int laboured;

        public String getSimpleInfo(){
            // Joins the sex label, age, relation and remark with full-width commas; a null
            // relation or remark appears as the text null.
            return (sex == 2?"男":"女") + "，" + age + "，" + relation + "，备注：" + remark;
        }

        public String getSexStr(){
            return sex == 2?"男":"女";
        }
        public String getLabouredStr(){
            return laboured == 1?"是":"否";
        }
    }


}
