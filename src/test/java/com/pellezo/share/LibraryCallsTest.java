/*
 * Exercises two library helpers directly under Robolectric: Base64Utils encoding and decoding of
 * mixed Chinese and ASCII text, including null input, and a LoggingCallback wrapped around a
 * DataCallback writing to the log.
 */
package com.pellezo.share;

import com.app.base.util.Base64Utils;
import com.pellezo.share.module.my.callback.LoggingCallback;
import com.pellezo.share.module.my.callback2.DataCallback;
import com.zhy.http.okhttp.utils.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Library calls nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void base64RoundTripsUtf8AndNullGivesEmpty() {
        // Non-ASCII text checks that encode and decode agree on UTF-8, and null on either side
        // must give an empty string rather than throw.
        String encoded = Base64Utils.encode("推荐有礼 ok");
        assertEquals("5o6o6I2Q5pyJ56S8IG9r", encoded);
        assertEquals("推荐有礼 ok", Base64Utils.decode(encoded));
        assertEquals("", Base64Utils.encode(null));
        assertEquals("", Base64Utils.decode(null));
    }

    abstract static class Base<T> implements DataCallback<T> {
        public void onSuccess(T backData) {
        }

        public void onFailure(e codeMessage) {
        }
    }

    @Test
    public void loggingCallbackLogsTheCallbacksDataType() {
        // The empty braces make an anonymous subclass, so String stays recorded as the generic
        // supertype argument at run time; the first "app_msg" log entry must then name that class.
        new LoggingCallback(new Base<String>() {
        }).onEvent("get", "msg");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("app_msg").get(0);
        assertTrue(item.msg, item.msg.contains("class java.lang.String"));
    }
}
