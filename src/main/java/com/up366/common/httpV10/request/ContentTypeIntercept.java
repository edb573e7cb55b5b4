/*
 * OkHttp interceptor that reads each whole response body, passes it through EncryptString and
 * rebuilds the response around the result with a matching Content-Type. Whether the bytes changed
 * decides the headers: changed bytes mean the old encoding and length headers no longer apply.
 */
package com.up366.common.httpV10.request;

import com.up366.common.http.request.EncryptString;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network interceptor for the string calls: the server may send its JSON gzipped, or XOR-ed and
 * gzipped, without saying so. The body is put back into plain UTF-8 JSON (EncryptString), and the
 * response then says so (Content-Type JSON, no Content-Encoding), so nothing later unpacks it
 * again.
 */
public class ContentTypeIntercept implements Interceptor {

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        // bytes() loads the whole body into memory and consumes it, so the response must be given
        // a fresh body below.
        byte[] raw = body.bytes();
        byte[] plain = EncryptString.encryptGzip(raw);
        MediaType type = body.contentType();
        Response.Builder builder = response.newBuilder();
        // Any change means the body was unpacked, so the old Content-Encoding and Content-Length
        // no longer describe it.
        if (!Arrays.equals(raw, plain)) {
            builder.removeHeader("Content-Encoding").removeHeader("Content-Length");
            type = JSON;
        } else if (type == null || "octet-stream".equals(type.subtype())) {
            type = JSON;
        }
        builder.header("Content-Type", type.toString());
        return builder.body(ResponseBody.create(type, plain)).build();
    }
}
