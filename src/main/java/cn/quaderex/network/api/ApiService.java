/*
 * Holds one Retrofit CloudApi, built on AppConfig.API_URL with the shared HttpClientFactory client
 * and published under six static names. The static initializer builds it when the class is first
 * used. reset() builds a new instance and reassigns all six fields, so a caller that keeps its own
 * copy of an older field value goes on using the old base path.
 */
package cn.quaderex.network.api;

import cn.quaderex.api.CloudApi;
import cn.quaderex.base.AppConfig;
import cn.quaderex.feitu.AppController;
import cn.quaderex.okhttp.HttpClientFactory;

import retrofit2.Retrofit;

/**
 * 云端接口入口：在 AppConfig.API_URL 上用共享的 OkHttpClient 创建 CloudApi。
 * 各处按不同的名字取用同一个实例；切换基础路径后 AppConfig 调用 reset() 重建。
 */
public class ApiService {

    public static CloudApi api;
    public static CloudApi service;
    public static CloudApi instance;
    public static CloudApi INSTANCE;
    public static CloudApi ApiService;
    /** 域名查询（lookupDomain），其回复不带通用外壳，由调用方直接读取 */
    public static CloudApi domainApi;

    static {
        reset();
    }

    public static void reset() {
        CloudApi cloudApi = new Retrofit.Builder()
                .baseUrl(AppConfig.API_URL)
                .client(HttpClientFactory.client)
                // 回调在主线程执行
                .callbackExecutor(AppController::runOnUiThread)
                .build()
                .create(CloudApi.class);
        api = cloudApi;
        service = cloudApi;
        instance = cloudApi;
        INSTANCE = cloudApi;
        ApiService = cloudApi;
        domainApi = cloudApi;
    }
}
