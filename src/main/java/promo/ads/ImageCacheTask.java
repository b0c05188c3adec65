/*
 * Downloads the logo of every app in AppPromoManager's side, featured and bottom lists into a
 * private directory, points each logo at the local file, then shuffles each list. A file already
 * present under the same name is not fetched again, so the last path segment of the logo acts as
 * the cache key. Each download goes to a "temp"-prefixed file first and is renamed afterwards, so
 * a download that breaks off never sits under the final name. The lists are processed one after
 * another, and a failure aborts only the rest of its own list, including that list's shuffle.
 */
package promo.ads;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;

import data.AppPromoManager;
import model.App;

public class ImageCacheTask extends AsyncTask<String, String, String> {

    Context context;
    AppPromoManager store = AppPromoManager.getInstance();


    public ImageCacheTask(Context context) {
        this.context = context;

    }

    private void cacheFeaturedImages() {
        try {
            for (int i = 0; i < store.featuredApps.size(); i++) {
                // The name is the text after the last '/'; for example ".../img/a.png" gives
                // "a.png". A logo with no '/' gives lastIndexOf -1, so the whole string is used.
                // On a second run the logo is already a local path, its file exists, and the same
                // path is simply set again.
                final String imageName = store.featuredApps.get(i).getLogo()
                        .substring(store.featuredApps.get(i).getLogo().lastIndexOf('/') + 1);
                final String path = getCacheDir() + File.separator + imageName;
                final File f = new File(path);
                if (!f.exists()) {
                    URL url = new URL(store.featuredApps.get(i).getLogo());
                    URLConnection connection = url.openConnection();
                    // connect() throws on an unreachable host before any file is created. The
                    // bytes are then read through the separate stream from url.openStream.
                    connection.connect();
                    String tempImageName = "temp"
                            + store.featuredApps.get(i).getLogo().substring(store.featuredApps.get(i).getLogo().lastIndexOf('/') + 1);
                    String tempImagePath = getCacheDir() + File.separator + tempImageName;


                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(new File(tempImagePath));

                    try {
                        byte data[] = new byte[1024];
                        int count;

                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        // closing streams, also when the download breaks off
                        output.close();
                        input.close();
                    }
                    (new File(getCacheDir(), tempImageName)).renameTo(new File(getCacheDir(), imageName));
                }
                // The logo is set here whether the file was just downloaded or already cached.
                String fullImagePath = getCacheDir() + File.separator + imageName;
                App app = store.featuredApps.get(i);
                app.setLogo(fullImagePath);
                store.featuredApps.set(i, app);

            }
            // The shuffle runs only after every path is set, so the display order changes each
            // run. An exception in the loop skips it.
            Collections.shuffle(store.featuredApps);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as cacheFeaturedImages, applied to sideApps.
     */
    private void cacheSideImages() {
        try {
            for (int i = 0; i < store.sideApps.size(); i++) {
                final String imageName = store.sideApps.get(i).getLogo()
                        .substring(store.sideApps.get(i).getLogo().lastIndexOf('/') + 1);
                final String path = getCacheDir() + File.separator + imageName;
                final File f = new File(path);
                if (!f.exists()) {
                    URL url = new URL(store.sideApps.get(i).getLogo());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    String tempImageName = "temp"
                            + store.sideApps.get(i).getLogo().substring(store.sideApps.get(i).getLogo().lastIndexOf('/') + 1);
                    String tempImagePath = getCacheDir() + File.separator + tempImageName;


                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(new File(tempImagePath));
                    try {
                        byte data[] = new byte[1024];
                        int count;

                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        // closing streams, also when the download breaks off
                        output.close();
                        input.close();
                    }
                    (new File(getCacheDir(), tempImageName)).renameTo(new File(getCacheDir(), imageName));
                }
                String fullImagePath = getCacheDir() + File.separator + imageName;
                App app = store.sideApps.get(i);
                app.setLogo(fullImagePath);
                store.sideApps.set(i, app);
            }
            Collections.shuffle(store.sideApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as cacheFeaturedImages, applied to bottomApps.
     */
    private void cacheBottomImages() {

        try {
            for (int i = 0; i < store.bottomApps.size(); i++) {
                final String imageName = store.bottomApps.get(i).getLogo()
                        .substring(store.bottomApps.get(i).getLogo().lastIndexOf('/') + 1);
                final String path = getCacheDir() + File.separator + imageName;
                final File f = new File(path);

                if (!f.exists()) {


                    URL url = new URL(store.bottomApps.get(i).getLogo());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // download the file
                    String tempImageName = "temp"
                            + store.bottomApps.get(i).getLogo().substring(store.bottomApps.get(i).getLogo().lastIndexOf('/') + 1);
                    String tempImagePath = getCacheDir() + File.separator + tempImageName;

                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(new File(tempImagePath));

                    try {
                        byte data[] = new byte[1024];
                        int count;

                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        // closing streams, also when the download breaks off
                        output.close();
                        input.close();
                    }
                    (new File(getCacheDir(), tempImageName)).renameTo(new File(getCacheDir(), imageName));

                }
                String fullImagePath = getCacheDir() + File.separator + imageName;
                App app = store.bottomApps.get(i);
                app.setLogo(fullImagePath);
                store.bottomApps.set(i, app);
            }
            Collections.shuffle(store.bottomApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getDir returns an app-private directory that Android names with an "app_" prefix and creates
     * if needed. Every call returns the same absolute path, so the repeated calls above agree.
     */
    private String getCacheDir() {

        ContextWrapper cw = new ContextWrapper(context);

        File directory = cw.getDir("Interstitial", Context.MODE_PRIVATE);

        if (!directory.exists()) {
            directory.mkdirs();

        }

        return directory.getAbsolutePath();
    }


    @Override
    protected String doInBackground(String... params) {

        // The lists are handled in the order side, featured, bottom. Each method catches its own
        // exceptions, so all three always run.
        cacheSideImages();
        cacheFeaturedImages();
        cacheBottomImages();
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

}
