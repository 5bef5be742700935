/*
 * Caches one Retrofit client per base URL, so server types that resolve to the same URL share a
 * client. The URL is looked up again on every getInstance call; when the property changes, new
 * callers get a new client and older clients stay cached. Services it creates parse JSON with Gson
 * and return RxJava 2 types.
 */
package core.service.app.net;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client for one back end: 1 guides, main, update and push; 2 feedback; 4 mine.
 * Each back end's base URL is the system property {@code miservice.api.<n>}, by default this
 * machine's back-end stand-in.
 */
public class ApiClient {
    public static final String PROPERTY_PREFIX = "miservice.api.";
    public static final int DEFAULT_PORT = 18391;
    /**
     * Keyed by URL rather than by server type, and touched only inside the synchronized
     * getInstance.
     */
    private static final Map<String, ApiClient> CLIENTS = new HashMap<>();

    private final Retrofit retrofit;

    private ApiClient(String baseUrl) {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance(int serverType) {
        // Without the property, the default URL for the type is used.
        String baseUrl = System.getProperty(PROPERTY_PREFIX + serverType, defaultUrl(serverType));
        ApiClient client = CLIENTS.get(baseUrl);
        if (client == null) {
            client = new ApiClient(baseUrl);
            CLIENTS.put(baseUrl, client);
        }
        return client;
    }

    static String defaultUrl(int serverType) {
        // Type 2 appends feedback/ and type 4 appends mine/ to the local root, while every other
        // type uses the root itself; each ends in a slash, as Retrofit requires of a base URL.
        String path = serverType == 2 ? "feedback/" : serverType == 4 ? "mine/" : "";
        return "http://127.0.0.1:" + DEFAULT_PORT + "/" + path;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
