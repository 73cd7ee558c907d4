/*
 * Holds the home screen response: data wraps a list of items and a single banner block. Nothing in
 * the class sets a field, so every value comes from the parsed response and stays null when its
 * key is absent.
 */
package com.pellezo.share.module.home.HoemBean;

import java.util.List;

/**
 * 首页：项目列表和轮播图
 */
public class HomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemBean> item;
        /**
         * There is one banner block, not a list of them, beside the item list.
         */
        private AdBean ad;

        public List<ItemBean> getItem() {
            return item;
        }

        public AdBean getAd() {
            return ad;
        }

        /**
         * Every field of an item, rewards_points included, is a String, so any numeric use must
         * parse it first.
         */
        public static class ItemBean {
            private String id;
            private String item_type;
            private String rewards_points;
            private String header_picture;

            public String getId() {
                return id;
            }

            public String getItem_type() {
                return item_type;
            }

            public String getRewards_points() {
                return rewards_points;
            }

            public String getHeader_picture() {
                return header_picture;
            }
        }

        /**
         * img_path 和 link_path 按下标一一对应
         */
        public static class AdBean {
            private List<String> img_path;
            private List<String> link_path;

            public List<String> getImg_path() {
                return img_path;
            }

            public List<String> getLink_path() {
                return link_path;
            }
        }
    }
}
