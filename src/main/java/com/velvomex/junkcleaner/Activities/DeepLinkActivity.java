/*
 * Handles a VIEW link by taking a key from the link's last path segment, asking the server for the
 * matching post and sending the user on according to the type of the first post returned. A video
 * post opens the full-screen player with an id cut from the media URL, and the activity finishes.
 * Any other post opens its URL in an in-app web view and sets startResumeCall. The next onResume,
 * after the web view closes, then forwards to the app's launch screen on first run or to
 * HomeContainer otherwise. A failed request only hides the progress bar and shows a toast.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.post.model.PostNotificationRequest;
import com.velvomex.junkcleaner.post.model.PostsResponse;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class DeepLinkActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private final String TYPE_IMAGE = "image";
    private final String TYPE_VIDEO = "video";

    /**
     * Stays false until a non-video post has been shown, so the onResume that follows onCreate
     * does nothing.
     */
    private boolean startResumeCall;

    // Logs the call and skips a null intent.
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_deep_link);
        progressBar = findViewById(R.id.refreshing_tab);

        String action = getIntent().getAction();
        String data = getIntent().getDataString();
        // Any other intent makes no request, so the progress bar keeps spinning.
        if (Intent.ACTION_VIEW.equals(action) && data != null)
        {
            // Drops any query or fragment, then takes the text after the final "/" up to the first
            // ",", so ".../p/123?x=1" gives "123". With no "/", lastIndexOf is -1 and the whole
            // string is kept. A trailing "/" gives an empty key.
            String path = data.split("[?#]", 2)[0];
            String key = path.substring(path.lastIndexOf("/") + 1).split(",", 2)[0];
            // The key is sent twice as a bracketed list, so key 123 gives the id string
            // "[123,123]"; "False" goes in as the category check.
            getPosts("False", "[" + key + "," + key + "]");
        }
    }

    private Bundle mGAParams;

    /**
     * Returns the text after the first "watch?v=", "/videos/" or "embed/" up to the next "#", "&"
     * or "?", e.g. ".../watch?v=abc&t=5" gives "abc"; the lookbehind keeps the prefix out of the
     * match, and with no match the result is an empty string.
     */
    private String extactVideoId(String url)
    {
        String refererUrl = "";
        String vId = "([^#\\&\\?]*)";

        Pattern video_id_regex = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)"+vId);
        Matcher m = video_id_regex.matcher(url);
        if (m.find()) {
            refererUrl = m.group();
        }
        return refererUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (startResumeCall) {
            Intent intent = null;
            PrefManager prefManager= PrefManager.getInstance(getApplicationContext());
                // On first run the package's own launch intent is used; safeStartActivity skips it
                // if it is null, and the activity still finishes.
                if (prefManager.isFirstRun()) {
                    intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    finish();
                }else {
                    intent = new Intent(DeepLinkActivity.this, HomeContainer.class);
                    intent.putExtra("goto_wa_feed", true);
                }
            safeStartActivity(this, intent);
            finish();
        }
    }

    private void getPosts(String arCamp, String keys) {

        PostNotificationRequest updateRequest = new PostNotificationRequest();
        updateRequest.setCatCheck(arCamp);
        updateRequest.setPostIDArr(keys);
        String user_id = PrefManager.getInstance(this).getString("user_id");
        updateRequest.setUserID((user_id == null) ? "1" : user_id);
        PostHelper.getNotificationPosts(updateRequest, new retrofit2.Callback<PostsResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<PostsResponse> call, @NonNull retrofit2.Response<PostsResponse> response) {
                progressBar.setVisibility(View.GONE);
                PostsResponse postsResponse = response.body();
                // A null body, null data or empty post list leaves the screen in place with the
                // progress bar hidden; only the first post is ever used.
                if (postsResponse != null && postsResponse.getData()!=null && UtilityMethods.isNotEmptyCollection(postsResponse.getData().getPosts())) {
                    Post post = postsResponse.getData().getPosts().get(0);
                    String type = post.getMultimedia().getType();
                    mGAParams = new Bundle();
                    mGAParams.putString("category","deep_link");
                    mGAParams.putString("action","wa_daily_brief");
                    mGAParams.putString("label",post.getTag());
                    AnalyticsHandler analyticsHandler = new AnalyticsHandler();
                    analyticsHandler.logGAEvent(mGAParams);

                    // Compared without regard to case; every other type, null included, goes to
                    // the web view branch.
                    if(TYPE_VIDEO.equalsIgnoreCase(type))
                    {
                        Intent intent = new Intent(DeepLinkActivity.this, FeedFullScreenYoutube.class);
                        intent.putExtra("full_screen_type", 4);
                        intent.putExtra("param_url", extactVideoId(post.getMultimedia().getUrl()));
                        intent.putExtra("source","deeplink");
                        safeStartActivity(DeepLinkActivity.this, intent);
                        finish();
                    }
                    else {
                        // The activity is not finished here; it stays under the web view, and the
                        // flag makes its next onResume do the forwarding.
                        new FinestWebView.Builder(getApplicationContext()).show(post.getUrl());
                        startResumeCall = true;
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DeepLinkActivity.this, "Please check your Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
