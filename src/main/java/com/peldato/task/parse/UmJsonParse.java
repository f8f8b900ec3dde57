/*
 * Template for envelope replies. Both overloads lead to the text overload. It reads success and
 * message, stores the raw text, and then passes the data element to the parseData hook. The hook
 * runs last, so subclasses receive a result whose envelope fields are already set. Subclasses only
 * decide how data becomes a bean or a list.
 */
package com.peldato.task.parse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldato.task.ActionProxy;
import com.peldato.task.ModelResult;

/**
 * Reads the envelope {"success":bool,"message":"...","data":...}: success and message go into the
 * result, and getJson() is the whole reply text. Subclasses map data onto the proxy's target class.
 */
public class UmJsonParse implements IDataParse {

    @Override
    public ModelResult parse(byte[] body, byte[] b_length, ActionProxy proxy) throws Exception {
        // Decodes the bytes as UTF-8 before parsing, so the byte and text paths cannot disagree.
        return parse(new String(body, "utf-8"), proxy);
    }

    @Override
    public ModelResult parse(String body, ActionProxy proxy) throws Exception {
        // The reply must be a JSON object; for an array or plain text, getAsJsonObject throws, and
        // the exception reaches the caller through the throws clause.
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        ModelResult result = new ModelResult();
        result.setSuccess(root.get("success").getAsBoolean());
        result.setMessage(root.get("message").getAsString());
        result.setJson(body);
        parseData(root.get("data"), proxy, result);
        return result;
    }

    /**
     * Hook for subclasses; it is empty here, so a plain UmJsonParse result has the envelope and
     * raw text but a null bean and list.
     */
    protected void parseData(JsonElement data, ActionProxy proxy, ModelResult result) {
    }
}
