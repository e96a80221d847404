package com.velvomex.junkcleaner.Utility.imageloader.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

/**
 * Loads video thumbnails into ImageViews on a background pool and keeps the results in the shared
 * ImageCache. A placeholder drawable ties each view to its pending task, so a recycled view drops
 * loads meant for its old URL.
 */
public class ImageLoader {

    private static final String TAG = "IMAGE_LOADING";
    private Resources mResources;
    private Bitmap mLoadingBitmap;

    public ImageLoader(Context context, @DrawableRes int defaultImage) {
        mResources = context.getResources();
        // Decoded once and shared by every placeholder this loader creates.
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, defaultImage);
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */
    private boolean cancelPreviousTask(String url, ImageView imageView) {
        ImageDownloaderTask imageDownloaderTask = getImageDownloaderTask(imageView);
        if (imageDownloaderTask != null) {
            String videoUrl = imageDownloaderTask.mUrl;
            // The view now wants another URL, so the old task is cancelled, interrupting it if it
            // is running.
            if ((videoUrl == null) || (!videoUrl.equals(url))) {
                imageDownloaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        // Also reached when the view has no placeholder or its task was already collected.
        return true;
    }

    /**
     * This method is for checking whether the imageview already has a download running in
     * background. This will help to cancel the unwanted downloads which have already started
     * when the old view is recycled to load new url thumbs.
     * @param imageView Which has to be loaded with thumbnail.
     * @return ImageDownloaderTask which is running with same imageView.
     */
    private ImageDownloaderTask getImageDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Only the placeholder carries a task. Once the thumbnail replaces it, the view
            // reports no task.
            if (drawable instanceof NetworkDrawable) {
                return ((NetworkDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }


    /**
     * This method will be called for loading the thumbnails for every view.
     * @param videoUrl This url of the thumbnail to be loaded.
     * @param imageView This will be the imageView to load.
     */
    public void loadImage(@NonNull String videoUrl, @NonNull ImageView imageView) {
        ImageCache imageCache = ImageCache.getInstance();
        BitmapDrawable bitmap = imageCache.getFromCache(videoUrl);
        // Replacing the drawable here also detaches any running task, so that task's result is
        // never applied to this view.
        if (bitmap != null) {
            imageView.setImageDrawable(bitmap);
        } else if (cancelPreviousTask(videoUrl, imageView)) {
            ImageDownloaderTask task = new ImageDownloaderTask(videoUrl, imageView);
            NetworkDrawable downloadDrawable = new NetworkDrawable(mResources, mLoadingBitmap,
                    task);
            // Must be set before execution, so the task's getAttachedImageView recognises this
            // view as its own.
            imageView.setImageDrawable(downloadDrawable);
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException e) {
                // If the thread pool is full just before the current task,
                // Load the loading bitmap itself.
                Log.e(TAG, e.getMessage());
                // This is a plain drawable without a task, so the next loadImage call for this
                // view starts a fresh load.
                imageView.setImageDrawable(new BitmapDrawable(mResources, mLoadingBitmap));
            }
        }
    }

    /**
     * This will create the bitmap from the passed url path.
     * Used for creating video thumbnails.
     */
    private class ImageDownloaderTask extends AsyncTask<Void, Void, BitmapDrawable> {
        private String mUrl;
        /**
         * Weak, so a queued task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> mImageViewReference;

        /**
         * Constructor for initializing the instance variable.
         * @param url url of the thumbnail to be loaded.
         * @param imageView The view in which the thumbnail is going to be loaded.
         */
        private ImageDownloaderTask(String url, ImageView imageView) {
            mUrl = url;
            mImageViewReference = new WeakReference<>(imageView);
        }

        /**
         * Creating thumbnails for the videos in background thread.
         * @param videoUrl String path of the video.
         * @return Bitmap of the thumbnail.
         */
        private Bitmap downloadBitmap(String videoUrl) {
            // Returns null when no thumbnail can be made. Nothing is then cached, and the
            // placeholder stays.
            return ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.MICRO_KIND);
        }

        /**
         * Gets the view attached to the current task, if possible.
         * Returns null if this is not possible.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = mImageViewReference.get();
            final ImageDownloaderTask bitmapDownloaderTask =
                    getImageDownloaderTask(imageView);
            // Compared by identity. If the view was reused for another load or was collected, the
            // result is dropped.
            if (this == bitmapDownloaderTask) {
                return imageView;
            }
            return null;
        }

        /**
         * Doing the background work.
         * Reading from cache if available.
         * Otherwise creating the thumbnail and storing it in cache.
         * @param params Array arguments.
         * @return Bitmap drawable.
         */
        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            BitmapDrawable fromCache;
            Bitmap bitmap = null;
            // The cache is checked again because another task may have stored this URL since
            // loadImage ran. Cancellation and detachment are checked before the costly decode.
            fromCache = (!isCancelled() && getAttachedImageView() != null) ? ImageCache.getInstance().getFromCache(mUrl) : null;
            if (fromCache == null && !isCancelled() && getAttachedImageView() != null) {
                bitmap = downloadBitmap(mUrl);
            }
            // Only freshly decoded bitmaps are stored. A cache hit is returned without being
            // stored again.
            if (bitmap != null) {
                fromCache = new BitmapDrawable(mResources, bitmap);
                ImageCache.getInstance().putIntoCache(mUrl, fromCache);
            }
            return fromCache;
        }

        /**
         * After the work has been completed on background thread,
         * this method will be called on UI thread to load the bitmap.
         * @param bitmapDrawable The drawable to be loaded.
         */
        @Override
        protected void onPostExecute(BitmapDrawable bitmapDrawable) {
            if (isCancelled()) {
                bitmapDrawable = null;
            }
            // Checked again on the UI thread, because the view may have been reassigned during the
            // background work.
            final ImageView imageView = getAttachedImageView();
            if (bitmapDrawable != null && imageView != null) {
                imageView.setImageDrawable(bitmapDrawable);
            }
        }
    }

    /**
     * Placeholder drawable set on the imageView while the thumbnail loads.
     * It holds a reference to the actual download task, so that a download task
     * can be stopped if a new one is requested for the same ImageView.
     * Will set the default image till the actual bitmap is loaded in background.
     * Ensures the correct image is loaded.
     */
    private static class NetworkDrawable extends BitmapDrawable {
        /**
         * Weak, so a placeholder left on a view does not keep its task alive. A collected task
         * reads as no task.
         */
        private final WeakReference<ImageDownloaderTask> mImageDownloaderTaskReference;

        /**
         * Constructor for initializing the instance variables.
         * @param resources Resources.
         * @param bitmap Default bitmap to load while downloading
         * @param task The task loading the bitmap for the ImageView.
         */
        private NetworkDrawable(Resources resources, Bitmap bitmap,
                                          ImageDownloaderTask task) {
            super(resources, bitmap);
            mImageDownloaderTaskReference = new WeakReference<>(task);
        }

        /**
         * Returns the current Task value.
         * Used for fetching the current imageViews existing task.
         * @return Task that is assigned to this imageView.
         */
        private ImageDownloaderTask getBitmapWorkerTask() {
            return mImageDownloaderTaskReference.get();
        }
    }
}
