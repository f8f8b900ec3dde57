/*
 * Sends a batch of ActionProxy requests in one call. Every action passed in is added to a single
 * CommonHttpReq built on the first action's URL, and the ModelResult from execute is stored in
 * result and returned. The connection and socket timeouts are optional and are read only when the
 * task runs, so they must be set beforehand.
 */
package com.peldato.task;

import android.text.TextUtils;

import com.peldato.task.network.CommonHttpReq;
import com.peldato.utils.Log;

public class HttpTask extends Task<ActionProxy, Integer, ModelResult> {

    private static final String LOG_TAG = "HttpTask";
    protected ModelResult result = null;
    /**
     * A value of -1 means unset, so CommonHttpReq keeps its own timeout.
     */
    protected int mConnectionTimeOut = -1;
    protected int mSocketTimeOut = -1;

    @Override
    protected ModelResult doInBackground(ActionProxy... actions) throws Exception {
        if ((actions == null) || (actions.length < 1) || TextUtils.isEmpty(actions[0].getUrl())) {
            Log.e(LOG_TAG, "网络请求参数出现问题!");
        }
        try {
            // Only the URL of actions[0] is used, so every action batched into one task goes to
            // that URL.
            CommonHttpReq commonHttpReq = new CommonHttpReq(actions[0].getUrl());
            if (mConnectionTimeOut != -1) {
                commonHttpReq.setConnectionTimeOut(mConnectionTimeOut);
            }
            if (mSocketTimeOut != -1) {
                commonHttpReq.setSocketTimeOut(mSocketTimeOut);
            }
            for (ActionProxy action : actions) {
                commonHttpReq.addAction(action);
            }
            result = commonHttpReq.execute();
        } catch (Exception e) {
            // Any failure is rethrown unchanged to the caller.
            throw e;
        }
        return result;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        mConnectionTimeOut = connectionTimeOut;
    }

    public void setSocketTimeOut(int socketTimeOut) {
        mSocketTimeOut = socketTimeOut;
    }
}
