/*
 * Holds server settings in public static fields shared across the process. getServerHost returns
 * serverHost when it is set, otherwise a built-in default, and logs the chosen value.
 */
package com.weltazo.constant;

import com.weltazo.tool.Logd;

public class ServerConfig {
    public static String serverHost;
    public static long timestamp;
    public static int initState = 1;

    /**
     * 判断服务器地址是否为空，为空则用预设的主机域名
     * */
    public static String getServerHost() {
        String url = "https://ingest.example";
        if (serverHost != null) {
            url = serverHost;
        }

        Logd.e("serverHost", "serverHost: " + url);
        return url;
    }
}
