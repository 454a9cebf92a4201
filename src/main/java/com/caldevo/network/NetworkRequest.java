/*
 * Builds and caches one Retrofit proxy of Interfaces for the REST store API, keyed by the resolved
 * server URL. Each getInstance call resolves the URL again and rebuilds the proxy only when it
 * differs from the last one built, while every proxy shares one OkHttpClient. Bodies are converted
 * by Gson, and callbacks are posted to the main looper.
 */
package com.caldevo.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 商城接口（REST）的入口。根地址是 NetWorkUtils.BASEURLIMG，经 caldevo.server 设置改写；
 * 设置改了就重建，回调在主线程执行。
 */
public class NetworkRequest {

    private static final OkHttpClient client = new OkHttpClient();

    private static Interfaces interfaces;

    private static String baseUrl;

    public static synchronized Interfaces getInstance() {
        // Retrofit rejects a base URL that does not end in a slash, hence the appended slash.
        String url = NetWorkUtils.serverUrl(NetWorkUtils.BASEURLIMG) + "/";
        if (interfaces == null || !url.equals(baseUrl)) {
            // @ParamName 给出字段在 JSON 中的名字
            Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    // A field marked with ParamName uses the annotation's value as its JSON key;
                    // any other field keeps its Java name.
                    ParamName name = f.getAnnotation(ParamName.class);
                    return name != null ? name.value() : f.getName();
                }
            }).create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            interfaces = retrofit.create(Interfaces.class);
            baseUrl = url;
        }
        return interfaces;
    }
}
