package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.ShadowExternalStorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user brings to the video and compression jobs: media files, storage access, ad rewards. */
public final class UserInput {
    private UserInput() {
    }

    /** All-files access, all that the app asks for on SDK 35. */
    public static void grantStorage() {
        ShadowExternalStorageManager.sGranted = true;
    }

    /** Inserts a file through the media store and returns the path the provider gave it. */
    static String media(Uri collection, String folder, String name, String mime, byte[] bytes, Long durationMs) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, bytes.length);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        if (durationMs != null) {
            values.put(MediaStore.Video.Media.DURATION, durationMs);
        }
        Uri uri = resolver.insert(collection, values);
        try (OutputStream os = resolver.openOutputStream(uri)) {
            os.write(bytes);
        }
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** A video of at most one second whose only frame (at 0 µs) is one colour. */
    static String shortVideo(String name, int frameColor) throws Exception {
        byte[] bytes = new byte[4096];
        new Random(frameColor).nextBytes(bytes);
        String path = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", name, "video/mp4", bytes, 800L);
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(frameColor);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, frame);
        return path;
    }

    static byte[] largeJpeg(int width, int height, int padTo) {
        return largeImage(Bitmap.CompressFormat.JPEG, width, height, padTo);
    }

    /** A photo of noise, so that its encoding is large, padded with zeros to exactly padTo bytes. */
    static byte[] largeImage(Bitmap.CompressFormat format, int width, int height, int padTo) {
        int[] pixels = new int[width * height];
        Random random = new Random(width * 31 + height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 95, out);
        assertTrue(out.size() <= padTo);
        out.write(new byte[padTo - out.size()], 0, padTo - out.size());
        return out.toByteArray();
    }

    /** Idles the main looper, letting worker threads run, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    /** The next screen the activity started, skipping others, as the user sees it. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    /** The next start of the given service, skipping others. */
    public static Intent startedService(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + service.getSimpleName());
    }

    static HomeContainer home(Intent intent) throws Exception {
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class, intent).setup().get();
        waitFor(() -> home.findViewById(R.id.image_compress) != null);
        return home;
    }

    /**
     * Home's compress button offers a rewarded video; the ad stand-in answers "no fill", on which
     * AwardTest grants its reward, and home restarts with the new balance.
     */
    static HomeContainer watchAdFromHome(HomeContainer home) throws Exception {
        home.findViewById(R.id.image_compress).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.load_video_advert).performClick();
        Intent adIntent = started(home, AwardTest.class);
        AwardTest ad = Robolectric.buildActivity(AwardTest.class, adIntent).setup().get();
        waitFor(ad::isFinishing);
        assertEquals(120, shadowOf(ad).getResultCode());
        shadowOf(home).receiveResult(adIntent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        return home(started(home, HomeContainer.class));
    }

    /** Lays a list out tall enough for every row and returns the row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
