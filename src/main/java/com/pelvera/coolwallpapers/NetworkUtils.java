/*
 * Network helpers: a static blocking HTTP GET returning the body as text, a static check for any
 * connected network, and an instance method that reads the default display's width from the
 * Context it holds.
 */
package com.pelvera.coolwallpapers;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import com.crash.reporting.CrashLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils {
    private Context context;
    public NetworkUtils(Context context) {
        this.context = context;
    }

    /**
     * Blocking GET that returns the body only on HTTP 200. It returns null on any other status or
     * any exception, which is reported to CrashLogger.
     */
    public static String downloadString(String url) {
        String s = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                int i;
                // Reads one byte per call until end of stream.
                while ((i = inputStream.read()) != -1) {
                    bos.write(i);
                }
                // Decodes with the platform default charset.
                s = new String(bos.toByteArray());
                bos.close();
            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        } finally {
            // Disconnects in every case, including after an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return s;
    }

    /**
     * Returns true if any network the ConnectivityManager reports is CONNECTED, and false if the
     * service or its list is null.
     */
    public static boolean isNetworkAvailable(Context aContext) {
        ConnectivityManager connectivity = (ConnectivityManager)
                aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null)
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * Returns the default display's width in pixels.
     */
    public final int getScreenWidth() {
        Display display = ((WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        @SuppressWarnings({"deprecation"})
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size.x;
    }
}
