// Stand-in for okhttputils' OkHttpUtils (bz.sdk.okhttp), which no registry serves: holds the
// OkHttp client that the real-name SDK's requests go through.
package bz.sdk.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
        return instance;
    }

    /**
     * Gives null before initClient, unlike okhttputils, which builds a default client.
     */
    public static OkHttpUtils getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
