/*
 * Holds the record filter options as a list of groups, where each group is a list of TypeBean
 * entries pairing a display type string with its id.
 */
package com.pellezo.share.module.record.bean;

import java.util.List;

/**
 * 记录筛选条件：response 第 0 组为状态，第 1 组为时间
 */
public class RecordType {

    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {
        private List<TypeBean> type;

        public List<TypeBean> getType() {
            return type;
        }

        public static class TypeBean {
            /**
             * It shares its name with the list field in ResponseBean, but here it is a single
             * string.
             */
            private String type;
            private String id;

            public String getType() {
                return type;
            }

            public String getId() {
                return id;
            }
        }
    }
}
