package com.calnotec.caffe_android_lib;

import android.content.Context;

import com.velvomex.junkcleaner.Utility.FileUtils;
import com.velvomex.junkcleaner.exceptions.CaffeAnalysisException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide wrapper around the native model. predictImage returns indices into LABELS.
 */
class CaffeMobile {

    /**
     * Position matters, not uniqueness: several indices share a name, so reorder this only
     * together with the model.
     */
    static final String[] LABELS = {"religious", "cartoons", "religious", "outdoors", "religious",
            "interior", "vehicles", "religious", "logos", "meme", "religious", "quotes", "people",
            "screenshots", "notes", "flowers", "religious", "buildings", "religious", "wishes",
            "comicstrip", "people", "people", "religious"};
    private static final Set<String> JUNK_SET;
    private static final int THREAD_COUNT;

    static {
        JUNK_SET = new HashSet<>();
        JUNK_SET.add("cartoons");
        JUNK_SET.add("meme");
        JUNK_SET.add("quotes");
        JUNK_SET.add("screenshots");
        JUNK_SET.add("notes");
        JUNK_SET.add("flowers");
        JUNK_SET.add("wishes");
        JUNK_SET.add("comicstrip");
        JUNK_SET.add("logos");
        JUNK_SET.add("religious");
        // Half the processors, never less than one: 8 gives 4, and 1 gives 0, which is raised to
        // 1.
        THREAD_COUNT = Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
    }

    private static String MODEL_DIRECTORY;
    private static String MODEL_PROTO;
    private static String MODEL_BINARY;

    private static CaffeMobile sInstance = null;

    private CaffeMobile(Context context) {
        // init must run first: it loads the native libraries, sets the paths loadModel reads and
        // copies the model files into place.
        init(context);
        setNumThreads(THREAD_COUNT);
        loadModel(MODEL_PROTO, MODEL_BINARY);
        float[] meanValues = {104, 117, 123};
        setMean(meanValues);
        enableLog(false);
    }

    /**
     * The context is used only by the call that creates the instance.
     */
    static CaffeMobile getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CaffeMobile.class) {
                if (sInstance == null) {
                    sInstance = new CaffeMobile(context);
                }
            }
        }
        return sInstance;
    }

    private static void copyAssets(Context context) {
        File modelDir = new File(MODEL_DIRECTORY);
        if (!modelDir.exists()) {
            modelDir.mkdirs();
        }

        // Files already on disk are kept, so a changed asset reaches only devices that lack the
        // file.
        if (!new File(MODEL_BINARY).exists()) {
            FileUtils.copyAssetToFile(context, "bvlc_reference_caffenet.caffemodel", MODEL_BINARY);
        }
        if (!new File(MODEL_PROTO).exists()) {
            FileUtils.copyAssetToFile(context, "deploy.prototxt", MODEL_PROTO);
        }
    }

    private static void init(Context context) {
        System.loadLibrary("siftrpixels");
        System.loadLibrary("siftr_pixels");
        MODEL_DIRECTORY = context.getFilesDir().getAbsolutePath() + "/caffe_mobile/bvlc_reference_caffenet";
        MODEL_PROTO = MODEL_DIRECTORY + "/deploy.prototxt";
        MODEL_BINARY = MODEL_DIRECTORY + "/bvlc_reference_caffenet.caffemodel";
        copyAssets(context);
    }

    /**
     * A null label is an error, not "not junk".
     */
    boolean isJunk(String label) throws CaffeAnalysisException {
        if (label != null)
            return JUNK_SET.contains(label);
        else
            throw new CaffeAnalysisException("some error");
    }

    int[] classify(String filepath) throws CaffeAnalysisException {
        if (filepath != null) {
            // Asks for the top two classes; the analyser reads the second tag too. A null or empty
            // result becomes an exception, so callers may index [0].
            int[] res = predictImage(filepath, 2);
            if (res == null || res.length == 0) {
                throw new CaffeAnalysisException(filepath);
            }
            return res;
        } else {
            throw new CaffeAnalysisException("path is null");
        }
    }

    private void setMean(float[] meanValues) {
        setMeanWithMeanValues(meanValues);
    }

    native int loadModel(String modelPath, String weightPath);

    native void setMeanWithMeanValues(float[] meanValues);

    native int[] predictImage(String imgPath, int k);

    native void enableLog(boolean enabled);

    native void setNumThreads(int numThreads);

}
