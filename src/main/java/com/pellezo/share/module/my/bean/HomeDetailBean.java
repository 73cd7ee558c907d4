/*
 * Holds one home item's detail under data as strings exposed through getters. Nothing in the class
 * sets a field, so every value comes from the parsed response and stays null when its key is
 * absent.
 */
package com.pellezo.share.module.my.bean;

/**
 * 首页项目详情
 */
public class HomeDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String header_picture;
        private String description;
        private String price;
        private String rewards_points;
        private String content;

        public String getHeader_picture() {
            return header_picture;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        public String getRewards_points() {
            return rewards_points;
        }

        public String getContent() {
            return content;
        }
    }
}
