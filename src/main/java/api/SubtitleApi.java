/*
 * Retrofit interface for one XML-RPC path, taking either a MethodCall object or a prebuilt body
 * and returning the parsed MethodResponse.
 */
package api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import xmlrpc.MethodCall;
import xmlrpc.MethodResponse;

/**
 * The subtitle service's XML-RPC endpoint: every method is a POST of a methodCall to one path.
 */
public interface SubtitleApi {

    /**
     * The MethodCall is turned into the request body by the Retrofit converter in use.
     */
    @POST("xml-rpc")
    Call<MethodResponse> sendRequest(@Body MethodCall methodCall);

    /**
     * Sends a methodCall that the caller has already serialised.
     */
    @POST("xml-rpc")
    Call<MethodResponse> sendRawRequest(@Body RequestBody body);
}
