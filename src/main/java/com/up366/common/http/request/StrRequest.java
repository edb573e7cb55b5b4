/*
 * Volley string request that unpacks the raw response bytes before decoding them to text; Volley
 * calls parseNetworkResponse on a worker thread and hands the returned string to the listener
 * given to the constructor.
 */
package com.up366.common.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A Volley string request whose body may come gzipped or XOR-ed and gzipped (EncryptString puts
 * it back); the text is read as UTF-8 unless the answer names another charset.
 */
public class StrRequest extends StringRequest {

    public StrRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Unpacking must come before charset decoding, because gzip output is binary and would be
        // damaged by a round trip through text.
        byte[] data = EncryptString.encryptGzip(response.data);
        String parsed;
        try {
            // parseCharset takes the charset parameter of the Content-Type header and falls back
            // to UTF-8 when none is given.
            parsed = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not know falls back to the platform's default
            // charset.
            parsed = new String(data);
        }
        // The cache entry is built from the response headers, as the base StringRequest does.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
