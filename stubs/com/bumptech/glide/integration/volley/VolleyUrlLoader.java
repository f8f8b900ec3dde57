// Working replacement for Glide 3's volley-integration VolleyUrlLoader (only Glide 4's is served):
// Glide loads each GlideUrl through the given Volley RequestQueue as an InputStream.
package com.bumptech.glide.integration.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class VolleyUrlLoader implements StreamModelLoader<GlideUrl> {
    private final RequestQueue requestQueue;

    public VolleyUrlLoader(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
        return new VolleyStreamFetcher(requestQueue, url);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final RequestQueue requestQueue;

        public Factory(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new VolleyUrlLoader(requestQueue);
        }

        @Override
        public void teardown() {
        }
    }

    /** Puts one GET on the queue and waits (on Glide's worker thread) for its bytes. */
    private static class VolleyStreamFetcher implements DataFetcher<InputStream>, Response.Listener<byte[]>, Response.ErrorListener {
        private final RequestQueue requestQueue;
        private final GlideUrl url;
        private volatile Request<byte[]> request;
        private byte[] data;
        private VolleyError error;
        private boolean done;

        VolleyStreamFetcher(RequestQueue requestQueue, GlideUrl url) {
            this.requestQueue = requestQueue;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            request = new BytesRequest(url, toVolleyPriority(priority), this, this);
            requestQueue.add(request);
            synchronized (this) {
                while (!done) {
                    wait();
                }
            }
            if (error != null) {
                throw error;
            }
            // null when the load was cancelled first
            return data == null ? null : new ByteArrayInputStream(data);
        }

        @Override
        public synchronized void onResponse(byte[] response) {
            data = response;
            done = true;
            notifyAll();
        }

        @Override
        public synchronized void onErrorResponse(VolleyError volleyError) {
            error = volleyError;
            done = true;
            notifyAll();
        }

        @Override
        public void cleanup() {
        }

        @Override
        public String getId() {
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            Request<byte[]> current = request;
            if (current != null) {
                current.cancel();
            }
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }

        private static Request.Priority toVolleyPriority(Priority priority) {
            switch (priority) {
                case IMMEDIATE:
                    return Request.Priority.IMMEDIATE;
                case HIGH:
                    return Request.Priority.HIGH;
                case LOW:
                    return Request.Priority.LOW;
                default:
                    return Request.Priority.NORMAL;
            }
        }
    }

    /** A GET for the url's raw bytes, sent with the GlideUrl's headers. */
    private static class BytesRequest extends Request<byte[]> {
        private final Map<String, String> headers;
        private final Request.Priority priority;
        private final Response.Listener<byte[]> listener;

        BytesRequest(GlideUrl url, Request.Priority priority, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url.toStringUrl(), errorListener);
            this.headers = url.getHeaders();
            this.priority = priority;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public Request.Priority getPriority() {
            return priority;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            listener.onResponse(response);
        }
    }
}
