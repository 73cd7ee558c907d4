/*
 * Part of the test-only replacement for the app's server (see ApiServer): reads a request's
 * query, form (application/x-www-form-urlencoded) or multipart/form-data body into text fields
 * and file parts.
 */
package com.pellezo.share.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

final class Body {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    final Map<String, String> fields = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    static Body read(RecordedRequest request) {
        Body body = new Body();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            body.fields.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        byte[] bytes = request.getBody().readByteArray();
        if (type == null || bytes.length == 0) {
            return body;
        }
        Matcher boundary = BOUNDARY.matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            body.readMultipart(new String(bytes, StandardCharsets.ISO_8859_1), boundary.group(1));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            body.readForm(new String(bytes, StandardCharsets.UTF_8));
        }
        return body;
    }

    String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    private void readForm(String text) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    /** The text is the body read as ISO-8859-1, so each char is one byte of the original. */
    private void readMultipart(String text, String boundary) {
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
            if (FILE_NAME.matcher(headers).find()) {
                files.put(name.group(1), raw);
            } else {
                fields.put(name.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
