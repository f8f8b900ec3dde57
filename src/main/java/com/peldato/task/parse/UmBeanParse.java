/*
 * Envelope parser whose hook maps the data element onto the proxy's target class; success, message
 * and raw text come from UmJsonParse before the hook runs.
 */
package com.peldato.task.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.peldato.task.ActionProxy;
import com.peldato.task.ModelResult;

/**
 * BEAN replies: the data object becomes getBean(), an instance of the proxy's target class.
 */
public class UmBeanParse extends UmJsonParse {

    @Override
    protected void parseData(JsonElement data, ActionProxy proxy, ModelResult result) {
        // Creates a new Gson on each call; because the class comes from the proxy, one parser
        // serves every bean type.
        result.setBean(new Gson().fromJson(data, proxy.getTargetClass()));
    }
}
