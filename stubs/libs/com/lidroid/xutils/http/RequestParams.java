// A small working replacement for the xUtils 2 library, written for this project (not the original).
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Body parameters of a request, kept in the order they were added. POST sends them as a
 * form-urlencoded UTF-8 body, or as multipart/form-data once a File was added; GET appends
 * the string parameters to the URL's query string.
 */
public class RequestParams {

    private final List<String> names = new ArrayList<String>();
    /** String or File, same index as names. */
    private final List<Object> values = new ArrayList<Object>();
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
        hasFile = true;
    }

    /**
     * Used by HttpUtils (another package) to turn these parameters into an okhttp request.
     * Throws IllegalArgumentException when url is not an http(s) URL.
     */
    public Request buildRequest(HttpRequest.HttpMethod method, String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        if (method == HttpRequest.HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (values.get(i) instanceof String) {
                    urlBuilder.addQueryParameter(names.get(i), (String) values.get(i));
                }
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        }
        return new Request.Builder().url(httpUrl).post(buildBody()).build();
    }

    private RequestBody buildBody() {
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < names.size(); i++) {
                String value = (String) values.get(i);
                form.add(names.get(i), value == null ? "" : value);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            if (value instanceof File) {
                File file = (File) value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                multipart.addFormDataPart(names.get(i), file.getName(),
                        RequestBody.create(MediaType.parse(type), file));
            } else {
                multipart.addFormDataPart(names.get(i), value == null ? "" : (String) value);
            }
        }
        return multipart.build();
    }
}
