/*
 * Builds each base URL once, when the class initialises, by joining host with a path. Changing
 * host later therefore leaves service, news, photonews and forum unchanged.
 */
package com.peldato.config;

/**
 * Server addresses. The host is a setting, the System property "peldato.host" (default
 * 127.0.0.1:8765, this machine), which points at the backend replacement (stubs/server); a test
 * or the launcher sets it before this class loads to point elsewhere. Every action goes to
 * service; news, photonews and forum are the pages the web views open (callers append the query).
 */
public class HttpServerConfig {

    /**
     * This field is public and not final. Reassigning it affects only code that reads host
     * directly, such as UsersAPI.
     */
    public static String host = System.getProperty("peldato.host", "127.0.0.1:8765");

    public static String service = "http://" + host + "/service";

    public static String news = "http://" + host + "/news";

    public static String photonews = "http://" + host + "/photonews";

    public static String forum = "http://" + host + "/forum";
}
