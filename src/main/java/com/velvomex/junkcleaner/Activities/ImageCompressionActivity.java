/*
 * Compresses a list of images received through intent extras and shows progress until all are
 * done. onCreate checks the extras, builds an ImageCompressor and a Handler bound to this
 * activity, then posts MSG_START_COMPRESSION after one second. handleMessage starts an
 * ImageCompressorThread with the list, the handler and the compressor, and advances the progress
 * bar on each MSG_IMG_COMPRESSED. When the count reaches the total, it shows the check mark and
 * posts MSG_FINISH. MSG_FINISH rescans the image paths for the media store and opens
 * ImageCompressResultActivity with the count and an estimated saving percentage.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.compressor.ImageCompressOption;
import com.velvomex.junkcleaner.compressor.ImageCompressor;
import com.velvomex.junkcleaner.compressor.ImageCompressorThread;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ImageTrashModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class ImageCompressionActivity extends BaseActivity implements Handler.Callback {

    private static final String TAG = "ImageCompression";

    public static final String EXTRA_FROM_HOME_SCREEN = "extra_from_home_screen";
    public static final String EXTRA_DATA_LIST = "extra_data_list";
    /**
     * Message codes handled by handleMessage; any other code returns false and is left to the
     * handler.
     */
    public static final int MSG_START_COMPRESSION = 0;
    public static final int MSG_IMG_COMPRESSED = 1;
    public static final int MSG_FINISH = 2;

    private ProgressBar progressBar;
    private ImageView mImage, mChecked;

    private List<ImageModel> mImageList;
    private Handler mHandler;
    private ImageCompressor mImageCompressor;
    /**
     * mCompressedCount counts MSG_IMG_COMPRESSED messages and is compared with mTotalCount, the
     * list size fixed in onCreate, to detect the last image.
     */
    private int mTotalCount, mCompressedCount = 0;
    private long mStartTime;
    private boolean mFromHomeScreen;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getIntent().getExtras();
        // Without extras there is nothing to compress, so the activity closes before any layout is
        // inflated.
        if (arg == null) {
            finish();
            return;
        }
        mFromHomeScreen = arg.getBoolean(EXTRA_FROM_HOME_SCREEN);
        mImageList = arg.getParcelableArrayList(EXTRA_DATA_LIST);
        // A null or empty list also closes the activity at once, so every later step can assume at
        // least one image.
        if (UtilityMethods.isEmptyCollection(mImageList)) {
            finish();
            return;
        }
        mTotalCount = mImageList.size();
        setContentView(R.layout.activity_image_compression);
        PrefManager.getInstance(getApplicationContext()).setCompressedFlag();
        PrefManager.getInstance(getApplicationContext()).setisEnabledGooglePhotos(true);
        ImageCompressOption.OptionBuilder optionBuilder = new ImageCompressOption.OptionBuilder();
        // Limits handed to ImageCompressor are maxSize 1024, width and height capped at 1280, and
        // JPEG output.
        optionBuilder.maxSize(1024).maxHeight(1280).maxWidth(1280).compressFormat(Bitmap.CompressFormat.JPEG);
        mImageCompressor = new ImageCompressor(optionBuilder.build());
        // Handler(Callback) uses the looper of the calling thread, here the main thread, so
        // handleMessage runs where views may be changed.
        mHandler = new Handler(this);
        // From API 21 the layout extends behind the status bar; API 19 and 20 use a translucent
        // status bar instead; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ((TextView) findViewById(R.id.count)).setText(getString(R.string.compressing_image_no, mTotalCount));
        PrefManager.getInstance(getApplicationContext()).putInt("IMAGES_COMPRESSED", mTotalCount);
        mChecked = findViewById(R.id.check);
        mImage = findViewById(R.id.image);
        progressBar = findViewById(R.id.compression_progress);
        // The start is posted with a one-second delay on the handler instead of running inside
        // onCreate.
        mHandler.sendEmptyMessageDelayed(MSG_START_COMPRESSION, 1000);

    }

    private void startCompression() {
        mImage.setVisibility(View.VISIBLE);
        mChecked.setVisibility(View.GONE);
        // Progress is counted in images, so the bar's maximum is the image count.
        progressBar.setMax(mTotalCount);
        // The list, the handler and the compressor go to a separate thread; progress then depends
        // on messages arriving back at handleMessage.
        new ImageCompressorThread(mImageList, mHandler, mImageCompressor).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_COMPRESSION:
                // The timer starts here, so the one-second start delay is not part of the logged
                // duration.
                mStartTime = System.currentTimeMillis();
                startCompression();
                return true;
            case MSG_IMG_COMPRESSED:
                // The pre-increment counts this image before comparing; with 3 images the third
                // message makes 3 == 3 and takes the finishing branch.
                if (++mCompressedCount == mTotalCount) {
                    progressBar.setProgress(mCompressedCount);
                    mChecked.setVisibility(View.VISIBLE);
                    mImage.setVisibility(View.GONE);
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1500);

                    //Updating analytics
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "image_compression");
                    bundle.putString("action", ImagesAnalyticsConstants.Action.TIME_TAKEN);
                    // Integer division truncates, so 4500 ms is logged as 4.
                    bundle.putLong("value", (System.currentTimeMillis() - mStartTime) / 1000);//time taken to compress in seconds
                    AnalyticsHandler analyticsHandler = new AnalyticsHandler();
                    analyticsHandler.logGAEvent(bundle);
                } else {
                    progressBar.setProgress(mCompressedCount);
                }
                return true;
            case MSG_FINISH:
                List<String> paths = new ArrayList<>();
                // Each ImageModel is read through its ImageTrashModel type to get the path to
                // rescan.
                for (ImageTrashModel model : mImageList)
                    paths.add(model.getPath());
                notifyGallery(paths);
                Intent intent = new Intent(this, ImageCompressResultActivity.class);
                intent.putExtra("extra_compressed_images_count", mTotalCount);
                intent.putExtra("extra_compressed_images_size", calculateSize());
                // The check mark is shared with the result screen under the transition name check.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(ImageCompressionActivity.this,
                                Pair.create(mChecked, "check"));
                try {
                    startActivity(intent, options.toBundle());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    startActivity(intent);
                }
                FeatureManager.accessFeature(FeatureManager.FEATURE_COMPRESS_IMAGE,this);
                finish();
                return true;
            default:
                return false;
        }
    }

    /**
     * use this function to notify gallery after finish is compressing image.
     * @param paths path of the compressed images.
     * */
    public void notifyGallery(List<String> paths) {
        if (paths == null || paths.size() <= 0) {
            return;
        }
        String[] pathArray = paths.toArray(new String[paths.size()]);
        // Null MIME types let the scanner infer types from file extensions, and the null callback
        // means completion is not reported.
        MediaScannerConnection.scanFile(this.getApplicationContext(), pathArray, null, null);
    }

    /**
     * Estimates the percent of total bytes saved, assuming each image ends at 1 MiB: for files of
     * 3 MiB and 2 MiB, size is 5 MiB and reduced is 2 + 1 = 3 MiB, giving 300 / 5 = 60. A file
     * under 1 MiB adds a negative amount.
     */
    private int calculateSize() {
        long size = 0;
        long reduced = 0;
        for (ImageModel model : mImageList) {
            size += model.getFileSize();
            reduced += model.getFileSize() - 1 * 1024 * 1024; //file reduced to 1 mb for each compressed image
        }
        return size == 0 ? 0 : (int) (reduced * 100 / size);
    }
}
