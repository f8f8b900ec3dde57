/*
 * Data holder for one request; its public fields are filled and read directly, with no checks or
 * defaults beyond Java's nulls.
 */
package com.peldato.task;

import java.util.Map;

/**
 * One request inside PrivateActions: request id, action name and its parameters.
 */
public class Action {

    public String requuid;
    public String action;
    public Map<String, Object> paras;
}
