/*
 * Two-level location tree for a picker: each top-level entry holds its children in sonList, and
 * both levels return their name as the picker text.
 */
package cn.sn.zskj.pjfp.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class TownBean {
    public List<LocationListBean> locationList;

    public class LocationListBean implements IPickerViewData{
        public String name;
        public String path;
        public String code;
        public int parentId;
        public int id;
        public List<SonListBean> sonList;

        @Override
        public String getPickerViewText() {
            return name;
        }

        public class SonListBean implements IPickerViewData{
            public String name;
            public String path;
            public String code;
            public int parentId;
            public int id;
            /**
             * Untyped list, and nothing here reads it.
             */
            public List sonList;

            @Override
            public String getPickerViewText() {
                return name;
            }
        }
    }

}
