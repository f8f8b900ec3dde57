/*
 * Parser that keeps a reply as plain text and does not read it as JSON, so any page body is
 * accepted unchanged.
 */
package com.peldato.task.parse;

import com.peldato.task.ActionProxy;
import com.peldato.task.ModelResult;

/**
 * GET_HTMLZ replies are a page, not an envelope: the body text is kept as getJson().
 */
public class UmHtmlzParse implements IDataParse {

    @Override
    public ModelResult parse(byte[] body, byte[] b_length, ActionProxy proxy) throws Exception {
        // Decodes the bytes as UTF-8 and passes them to the text overload, so both entry points
        // give the same result.
        return parse(new String(body, "utf-8"), proxy);
    }

    @Override
    public ModelResult parse(String body, ActionProxy proxy) throws Exception {
        ModelResult result = new ModelResult();
        // Success is fixed at true and message stays null because a page has no envelope to report
        // failure; bean and list also stay null.
        result.setSuccess(true);
        result.setJson(body);
        return result;
    }
}
