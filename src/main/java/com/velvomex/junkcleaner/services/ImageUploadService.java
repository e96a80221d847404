package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageTypeModel;
import com.velvomex.junkcleaner.post.model.ConfirmationResponse;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Hourly upload of the images queued for upload: the Images rows with UploadStatus 0. Each
 * file (its trash copy when it was moved to the recycle bin) is posted to server_url + "upload/";
 * a row is marked 1 once the server confirms. The work runs on its own thread and the service stops
 * itself when done.
 */
public class ImageUploadService extends Service {

    private static final String TAG = "ImageUploadService";

    private volatile boolean mUploading;

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (mUploading) {
            return START_NOT_STICKY;
        }
        if (!UtilityMethods.checkConnection()) {
            Log.d(TAG, "no connection, nothing uploaded");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mUploading = true;
        final String url = RemoteConfig.getString(R.string.server_url) + "upload/";
        final String userId = PrefManager.getInstance(this).getString("user_id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadPending(url, userId);
                } finally {
                    mUploading = false;
                    stopSelf();
                }
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private void uploadPending(String url, String userId) {
        AppDBHelper dbHelper = AppDBHelper.getInstance(this);
        List<ImageTypeModel> images = dbHelper.getImageToUpload();
        HttpUrl endpoint = HttpUrl.parse(url);
        if (endpoint == null) {
            Log.d(TAG, "server_url is not a URL: " + url);
            return;
        }
        OkHttpClient client = new OkHttpClient();
        int uploaded = 0;
        for (ImageTypeModel image : images) {
            File file = fileOf(image);
            if (file == null) {
                Log.d(TAG, "file gone, not uploaded: " + image.getPath());
                continue;
            }
            HttpUrl.Builder target = endpoint.newBuilder().addQueryParameter("name", file.getName());
            if (userId != null) {
                target.addQueryParameter("userId", userId);
            }
            Request request = new Request.Builder()
                    .url(target.build())
                    .post(RequestBody.create(MediaType.parse(mimeOf(file)), file))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                ConfirmationResponse confirmation = response.body() == null ? null
                        : new Gson().fromJson(response.body().string(), ConfirmationResponse.class);
                if (response.isSuccessful() && confirmation != null && confirmation.getResponseCode() == 1) {
                    dbHelper.markUploadStatus(image.getPath(), 1);
                    uploaded++;
                } else {
                    Log.d(TAG, "upload refused (HTTP " + response.code() + "): " + image.getPath());
                }
            } catch (IOException | JsonParseException e) {
                Log.d(TAG, "upload failed, stopping until the next run: " + e.getMessage());
                break;
            }
        }
        Log.d(TAG, "uploaded " + uploaded + " of " + images.size() + " images");
    }

    /** The trash copy when it exists, else the original path, else null. */
    private static File fileOf(ImageTypeModel image) {
        if (image.getTrashPath() != null) {
            File trash = new File(image.getTrashPath());
            if (trash.isFile()) {
                return trash;
            }
        }
        File original = image.getPath() == null ? null : new File(image.getPath());
        return original != null && original.isFile() ? original : null;
    }

    private static String mimeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return mime == null ? "image/jpeg" : mime;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
