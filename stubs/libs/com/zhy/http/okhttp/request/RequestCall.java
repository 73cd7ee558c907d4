/*
 * A small working replacement for an outside library that no registry serves: a changed copy of
 * an HTTP helper whose error callback hands over a code and a message. One built request: it is
 * sent through OkHttp and its answer is handed to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.utils.e;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {

    /** Calls sent and not yet delivered; cancelTag looks through them. */
    private static final Set<RequestCall> PENDING = new HashSet<>();

    /**
     * Every callback gets id 0, because the builders here take no id; in the public okhttputils
     * library, the id set on the builder is handed through.
     */
    private static final int ID = 0;

    private final Request request;
    private Call call;
    private volatile boolean canceled;

    public RequestCall(Request request) {
        this.request = request;
    }

    public static void cancelTag(Object tag) {
        List<RequestCall> matching = new ArrayList<>();
        synchronized (PENDING) {
            for (RequestCall pending : PENDING) {
                Object own = pending.request.tag();
                if (tag == own || (tag != null && tag.equals(own))) {
                    matching.add(pending);
                }
            }
            PENDING.removeAll(matching);
        }
        for (RequestCall pending : matching) {
            pending.canceled = true;
            pending.call.cancel();
        }
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        synchronized (PENDING) {
            PENDING.add(this);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(request, ID);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, ID);
                }
            });
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failed, IOException ex) {
                String text = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                deliverError(main, callback, new e(-1, "Network error: " + text));
            }

            @Override
            public void onResponse(Call done, Response response) {
                try {
                    handleResponse(main, callback, response);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void handleResponse(Handler main, Callback<T> callback, Response response) {
        if (!response.isSuccessful()) {
            deliverError(main, callback, new e(response.code(), "HTTP " + response.code() + " " + response.message()));
            return;
        }
        final T result;
        try {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            // A successful HTTP reply whose JSON carries a code other than 200 reaches onError
            // here, with that code and its msg; the public library hands every successful reply to
            // parseNetworkResponse.
            e refusal = refusal(text);
            if (refusal != null) {
                deliverError(main, callback, refusal);
                return;
            }
            result = callback.parseNetworkResponse(text);
        } catch (Exception ex) {
            deliverError(main, callback, new e(-1, "Unreadable reply: " + ex.getMessage()));
            return;
        }
        deliver(main, callback, new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, ID);
            }
        });
    }

    /** A JSON reply whose "code" is not 200 is a refusal with that code and its "msg". */
    private static e refusal(String text) {
        JsonElement reply;
        try {
            reply = new JsonParser().parse(text);
        } catch (RuntimeException notJson) {
            return null;
        }
        if (!reply.isJsonObject()) {
            return null;
        }
        JsonObject object = reply.getAsJsonObject();
        JsonElement code = object.get("code");
        if (code == null || !code.isJsonPrimitive()) {
            return null;
        }
        int value;
        try {
            value = code.getAsInt();
        } catch (NumberFormatException notNumber) {
            return null;
        }
        if (value == 200) {
            return null;
        }
        JsonElement msg = object.get("msg");
        return new e(value, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
    }

    private <T> void deliverError(Handler main, final Callback<T> callback, final e error) {
        deliver(main, callback, new Runnable() {
            @Override
            public void run() {
                callback.onError(call, error, ID);
            }
        });
    }

    /** Runs the outcome, then onAfter, on the main thread, unless the call was canceled. */
    private <T> void deliver(Handler main, final Callback<T> callback, final Runnable outcome) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    PENDING.remove(RequestCall.this);
                }
                // A canceled call's callback hears nothing here, not even onAfter, while the
                // public library still reports a canceled call through onError and then onAfter.
                if (canceled) {
                    return;
                }
                outcome.run();
                callback.onAfter(ID);
            }
        });
    }
}
