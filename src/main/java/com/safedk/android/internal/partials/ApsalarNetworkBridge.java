package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class ApsalarNetworkBridge {

    public static InputStream urlConnectionGetInputStream(URLConnection originalUrlConnection) throws IOException {
        Logger.d("ApsalarNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ApsalarNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String urlString = originalUrlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream: "+urlString);

        Map<String, List<String>> headerFields = originalUrlConnection.getHeaderFields();
        InputStream originalInputStream = originalUrlConnection.getInputStream();
        // The caller gets the returned stream, not the connection's own stream.
        InputStream wrappedStream = CreativeInfoManager.a("com.apsalar.sdk", urlString, originalInputStream, headerFields);
        // Only HTTP connections whose stream is an f are recorded; httpUrlConnectionDisconnect
        // removes the entry again.
        if(originalUrlConnection instanceof HttpURLConnection && wrappedStream instanceof f){
            Logger.d("SafeDKNetwork", "following HttpURLConnection:"+originalUrlConnection + " and stream: "+ wrappedStream);
            f networkTrackingStream = (f)wrappedStream;
            HttpURLConnection httpURLConnection = (HttpURLConnection) originalUrlConnection;
            NetworkBridge.a.put(httpURLConnection, networkTrackingStream);
            networkTrackingStream.a(httpURLConnection);
        }
        return wrappedStream;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection originalHttpUrlConnection) {
        Logger.d("ApsalarNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ApsalarNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            // Any Throwable from this lookup is swallowed so the real disconnect below always
            // runs.
            f networkTrackingStream = NetworkBridge.a.remove(originalHttpUrlConnection);
            if(networkTrackingStream != null){
                networkTrackingStream.a();
            }
        }catch (Throwable e){
        }
        originalHttpUrlConnection.disconnect();
    }
}
