/*
 * Holds the recommendation-record list, where each entry carries a customer, an item, a status
 * code and two timestamps, all as strings. RecordDetailBean reuses DataBean for a single record,
 * so one shape serves both the list adapter and the detail screen.
 */
package com.pellezo.share.module.record.bean;

import java.util.List;

/**
 * 推荐记录列表；时间为秒级时间戳字符串
 */
public class RecordBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String custom_name;
        /**
         * This is a code string, and RecordActivity turns it into a label with
         * DisplayUtils.getSexName.
         */
        private String sex;
        private String tel;
        private String item_name;
        // 0待审核 1审核未通过 2审核通过 3已进店 4已成交
        private String status;
        private String create_time;
        private String end_time;

        public String getId() {
            return id;
        }

        public String getCustom_name() {
            return custom_name;
        }

        public String getSex() {
            return sex;
        }

        public String getTel() {
            return tel;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
