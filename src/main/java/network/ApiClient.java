/*
 * Keeps one Retrofit client for the subtitle API, which parses XML responses leniently. The client
 * is rebuilt whenever the address property differs from the one it was built with, and the
 * synchronized accessor stops two threads from building and caching clients at the same time.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import api.SubtitleApi;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the subtitle service's client. The service's address is the system property
 * "subtitles.api.url" (ending in "/"); unset, it names a host that never resolves.
 */
public class ApiClient {

    public static final String URL_PROPERTY = "subtitles.api.url";
    public static final String DEFAULT_URL = "http://subtitles.invalid/";

    private static SubtitleApi api;
    private static String apiUrl;

    /**
     * The client is built again when the address changes. Callbacks run on the main thread, where
     * they touch the views.
     */
    public static synchronized SubtitleApi getApi() {
        // The property is read on every call, so setting it later takes effect at the next
        // request.
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        // The first call, or a changed address, builds a new client; an unchanged address reuses
        // the cached one.
        if (api == null || !url.equals(apiUrl)) {
            // Retrofit's baseUrl throws IllegalArgumentException for an address that does not end
            // in "/".
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                    .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                    .build()
                    .create(SubtitleApi.class);
            apiUrl = url;
        }
        return api;
    }
}
