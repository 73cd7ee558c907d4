/*
 * Holds the point-record response: data carries income entries, spending entries and one user
 * header block. PointInBean extends PointOutBean, so both lists share the from, show_time and
 * reword fields, and an income row adds only custom_name. All values, points included, are
 * strings.
 */
package com.pellezo.share.module.integral.bean;

import java.util.List;

/**
 * 积分记录：收入、支出和用户信息
 */
public class IntegralBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Fields have no initializer, so a list whose key is absent from the response reads back
         * as null, not as an empty list.
         */
        private List<PointInBean> point_in;
        private List<PointOutBean> point_out;
        private UserInfoBean user_info;

        public List<PointInBean> getPoint_in() {
            return point_in;
        }

        public List<PointOutBean> getPoint_out() {
            return point_out;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public static class PointInBean extends PointOutBean {
            private String custom_name;

            public String getCustom_name() {
                return custom_name;
            }
        }

        public static class PointOutBean {
            private String from;
            private String show_time;
            private String reword;

            public String getFrom() {
                return from;
            }

            public String getShow_time() {
                return show_time;
            }

            public String getReword() {
                return reword;
            }
        }

        public static class UserInfoBean {
            private String head_pic;
            private String nickname;
            private String is_company;
            /**
             * The balance is held as a string, so any arithmetic on it needs parsing first.
             */
            private String now_points;

            public String getHead_pic() {
                return head_pic;
            }

            public String getNickname() {
                return nickname;
            }

            public String getIs_company() {
                return is_company;
            }

            public String getNow_points() {
                return now_points;
            }
        }
    }
}
