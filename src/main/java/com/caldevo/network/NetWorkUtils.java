package com.caldevo.network;

import com.caldevo.module.myant.News;

public class NetWorkUtils {

    public static final String TOKEN = "YOUR_API_TOKEN";

    /**
     * baseurl
     */
    public static final String BASEURL = "https://app.learnhub.example/api/app/dataservice.asmx";

    public static final String BASEURLIMG = "https://app.learnhub.example";

    public static News news ;

    /**
     * Points url at the server named by the system property caldevo.server (for example
     * http://10.0.2.2:8080): its scheme and host, with port, replace those of url and the path is
     * kept. Without the property url is returned as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("caldevo.server");
        if (server == null || server.trim().length() == 0) {
            return url;
        }
        server = server.trim();
        // Trailing slashes are dropped so that joining with the path never gives a double slash.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return path < 0 ? server : server + url.substring(path);
    }
}
