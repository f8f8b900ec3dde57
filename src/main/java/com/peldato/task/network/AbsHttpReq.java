/*
 * Base for HTTP POST requests that batch one or more actions into a single JSON body and hand the
 * reply to a subclass parser. Callers add actions with addAction and then call execute, which
 * checks connectivity, builds the body through getParamsBytes and PrivateActions, and runs
 * executeRequest on a fresh DefaultHttpClient. executeRequest turns status codes and IO failures
 * into specific exceptions. On success it passes the reply stream to the abstract parseContent,
 * which must store its result in the response field that execute returns.
 */
package com.peldato.task.network;

import android.app.Application;
import android.util.Log;

import com.peldato.app.VanApplication;
import com.peldato.exception.NeedCheckCodeException;
import com.peldato.exception.NoneNetworkException;
import com.peldato.exception.NospaceLeftException;
import com.peldato.task.Action;
import com.peldato.task.ActionProxy;
import com.peldato.task.ModelResult;
import com.peldato.utils.Device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public abstract class AbsHttpReq {

    /**
     * Cap on attempts checked by requestRetryHandler: with 3, a failure after attempt 1 or 2 may
     * be retried, but one after attempt 3 is not, so at most three attempts are made.
     */
    private static int mRetryTimes = 3;
    protected String url;
    /**
     * Assigned by the subclass in parseContent; executeRequest returns whatever is here, so it
     * keeps its earlier value (or null) when no entity is parsed.
     */
    protected ModelResult response;
    protected String message;
    /**
     * Raw actions serialized into the request body in the order added; unlike the actions map,
     * entries sharing a request uuid are all kept here.
     */
    private List<Action> sender = new ArrayList<Action>();
    /**
     * Keyed by request uuid, so adding a second proxy with the same id replaces the first; its
     * size sets how many parse passes CommonHttpReq runs.
     */
    protected Map<String, ActionProxy> actions;
    /**
     * Most recently added proxy; parsing uses its data parser.
     */
    protected ActionProxy action;
    private boolean isAutoRetry = false;
    private static final String TAG = AbsHttpReq.class.getSimpleName();
    private int mConnectionTimeOut = 20000;
    private int mSocketTimeOut = 30000;
    protected int responseCode;
    protected static final String sign = "";
    protected HttpPost request;

    public AbsHttpReq(String url) {
        this.url = url;
        this.actions = new HashMap<String, ActionProxy>();
        request = new HttpPost(url);

    }

    public void setIsAutoRetry(boolean isRetry) {
        this.isAutoRetry = isRetry;
    }

    public ModelResult getResponse(ActionProxy actProxy) {

        return this.response;
    }

    public String getErrorMessage() {

        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void addAction(ActionProxy actionProxy) {
        this.actions.put(actionProxy.getRequuid(), actionProxy);
        this.action = actionProxy;
        this.sender.add(actionProxy.getAct());
    }

    /**
     * Serializes the sender list together with device and user fields as JSON, encoded with the
     * platform default charset.
     */
    protected byte[] getParamsBytes() throws Exception {
        PrivateActions send = new PrivateActions();
        send.setActions(this.sender);
        return send.toString().getBytes();
    }

    public ModelResult execute() throws NospaceLeftException,
            ConnectTimeoutException, Exception {

        Application app = VanApplication.getApplication();
        // Connectivity is checked only when an Application instance is available.
        if (app != null && !Device.isOnline(app)) {
            throw new NoneNetworkException("Network Connectivity Not Exsit!");
        }
        // A new entity is built on each call, so executing again resends the current action list
        // on the same HttpPost.
        ByteArrayEntity bEntity = new ByteArrayEntity(getParamsBytes());
        this.request.setEntity(bEntity);
        return executeRequest(request);
    }

    protected ModelResult executeRequest(HttpUriRequest request)
            throws ConnectTimeoutException, Exception {
        HttpParams httpParams = new BasicHttpParams();
        // Both timeouts are set to 50000 ms on a fresh params object used only by this client.
        HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
        HttpConnectionParams.setSoTimeout(httpParams, 50000);
        // A new client per call; its connection manager is shut down in the finally block.
        DefaultHttpClient client = new DefaultHttpClient(httpParams);

        HttpResponse httpResponse = null;
        InputStream in = null;

        try {
            if (this.isAutoRetry) {
                // The retry policy applies only after setIsAutoRetry(true).
                client.setHttpRequestRetryHandler(requestRetryHandler);
            }
            Log.i(TAG, request.toString());
            httpResponse = client.execute(request);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            // Status 9000 becomes NeedCheckCodeException here, before the generic non-200 check
            // below would wrap it in a plain Exception.
            if(responseCode == 9000){
                throw new NeedCheckCodeException("需要校验验证码responseCode："+responseCode);
            }

            // getContentLength returns -1 when the length is unknown, so only a reply that
            // declares zero length is rejected; chunked replies pass.
            if (responseCode != 200
                    || httpResponse.getEntity().getContentLength() == 0) {
                throw new Exception(responseCode + " -- "
                        + httpResponse.getStatusLine().getReasonPhrase()
                        + "ContentLength:"
                        + httpResponse.getEntity().getContentLength());
            }

            message = httpResponse.getStatusLine().getReasonPhrase();
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                in = entity.getContent();
                // isGzip is passed as false; the subclass fills response from this stream.
                parseContent(in, false);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();

            // Exact class match: a subclass of either timeout type does not take this branch.
            if (e.getClass().equals(ConnectTimeoutException.class)
                    || e.getClass().equals(SocketTimeoutException.class)) {
                throw new ConnectTimeoutException();
            } else if (e.getMessage().indexOf("") > -1) {
                throw new NospaceLeftException("");
            } else {
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The stream is closed before the client shuts down; close errors are ignored so they
            // cannot replace the result or the exception already thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            client.getConnectionManager().shutdown();
        }

        return response;

    }

    /**
     * Encrypts content with DES using a key built from the sign constant (DESKeySpec reads its
     * first 8 bytes); the bare "DES" name leaves mode and padding to the provider default, and
     * content is encoded with the platform charset.
     */
    public byte[] createSign(String content) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(sign.getBytes());

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES");

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

        // 正式执行加密操作
        return cipher.doFinal(content.getBytes());
    }

    /**
     * Subclasses parse the reply here and must assign response; executeRequest calls only this
     * stream variant.
     */
    protected abstract void parseContent(InputStream in, boolean isGzip)
            throws Exception;

    protected abstract void parseContent(String in, boolean isGzip)
            throws Exception;


    /**
     * Gzips data in memory; close is called again in finally so the stream is released if write
     * fails, in which case only the bytes written so far are returned.
     */
    private byte[] compressToByte(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                out.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return out.toByteArray();
    }


    /**
     * Installed on the client only when isAutoRetry is set.
     */
    private HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

        @Override
        public boolean retryRequest(IOException exception, int executionCount,
                                    HttpContext context) {
            boolean retry = false;
            if (executionCount < mRetryTimes) {
                // A server that sent no reply is retried, within the attempt cap.
                if (exception instanceof NoHttpResponseException) {
                    retry = true;
                } else if (exception instanceof SSLHandshakeException) {
                    // handshake failures are not retried
                } else {
                    HttpRequest request = (HttpRequest) context
                            .getAttribute(ExecutionContext.HTTP_REQUEST);
                    // An entity-enclosing request such as HttpPost makes this true, so other IO
                    // failures are retried only for requests without a body; this class's own
                    // request is an HttpPost, so for it they are not retried.
                    boolean idempotent = request instanceof HttpEntityEnclosingRequest;

                    if (!idempotent) {
                        retry = true;
                    }
                }
            }

            return retry;
        }

    };


    public int getConnectionTimeOut() {
        return mConnectionTimeOut;
    }

    public void setConnectionTimeOut(int mConnectionTimeOut) {
        this.mConnectionTimeOut = mConnectionTimeOut;
    }

    public int getSocketTimeOut() {
        return mSocketTimeOut;
    }

    public void setSocketTimeOut(int mSocketTimeOut) {
        this.mSocketTimeOut = mSocketTimeOut;
    }
}
