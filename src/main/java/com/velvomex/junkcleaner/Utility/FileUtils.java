package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and move helpers used by the trash, blocking and model-setup code. Parent folders of
 * a destination are created as needed.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";
    private static final int BUFFER_SIZE = 16 * 1024;

    private FileUtils() {
    }

    /**
     * Copies src to dst, replacing dst if it exists. The copy keeps the source's last-modified
     * time. Throws when the source cannot be read or the destination cannot be written.
     */
    public static void copy(File src, File dst) throws IOException {
        if (src == null || dst == null) {
            throw new IOException("source or destination is null");
        }
        if (!src.isFile()) {
            throw new IOException("not a file: " + src.getPath());
        }
        makeParent(dst);
        File tmp = File.createTempFile("copy", ".tmp", dst.getAbsoluteFile().getParentFile());
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            writeStream(in, tmp);
        } catch (IOException e) {
            tmp.delete();
            throw e;
        } finally {
            closeQuietly(in);
        }
        if (tmp.length() != src.length() || !tmp.renameTo(dst)) {
            tmp.delete();
            throw new IOException("incomplete copy of " + src.getPath());
        }
        dst.setLastModified(src.lastModified());
    }

    /**
     * Moves src to dst, replacing dst if it exists. A rename is tried first; across file systems
     * the file is copied and the source deleted.
     */
    public static void move(File src, File dst) throws IOException {
        if (!move(src, dst, 0)) {
            throw new IOException("could not move " + src + " to " + dst);
        }
    }

    /**
     * Moves src to dst. With mode 0 an existing destination is replaced; with any other mode an
     * existing destination is left alone and false is returned. Returns true once the file is at
     * dst and no longer at src.
     */
    public static boolean move(File src, File dst, int mode) throws IOException {
        if (src == null || dst == null) {
            throw new IOException("source or destination is null");
        }
        if (!src.isFile()) {
            throw new IOException("not a file: " + src.getPath());
        }
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return true;
        }
        if (dst.exists() && mode != 0) {
            Log.d(TAG, "move: destination exists, kept " + dst.getPath());
            return false;
        }
        makeParent(dst);
        if (src.renameTo(dst)) {
            return true;
        }
        copy(src, dst);
        if (!src.delete()) {
            // The copy is complete; a source that cannot be removed means the move failed, so the
            // copy is taken back to keep a single file.
            dst.delete();
            throw new IOException("cannot delete source " + src.getPath());
        }
        return true;
    }

    /**
     * Writes the asset file assetName to destPath, replacing any file there. Failures are logged.
     */
    public static void copyAssetToFile(Context context, String assetName, String destPath) {
        InputStream in = null;
        try {
            File dst = new File(destPath);
            makeParent(dst);
            in = context.getAssets().open(assetName);
            writeStream(in, dst);
        } catch (IOException e) {
            Log.e(TAG, "copyAssetToFile: " + assetName + " -> " + destPath, e);
        } finally {
            closeQuietly(in);
        }
    }

    private static void makeParent(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("cannot create folder " + parent.getPath());
        }
    }

    private static void writeStream(InputStream in, File dst) throws IOException {
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }
}
