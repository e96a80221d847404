/*
 * Checks the VideoAnalyser rules that tag a video by folder, extension and length alone. row
 * builds each VideoModel under the app's external files folder and collects it, and the batch is
 * inserted in one call. The analyser then runs over listVideosToScan, and tagsOf reads each row
 * back as response status, action status and tags in one string.
 */
package com.velvomex.junkcleaner.services;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.calnotec.caffe_android_lib.VideoAnalyser;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.VideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** VideoAnalyser's shortcuts by path and length, which tag a video junk without looking at frames. */
@RunWith(AppTestRunner.class)
public class VideoAnalyserRulesTest {
    /**
     * One minute in milliseconds, 60,000, the unit setDuration is given here.
     */
    private static final long MINUTE = 60 * 1000;

    /**
     * JUnit creates a new instance for each test method, so rows starts empty every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<VideoModel> rows = new ArrayList<>();

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
    }

    /**
     * Returns the full path, which tagsOf later uses to find the row again.
     */
    private String row(String path, long durationMs) {
        String full = app.getExternalFilesDir(null) + path;
        VideoModel video = new VideoModel(full, 4096, System.currentTimeMillis());
        video.setDuration(durationMs);
        rows.add(video);
        return full;
    }

    /**
     * Produces, for example, "1 5 gif,": response status, action status and tag list, separated by
     * spaces.
     */
    private String tagsOf(String path) {
        VideoModel video = AppDBHelper.getInstance(app).getVideosPath(path);
        return video.getResponseStatus() + " " + video.getActionStatus() + " " + video.getVideoTags();
    }

    @Test
    public void pathAndLengthRulesTagVideosJunkWithoutFrames() {
        String whatsappGif = row("/WhatsApp/Media/WhatsApp Animated Gifs/a.mp4", 3000);
        String gif = row("/Movies/b.gif", 3000);
        // 50 minutes is 3,000,000 ms, which falls in the season range.
        String season = row("/Movies/episode.mp4", 50 * MINUTE);
        // A .gif of 50 minutes is tagged season, not gif, so length decides over the extension.
        String longGif = row("/Movies/long.gif", 50 * MINUTE);
        // 100 minutes is 6,000,000 ms, which falls in the film range.
        String film = row("/Movies/film.mp4", 100 * MINUTE);
        String forty = row("/Movies/forty.mp4", 40 * MINUTE);
        String eighty = row("/Movies/eighty.mp4", 80 * MINUTE);
        AppDBHelper.getInstance(app).addVideos(rows);

        // As VideoService hands the list over, on the analyser's own thread.
        VideoAnalyser.getInstance().videoAnalyser(app, AppDBHelper.getInstance(app).listVideosToScan(),
                new Handler(Looper.getMainLooper()));

        assertEquals("1 5 whatsapp_gif,", tagsOf(whatsappGif));
        assertEquals("1 5 gif,", tagsOf(gif));
        assertEquals("1 5 season,", tagsOf(season));
        assertEquals("1 5 season,", tagsOf(longGif));
        assertEquals("1 5 film,", tagsOf(film));
        // Exactly 40 and 80 minutes fall outside both ranges: their frames are sampled instead,
        // and with none readable they stay waiting to be scanned.
        assertEquals("2 6 -1", tagsOf(forty));
        assertEquals("2 6 -1", tagsOf(eighty));
    }
}
