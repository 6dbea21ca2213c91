/*
 * A Volley request whose result is the raw NetworkResponse, with status, headers and body bytes,
 * passed to the listener without parsing the body. Volley calls parseNetworkResponse on a worker
 * thread, and the cache entry from parseCacheHeaders decides how long the answer may be served
 * from cache. deliverResponse then runs on the main thread and hands the response to the listener
 * given at construction.
 */
package id.calbevel.berkarya.kamusdaerah.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A request whose answer is the whole NetworkResponse, cached as the server's headers allow.
 */
public class CacheRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> listener;

    public CacheRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
