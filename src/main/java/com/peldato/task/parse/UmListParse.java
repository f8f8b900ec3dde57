/*
 * Envelope parser whose hook turns the data array into a list of the proxy's target class.
 */
package com.peldato.task.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.peldato.task.ActionProxy;
import com.peldato.task.ModelResult;

import java.util.ArrayList;
import java.util.List;

/**
 * LIST replies: the data array becomes getList(), an ArrayList of the proxy's target class.
 */
public class UmListParse extends UmJsonParse {

    @Override
    protected void parseData(JsonElement data, ActionProxy proxy, ModelResult result) {
        // Class alone cannot express ArrayList of a type chosen at run time.
        // TypeToken.getParameterized builds that type, so Gson creates elements of the target
        // class and not generic maps.
        List list = new Gson().fromJson(data,
                TypeToken.getParameterized(ArrayList.class, proxy.getTargetClass()).getType());
        result.setList(list);
    }
}
