package com.velvomex.junkcleaner.compressor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rescales and recompresses an image file in place so that it fits the option's width, height and
 * size bounds. The encoding follows the file's extension (jpg/jpeg, png, webp) so the content keeps
 * matching the name; other names use the option's format.
 */
public class ImageCompressor {

    private static final String TAG = "ImageCompressor";
    private static final int QUALITY_STEP = 10;
    private static final int MIN_QUALITY = 30;

    private final ImageCompressOption mOption;

    public ImageCompressor(ImageCompressOption option) {
        this.mOption = option != null ? option : new ImageCompressOption.OptionBuilder().build();
    }

    /**
     * Returns true when the file at path is within the bounds afterwards, either rewritten or
     * already small enough; false when it cannot be read, decoded or written. The file keeps its
     * last-modified time.
     */
    public boolean compress(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            Log.w(TAG, "compress: no such file " + path);
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Log.w(TAG, "compress: not a decodable image " + path);
            return false;
        }
        long maxBytes = mOption.getMaxSize() * 1024L;
        boolean dimensionsWithin = bounds.outWidth <= mOption.getMaxWidth() && bounds.outHeight <= mOption.getMaxHeight();
        long originalLength = file.length();
        if (dimensionsWithin && originalLength <= maxBytes) {
            return true;
        }

        Bitmap bitmap = ImageUtil.getScaledBitmap(path, mOption.getMaxWidth(), mOption.getMaxHeight(),
                mOption.getBitmapConfig());
        if (bitmap == null) {
            Log.w(TAG, "compress: could not scale " + path);
            return false;
        }
        Bitmap.CompressFormat format = formatFor(file.getName());
        byte[] data = encode(bitmap, format, maxBytes);
        bitmap.recycle();
        if (data == null || data.length == 0) {
            return false;
        }
        // Already small in pixels and the new encoding is no smaller: the original stays.
        if (dimensionsWithin && data.length >= originalLength) {
            return true;
        }
        return replace(file, data);
    }

    /**
     * Lowers the quality step by step until the encoding fits maxBytes or the floor is reached.
     * PNG ignores quality, so it is scaled down instead until it fits.
     */
    private byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, long maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = mOption.getQuality();
        Bitmap current = bitmap;
        try {
            while (true) {
                out.reset();
                if (!current.compress(format, quality, out)) {
                    return null;
                }
                if (out.size() <= maxBytes) {
                    return out.toByteArray();
                }
                if (format == Bitmap.CompressFormat.PNG) {
                    // Pixels shrink with the area: scale both sides by the root of the overshoot.
                    double scale = Math.min(0.9, Math.sqrt((double) maxBytes / out.size()));
                    int width = (int) (current.getWidth() * scale);
                    int height = (int) (current.getHeight() * scale);
                    if (width < 1 || height < 1) {
                        return out.toByteArray();
                    }
                    Bitmap smaller = Bitmap.createScaledBitmap(current, width, height, true);
                    if (current != bitmap) {
                        current.recycle();
                    }
                    current = smaller;
                } else if (quality - QUALITY_STEP < MIN_QUALITY) {
                    return out.toByteArray();
                } else {
                    quality -= QUALITY_STEP;
                }
            }
        } finally {
            if (current != bitmap) {
                current.recycle();
            }
        }
    }

    /**
     * Writes data next to the file and renames it over the original, so a failed write leaves the
     * original untouched.
     */
    private boolean replace(File file, byte[] data) {
        long lastModified = file.lastModified();
        File temp = new File(file.getParentFile(), "." + file.getName() + ".compressing");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data);
            out.getFD().sync();
        } catch (IOException e) {
            Log.e(TAG, "replace: write failed for " + file.getPath(), e);
            temp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!temp.renameTo(file)) {
            Log.e(TAG, "replace: rename failed for " + file.getPath());
            temp.delete();
            return false;
        }
        if (lastModified > 0) {
            file.setLastModified(lastModified);
        }
        return true;
    }

    private Bitmap.CompressFormat formatFor(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (lower.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return mOption.getCompressFormat();
    }
}
