/*
 * Posts a URL-encoded form with the Apache HTTP client and returns the whole response body as a
 * string, or null if sending or reading fails. The form fields come from setParams and default to
 * an empty list. The call blocks until the reply is read, which is why ConfigFetchTask calls it
 * from doInBackground. The stream and body fields are static, so all instances share them.
 */
package promo.ads;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class FormPoster {

    static InputStream responseStream = null;
    static String responseBody = null;
    List<NameValuePair> params = new ArrayList<NameValuePair>();

    public String postForm(String url) {
        // Cleared first, so a failed call returns null and not an earlier call's answer.
        responseStream = null;
        responseBody = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params));
            // The body is read whatever the status code is.
            HttpResponse response = httpClient.execute(post);
            HttpEntity httpEntity = response.getEntity();
            responseStream = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Decoded as UTF-8. Every line gets "\n" appended, including the last.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            responseBody = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // null when the request or read fails.
        return responseBody;
    }

    public void setParams(List<NameValuePair> params) {
        // The caller's list itself is kept, so later changes to it appear in the next post.
        this.params = params;
    }
}
