/* Stand-in for the SafeDK ad-monitor SDK (not served here): pass-through, only the members the app calls. */
package com.safedk.android.internal;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** A connection's response stream, read through unchanged. */
public class f extends InputStream {
    private InputStream in;

    public void a(HttpURLConnection connection) throws IOException {
        in = connection.getInputStream();
    }

    public void a() {
        in = null;
    }

    @Override
    public int read() throws IOException {
        return in == null ? -1 : in.read();
    }
}
