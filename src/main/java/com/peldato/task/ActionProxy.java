/*
 * Wraps a request descriptor (Action) together with its endpoint URL, the kind of result expected,
 * target classes and caching flags, so that a caller can build a request and later pick how to
 * parse the response. The constructors create the Action with a random request id and an empty
 * parameter map, and putPara fills that map. getPara flattens the action name and parameter values
 * into one string. getDataParse returns an explicitly set parser, or else one chosen from the
 * type.
 */
package com.peldato.task;

import com.peldato.config.HttpServerConfig;
import com.peldato.task.parse.IDataParse;
import com.peldato.task.parse.UmBeanParse;
import com.peldato.task.parse.UmHtmlzParse;
import com.peldato.task.parse.UmJsonParse;
import com.peldato.task.parse.UmListParse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ActionProxy<T> {

    private Action act;
    private ActionType type;
    private String url;
    private Class<T> targetClass;
    private Class<T> additionalTargetClass;
    private ActionType additionalType;
    private boolean needCache = false;
    private boolean coverOldData = false;
    private IDataParse parse = null;
    /**
     * GET_IMAGE and OTHER have no case in getDefaultDataParse, so they get a null parser unless
     * one is set.
     */
    public enum ActionType {
        BEAN, LIST, JSON, GET_IMAGE, GET_HTMLZ, OTHER
    }

    /**
     * Every instance gets a fresh random UUID as its request id, and a HashMap for parameters,
     * whose iteration order is not fixed.
     */
    public ActionProxy(String action, ActionType type, String url){
        act = new Action();
        act.requuid = UUID.randomUUID().toString();
        act.action = action;
        act.paras = new HashMap<String, Object>();
        this.type = type;
        this.url = url;
    }

    /**
     * Chains through the two-argument constructor, so the type defaults to JSON and the URL to
     * HttpServerConfig.service.
     */
    public ActionProxy(String action){
        this(action, HttpServerConfig.service);
    }

    public ActionProxy(String action, String url){
        this(action,ActionType.JSON, url);
    }

    public void setDataParse(IDataParse parse) {
        this.parse = parse;
    }

    public Action getAct() {
        return act;
    }

    public void setAct(Action act) {
        this.act = act;
    }

    public String getRequuid() {
        return act.requuid;
    }

    public void setRequuid(String requuid) {
        act.requuid = requuid;
    }

    public String getAction() {
        return act.action;
    }

    public void setAction(String action) {
        act.action = action;
    }

    public Map<String, Object> getParas() {
        return act.paras;
    }

    /**
     * Null or empty keys are dropped without notice, while null values are stored, since HashMap
     * permits them.
     */
    public void putPara(String k, Object v) {
        if (k == null || "".equals(k))
            return;
        act.paras.put(k, v);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public Class<T> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isCoverOldData() {
        return coverOldData;
    }

    public void setCoverOldData(boolean coverOldData) {
        this.coverOldData = coverOldData;
    }

    /**
     * An explicitly set parser wins; otherwise a new default instance is built on every call, and
     * it may be null.
     */
    public IDataParse getDataParse(){
        return parse == null ? getDefaultDataParse() : parse;
    }

    /**
     * Appends the action name, then every parameter value except the one under key "data", with no
     * separators: action "list" with page=2 gives "list2". With several parameters the order
     * follows HashMap iteration. The result is null only when act or its map is null.
     */
    public String getPara(){
        String para = null;
        if(act != null && act.paras != null){
            StringBuilder paraBuilder = new StringBuilder();
            paraBuilder.append(act.action);
            for(Map.Entry<String, Object> entry : act.paras.entrySet()){
                if(!"data".equals((entry.getKey())))
                    paraBuilder.append(entry.getValue());
            }
            para = paraBuilder.toString();
        }
        return para;
    }

    public IDataParse getDefaultDataParse(){
        IDataParse parse = null;
        // Switching on a null type, possible after setType(null), throws NullPointerException.
        switch (type){
            case BEAN:
                parse = new UmBeanParse();
                break;
            case LIST:
                parse = new UmListParse();
                break;
            case JSON:
                parse = new UmJsonParse();
                break;
            case GET_HTMLZ:
                parse = new UmHtmlzParse();
                break;
            default:
                break;
        }
        return parse;
    }

    public Class<T> getAdditionalTargetClass() {
        return additionalTargetClass;
    }

    public ActionType getAdditionalType() {
        return additionalType;
    }

    /**
     * The additional class and type are only stored here; nothing in this class reads them back
     * except their getters.
     */
    public void setAdditionalTargetClass(Class<T> additionalTargetClass) {
        this.additionalTargetClass = additionalTargetClass;
    }

    public void setAdditionalType(ActionType additionalType) {
        this.additionalType = additionalType;
    }
}
