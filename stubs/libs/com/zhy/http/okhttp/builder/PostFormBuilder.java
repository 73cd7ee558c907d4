/*
 * A small working replacement for an outside library that no registry serves: a changed copy of
 * an HTTP helper whose error callback hands over a code and a message. A POST request with a form
 * body, multipart once a file is added.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private final List<FilePart> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String fileName, File file) {
        files.add(new FilePart(name, fileName, file));
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.url(url).post(files.isEmpty() ? formBody() : multipartBody()).build();
    }

    private RequestBody formBody() {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), blank(entry.getValue()));
            }
        }
        return body.build();
    }

    private RequestBody multipartBody() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), blank(entry.getValue()));
            }
        }
        for (FilePart part : files) {
            body.addFormDataPart(part.name, part.fileName, RequestBody.create(OCTET_STREAM, part.file));
        }
        return body.build();
    }

    private static final class FilePart {
        final String name;
        final String fileName;
        final File file;

        FilePart(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
        }
    }
}
