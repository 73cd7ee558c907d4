/*
 * Holds the recommendable items as a bare list. Each entry has an id, a name, a point value and an
 * image, plus a local selected flag that the list screen toggles.
 */
package com.pellezo.share.module.recommend.baen;

import java.util.List;

/**
 * 可推荐的项目列表
 */
public class RecommendListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String point;
        private String img;
        // 列表中是否选中，只在本地使用
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPoint() {
            return point;
        }

        public String getImg() {
            return img;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Nothing here clears other entries, so whoever calls this must keep the selection to a
         * single choice.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
