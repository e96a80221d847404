package com.velvomex.junkcleaner.compressor;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvomex.junkcleaner.Activities.ImageCompressionActivity;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Compresses the images one after another off the main thread. Each image, compressed or not,
 * produces exactly one MSG_IMG_COMPRESSED message: arg1 is 1 on success and 0 on failure, arg2 the
 * image's index and obj its path. A compressed image is marked so in the database.
 */
public class ImageCompressorThread extends Thread {

    private static final String TAG = "ImageCompressorThread";

    private final List<ImageModel> mImages;
    private final Handler mHandler;
    private final ImageCompressor mCompressor;

    public ImageCompressorThread(List<ImageModel> images, Handler handler, ImageCompressor compressor) {
        super("ImageCompressorThread");
        this.mImages = images != null ? new ArrayList<>(images) : new ArrayList<ImageModel>();
        this.mHandler = handler;
        this.mCompressor = compressor;
    }

    @Override
    public void run() {
        for (int i = 0; i < mImages.size(); i++) {
            ImageModel image = mImages.get(i);
            String path = image != null ? image.getPath() : null;
            boolean compressed = false;
            try {
                compressed = path != null && mCompressor != null && mCompressor.compress(path);
                if (compressed && App.getInstance() != null) {
                    AppDBHelper.getInstance(App.getInstance()).markImageCompressed(path);
                }
            } catch (RuntimeException | OutOfMemoryError e) {
                Log.e(TAG, "run: compression failed for " + path, e);
            } finally {
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(ImageCompressionActivity.MSG_IMG_COMPRESSED,
                            compressed ? 1 : 0, i, path);
                    mHandler.sendMessage(message);
                }
            }
        }
    }
}
