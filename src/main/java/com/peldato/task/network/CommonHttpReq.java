/*
 * Parses the reply for batched actions by passing it to the data parser of the most recently added
 * action, once per entry in the action map. Each pass overwrites response, so the last pass's
 * result is returned.
 */
package com.peldato.task.network;

import android.util.Log;

import com.peldato.task.parse.IDataParse;
import com.peldato.utils.IOUtils;

import java.io.InputStream;

/**
 * <br>	<p>Title:	通用请求</p>
 */
public class CommonHttpReq extends AbsHttpReq {

    public CommonHttpReq(String url) {
        super(url);
    }

    @Override
    protected void parseContent(InputStream in, boolean isGzip) throws Exception {
        // The stream is read once; every pass parses the same reply.
        byte[] body = IOUtils.toByteArray(in);
        for (int i = 0; i < actions.size(); i++) {

            // A zeroed 8-byte buffer handed to the parser on each pass.
            byte[] b_length = new byte[8];


            Log.d("", new String(body, "utf-8"));
            IDataParse parse = this.action.getDataParse();
            response = parse.parse(body, b_length, this.action);
        }


    }

    @Override
    protected void parseContent(String in, boolean isGzip) throws Exception {
        for (int i = 0; i < actions.size(); i++) {
            IDataParse parse = this.action.getDataParse();
            response = parse.parse(in, this.action);
        }
    }

}
