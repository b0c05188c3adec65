/*
 * Loads the promotion and ad settings on a background thread and hands them to a callback on the
 * main thread. doInBackground posts the package name to params[0] + params[1] when the stored day
 * is not today, and stores any reply through Helper. fetchConfig then decrypts ApiClient's base
 * URL and token and parses the stored reply into AppPromoManager's ad ids and three app lists,
 * filling a SettingsState. params needs at least three strings, because params[0] + params[2]
 * gives the image base. onPostExecute passes the SettingsState to the ConfigCallback.
 */
package promo.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.priverex.bios.quotes.R;

import data.AppPromoManager;
import data.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.App;
import model.SettingsState;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFetchTask extends AsyncTask<String, String, String> {

    Context context;
    ConfigCallback listener;
    /**
     * Shared singleton that fetchConfig overwrites in place; ImageCacheTask later reads the same
     * lists.
     */
    AppPromoManager store = AppPromoManager.getInstance();
    /**
     * fetchConfig replaces this, and onPostExecute delivers whatever it holds, so an exception
     * before fetchConfig runs leaves a default SettingsState.
     */
    SettingsState result = new SettingsState();

    public ConfigFetchTask(Context context, ConfigCallback callback) {
        this.context = context;
        this.listener = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // fetch the config at most once per day
            Calendar c = Calendar.getInstance();
            // The year and the day of the year are compared with the stored day; when they match,
            // the stored config is reused without a request.
            int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
            // DAY_OF_YEAR runs from 1 to 366, which stays below 1000, so each year and day give a
            // distinct number.
            if (Helper.getConfigDay() != day) {
                List<NameValuePair> formparams = new ArrayList<NameValuePair>();
                formparams.add(new BasicNameValuePair("app", context.getPackageName()));
                FormPoster fp = new FormPoster();
                fp.setParams(formparams);
                // The form carries only "app" set to this package name, and postForm returns null
                // on any failure.
                String webContent = fp.postForm(params[0] + params[1]);
                // A failed request keeps nothing, so the next start asks again.
                if (webContent != null) {
                    Helper.setConfig(webContent);
                }
            }

            // This runs whether or not a request was made, so a second start on the same day
            // parses the stored reply again.
            fetchConfig(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener must be non-null; it runs even when everything above failed.
        listener.onConfigReady(this.result);
    }

    public SettingsState fetchConfig(String... params) {
        result = new SettingsState();
        try {
            // Both values are decrypted with store.imageLinkPrefix as the password. If decryption
            // throws, all parsing below is skipped and result keeps its defaults.
            ApiClient.baseUrl = SecretDecryptor.decrypt(store.imageLinkPrefix, context.getResources().getString(R.string.b_key));
            ApiClient.token = SecretDecryptor.decrypt(store.imageLinkPrefix, context.getResources().getString(R.string.t_key));
            if (!Helper.getConfig().equals("")) {

                String arrayResponse = Helper.getConfig();
                // This cheap substring test comes before JSON parsing; a reply without "data"
                // anywhere leaves the store unchanged.
                if (arrayResponse.contains("data")) {
                    JSONObject jsonRootObject = new JSONObject(arrayResponse);

                    JSONArray jsonArray = jsonRootObject.getJSONArray("data");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        String imageBase = params[0] + params[2];
                        // The lists are cleared only once a non-empty array arrives, so an empty
                        // "data" keeps the previous lists.
                        store.featuredApps.clear();
                        store.sideApps.clear();
                        store.bottomApps.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Only the first element supplies the ad ids and update fields. It is
                            // still checked for the list keys below, like every other element.
                            if (i == 0) {
                                store.bannerAdId = jsonArray.optJSONObject(0).optString("banner");
                                store.interstitialAdId = jsonArray.optJSONObject(0).optString("interstitial");
                                store.nativeAdId = jsonArray.optJSONObject(0).optString("native");
                                store.openAdId = jsonArray.optJSONObject(0).optString("open");
                                store.facebookBannerAdId = jsonArray.optJSONObject(0).optString("fb_banner");
                                store.facebookInterstitialAdId = jsonArray.optJSONObject(0).optString("fb_inter");
                                store.facebookNativeAdId = jsonArray.optJSONObject(0).optString("fb_native");
                                // This is set before the update fields are parsed, so it holds
                                // even if that parsing throws.
                                result.markDirty(true);

                                try {
                                    int status = jsonArray.optJSONObject(0).optInt("status", 0);
                                    int force = jsonArray.optJSONObject(0).optInt("force", 0);
                                    double updateVersion = jsonArray.optJSONObject(0).optDouble("version", 0);
                                    String change = jsonArray.optJSONObject(0).optString("change", "");
                                    result.setStatus(status);
                                    result.setChangePackage(change);
                                    result.setForce(force);

                                    // Status 501 or 503 makes the result active without a version
                                    // check. Any other status, including the default 0, goes to
                                    // the version comparison.
                                    if (status == 501) {
                                        result.setActive(true);
                                    } else if (status == 503) {
                                        result.setActive(true);
                                    } else {
                                        try {
                                            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                            String version = pInfo.versionName;

                                            // For example, version 2.5 against versionName "2.4"
                                            // gives active, and 2.4 against "2.4" gives inactive.
                                            // A versionName such as "2.4.1" throws
                                            // NumberFormatException, which the catch below
                                            // handles, leaving active unset.
                                            if (updateVersion > Double.parseDouble(version)) {
                                                result.setActive(true);
                                            } else {
                                                result.setActive(false);
                                            }


                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Each element goes into at most one list, tested in the order "ads",
                            // "int", "ntv_big"; only the presence of the key matters. A logo
                            // "a.png" becomes imageBase + "a.png".
                            if (jsonArray.optJSONObject(i).has("ads")) {
                                App app = new App();

                                app.setLogo(imageBase + jsonArray.optJSONObject(i).optString("logo"));
                                app.setPackageName(jsonArray.optJSONObject(i).optString("package"));
                                store.featuredApps.add(app);

                            } else if (jsonArray.optJSONObject(i).has("int")) {
                                App app = new App();

                                app.setLogo(imageBase + jsonArray.optJSONObject(i).optString("logo"));
                                app.setPackageName(jsonArray.optJSONObject(i).optString("package"));
                                store.sideApps.add(app);

                            } else if (jsonArray.optJSONObject(i).has("ntv_big")) {
                                App app = new App();

                                app.setLogo(imageBase + jsonArray.optJSONObject(i).optString("logo"));
                                app.setPackageName(jsonArray.optJSONObject(i).optString("package"));
                                store.bottomApps.add(app);
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is returned even after an exception, holding whatever was set before it.
        return result;
    }

    public interface ConfigCallback {
        void onConfigReady(SettingsState state);
    }

}
