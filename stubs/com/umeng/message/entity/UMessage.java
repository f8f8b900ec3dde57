// Stand-in for Umeng push's com.umeng.message.entity.UMessage (not served here): one push message
// as the handlers read it.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng's UMessage also has fields such as activity and url, which this stub lacks.
 */
public class UMessage {
    /** Body of a custom (non-notification) message. */
    public String custom;
    /** Which notification layout to build; 0 is the default. */
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    /** The sender's key/value extras. */
    public Map<String, String> extra = new HashMap<>();
}
