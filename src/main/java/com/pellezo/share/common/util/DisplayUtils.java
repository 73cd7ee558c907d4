/*
 * Static helpers between server codes and display text: an ordered request parameter map built
 * from varargs, lookups for gender, identity and record status, and loading an HTML string into a
 * WebView. Every lookup calls equals on the constant, so null or unknown codes fall through to the
 * default.
 */
package com.pellezo.share.common.util;

import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数和显示文字的小工具
 */
public class DisplayUtils {

    /**
     * keyValuePairs 依次为键、值、键、值……，按传入顺序放入 map
     */
    public static Map<String, String> toParamMap(String... keyValuePairs) {
        Map<String, String> map = new LinkedHashMap<>();
        // The loop stops at the last full pair, so a trailing key without a value is dropped:
        // ("a","1","b") gives {a=1}. A repeated key keeps its first position and takes the later
        // value.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            map.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        return map;
    }

    /**
     * 第三方登录资料里的性别转为服务器的性别代码：1 男，2 女，其他 0
     */
    public static int getSexCode(String gender) {
        if ("男".equals(gender) || "1".equals(gender) || "m".equals(gender) || "male".equals(gender)) {
            return 1;
        } else if ("女".equals(gender) || "2".equals(gender) || "f".equals(gender) || "female".equals(gender)) {
            return 2;
        }
        // Anything else, including null, gives 0.
        return 0;
    }

    public static String getSexName(String code) {
        if ("1".equals(code)) {
            return "男";
        } else if ("2".equals(code)) {
            return "女";
        }
        return "";
    }

    /**
     * is_company：1 个人，2 公司
     */
    public static String getIdentityName(String code) {
        if ("1".equals(code)) {
            return "个人";
        } else if ("2".equals(code)) {
            return "公司";
        }
        return "";
    }

    /**
     * 推荐记录状态：0待审核 1审核未通过 2审核通过 3已进店 4已成交
     */
    public static String getStatusName(String status) {
        if ("0".equals(status)) {
            return "待审核";
        } else if ("1".equals(status)) {
            return "审核未通过";
        } else if ("2".equals(status)) {
            return "审核通过";
        } else if ("3".equals(status)) {
            return "已进店";
        } else if ("4".equals(status)) {
            return "已成交";
        }
        return "";
    }

    public static void toHtml(String html, WebView webView) {
        // With a null base URL, relative links in the HTML have no page to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
