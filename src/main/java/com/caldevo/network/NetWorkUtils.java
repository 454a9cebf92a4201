package com.caldevo.network;

import com.caldevo.module.myant.News;

public class NetWorkUtils {

    public static final String TOKEN = "YOUR_API_TOKEN";

    /**
     * baseurl
     */
    public static final String BASEURL = "http://app.learnhub.example/api/app/dataservice.asmx";

    public static final String BASEURLIMG = "http://app.learnhub.example";

    public static News news ;
}
