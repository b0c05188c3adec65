/*
 * Sends form POSTs through one shared async HTTP client. postWithToken URL-encodes the relative
 * path, adds the static token to the parameters, and posts to baseUrl plus that path. baseUrl and
 * token start empty and must be set before any call; ConfigFetchTask.fetchConfig sets both.
 */
package promo.ads;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiClient {

    public static String baseUrl = "";
    public static String token = "";


    public static AsyncHttpClient client = new AsyncHttpClient();

    private static String buildUrl(String relativeUrl) {
        return baseUrl + relativeUrl;
    }

    public static void postWithToken(String url, RequestParams params, ResponseHandlerInterface responseHandler) {

        // encode the path, spaces as %20 instead of +
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = url.replaceAll("\\+", "%20");
        if (params == null)
            params = new RequestParams();
        params.put("token", token);
        client.post(buildUrl(url), params, responseHandler);
    }

}
