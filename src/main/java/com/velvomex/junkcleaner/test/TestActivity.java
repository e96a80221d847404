/*
 * Debug screen whose public methods taking a View are click handlers, each running one manual
 * check against preferences, the image database, background services, the posts API or another
 * screen. onCreate fills the sample text, resets a preference flag and wires a tri-state checkbox
 * demo and the date field. The handlers act independently of one another and share only logTag and
 * dateEditText. Results appear as toasts or log lines rather than return values.
 */
package com.velvomex.junkcleaner.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Activities.DuplicateImageScanningActivity;
import com.velvomex.junkcleaner.Activities.DuplicateList;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.Activities.JunkRecommendationActivity;
import com.velvomex.junkcleaner.Activities.MaterialPostActivity;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.DateTimeParser;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.interme.checkbox.IndeterminateCheckBox;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.SimilarTraversalModel;
import com.velvomex.junkcleaner.post.PostService;
import com.velvomex.junkcleaner.post.model.PostsRequest;
import com.velvomex.junkcleaner.post.model.PostsResponse;
import com.velvomex.junkcleaner.services.ImageMatcher;
import com.velvomex.junkcleaner.services.PostBubbleService;
import com.velvomex.junkcleaner.services.TrendingNewsUpdateService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TestActivity extends AppCompatActivity {
    /**
     * Tag for the Log calls in getAndroidId, moveRLImageToTrash and uploadImage.
     */
    String logTag = "TestActivity";
    /**
     * Assigned at the end of onCreate; showDate both reads and overwrites it, so it is only usable
     * once onCreate has run.
     */
    EditText dateEditText;

    // Logs the launch and silently ignores a null intent.
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language context is built first and then wrapped by ViewPump, so this activity gets
        // both the chosen locale and ViewPump's inflation hooks. Because this runs when the
        // activity is created, a language saved later by hindi or english does not change the
        // running screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }


    /**
     * Shown in text_view through Html.fromHtml in onCreate.
     */
    String sampleText = "\\u092e\\u093e\\u0930\\u0941\\u0924\\u093f \\u0938\\u0941\\u091c\\u0941\\u0915\\u0940 \\u0928\\u0947 \\u092a\\u0947\\u0936 \\u0915\\u0940 \\u092f\\u0947 \\u0936\\u093e\\u0928\\u0926\\u093e\\u0930 \\u0915\\u093e\\u0930";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        TextView textView = findViewById(R.id.text_view);
        UtilityMethods.showInCompatibleDialog(this);

        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/kruti_n.ttf");

        // Parsing is guarded so that any exception only prints a stack trace and leaves the text
        // view unchanged instead of stopping onCreate.
        try {
            textView.setText(Html.fromHtml(sampleText));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the is_number_send flag to false every time this screen is created.
        PrefManager.getInstance(this).putBoolean("is_number_send",false);

        final IndeterminateCheckBox checkBox = findViewById(R.id.indeterm_checkbox);
        checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
            @Override
            public void onStateChanged(IndeterminateCheckBox checkBox, @Nullable Boolean state) {
                String stateStr;
                // IndeterminateCheckBox reports its third state as a null Boolean, so null is
                // tested first; unboxing null in the ternary would otherwise throw.
                if (state == null) {
                    stateStr = "Indeterminate";
                } else {
                    stateStr = state ? "Checked" : "Unchecked";
                }
                Toast.makeText(TestActivity.this, "IndeterminateCheckBox: " + stateStr, Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.btn_indeterminate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null selects the indeterminate state rather than checked or unchecked.
                checkBox.setState(null);
            }
        });
        findViewById(R.id.btn_checked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(true);
            }
        });
        findViewById(R.id.btn_un_checked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(false);
            }
        });

        dateEditText = findViewById(R.id.date);

    }

    public void startImageMatcher(View v) {
        startService(new Intent(this, ImageMatcher.class));
    }


    public void updateTimeStamp(View v) {
        // Stores the current epoch milliseconds as the trending timestamp and raises the matching
        // updated flag.
        PrefManager.getInstance(this).putLong("ts_trending", System.currentTimeMillis());
        PrefManager.getInstance(this).putBoolean("ts_trending_updated", true);
    }

    public void resetOffsetTrending(View v) {
    }

    public void changeCompressStatus(View v) {
        AppDBHelper.getInstance(this)
                .markImageCompressed("/storage/emulated/0/WhatsApp/Media/WhatsApp Images/\u2764Sample User\u2764_Japanese culture_akRiSWdY 1 1.jpg");
    }

    public void countDuplicates(View v) {
        DuplicateList<SimilarTraversalModel> list;
        // A nonzero limit_scan_duplicate_image value is passed to the DuplicateList constructor;
        // zero picks the no-argument constructor instead.
        if (PrefManager.getInstance(getApplicationContext()).getInt("limit_scan_duplicate_image")!=0){
            list = new DuplicateList<>(PrefManager.getInstance(getApplicationContext()).getInt("limit_scan_duplicate_image"));
        }else {
            list = new DuplicateList<>();
        }
        List<Integer> duplicateList = AppDBHelper.getInstance(getApplicationContext()).getDuplicateIds();
        int limit=1;
        if (UtilityMethods.isNotEmptyCollection(duplicateList)) {
            for (Integer dId : duplicateList) {
                List<ImageModel> allMatches = AppDBHelper.getInstance(getApplicationContext()).getDuplicateImageById(dId);
                // Only duplicate ids with at least two images form a group; null or single-image
                // results are skipped and do not advance the counter.
                if (allMatches != null && allMatches.size() > 1) {
                    // Each group starts with a header entry that has no image, followed by one
                    // entry per image, and only the first image is flagged true.
                    list.add(new SimilarTraversalModel("Group " + limit, null, false));
                    for (int i = 0; i < allMatches.size(); i++) {
                        if (i == 0) {
                            list.add(new SimilarTraversalModel("Group " + limit, allMatches.get(i), true));
                        } else {
                            list.add(new SimilarTraversalModel("Group " + limit, allMatches.get(i), false));
                        }
                    }
                    limit += 1;
                }
            }
        }
        // limit starts at 1 and grows once per group, so with three qualifying groups the toast
        // reads 4, and with none it reads 1.
        Toast.makeText(this, "" +limit, Toast.LENGTH_SHORT).show();
    }


    public void resetSimilarPic(View view) {
        AppDBHelper.getInstance(this).resetSimilarPicTb();
    }

    public void resetImageTable(View v) {
            // Only shows a toast; the image table is not touched.
            Toast.makeText(getApplicationContext(), "Not Debug", Toast.LENGTH_SHORT).show();
    }


    public void startDuplicate(View view) {
        Intent i = new Intent(TestActivity.this, DuplicateImageScanningActivity.class);
        safeStartActivity(this, i);
    }


    public void resetVideos(View view) {
        AppDBHelper.getInstance(this).resetVideoTb();
    }

    public void openBubble(View view) {
        Intent i = new Intent(TestActivity.this, JunkRecommendationActivity.class);
        // NEW_TASK with REORDER_TO_FRONT brings an existing JunkRecommendationActivity in the task
        // forward instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        safeStartActivity(this, i);
    }

    public void openPostActivity(View view) {
        // finish only schedules destruction, so this activity still serves as the context for the
        // launch that follows.
        finish();
        UtilityMethods.openPostActivity(this,false);
    }

    public void getDuplicateSize(View v) {
        Toast.makeText(this, "Duplicate Size : " + AppDBHelper.getInstance(this).getImagesWhereStatusSize(21), Toast.LENGTH_SHORT).show();
    }

    public void getBlockedImages(View v) {
    }

    public void disableBlocking(View v) {
        UtilityMethods.disableImageBlocking(this);
    }

    public void getAndroidId(View v){
        // ANDROID_ID is read synchronously and only logged; the advertising ID below needs a
        // background thread.
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.i(logTag, androidId);

        // getAdvertisingIdInfo blocks, so it runs in doInBackground, while onPostExecute shows the
        // result back on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If one of the three lookup exceptions was caught, adInfo is still null and getId
                // throws NullPointerException. That exception is caught as well, so the background
                // step returns null instead of crashing.
                String id=null;
                try {
                     id = adInfo.getId();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                return id;
            }

            @Override
            protected void onPostExecute(String id) {
                Toast.makeText(getApplicationContext(), id, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }


    public void openContentActivity(View view) {
        UtilityMethods.enableImageBlocking(this);

        // Six comma-separated category groups are appended, each followed by
        // Constants.CategorySeprator, so the saved string ends with a separator. For example,
        // entertainment,technology,movies is followed by the separator and then by sports,cricket.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("entertainment,technology,movies");
        stringBuilder.append(Constants.CategorySeprator);

        stringBuilder.append("sports,cricket");
        stringBuilder.append(Constants.CategorySeprator);

        stringBuilder.append("politics,national,business,education,auto");
        stringBuilder.append(Constants.CategorySeprator);

        stringBuilder.append("nsfwVid");
        stringBuilder.append(Constants.CategorySeprator);

        stringBuilder.append("entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer");
        stringBuilder.append(Constants.CategorySeprator);

        stringBuilder.append("jokes,lifestyle");
        stringBuilder.append(Constants.CategorySeprator);

        // The categories are written before the launch, so the preference is already in place when
        // MaterialPostActivity starts.
        PrefManager.getInstance(this).putString("categories", stringBuilder.toString());
        safeStartActivity(this, new Intent(TestActivity.this, MaterialPostActivity.class));
    }

    public void hindi(View v) {
        // Only the preference changes here; the running screen keeps the locale that
        // attachBaseContext applied when it was created.
        PrefManager.getInstance(this).setAppLanguage("hi");
        finish();
    }

    public void english(View v) {
        PrefManager.getInstance(this).setAppLanguage("en");
        finish();
    }

    public void addPoints(View v) {
        EditText editText = findViewById(R.id.coin_edit_text);
        // parseInt throws NumberFormatException on an empty field, on non-numeric text or on a
        // number outside the int range, and that exception reaches the click handler.
        int points = Integer.parseInt(editText.getText().toString());
        PrefManager.getInstance(this).putInt("key_feature_user_coins", points);
    }

    public void openNewHomeActivity(View view) {
        safeStartActivity(this, new Intent(TestActivity.this, HomeContainer.class));
    }

    public void testPostBubble(View view) {
        startService(new Intent(this, PostBubbleService.class));
    }

    public void getPosts(View v) {

        Retrofit.Builder builder = new Retrofit.Builder();
        // A new Retrofit client is built on every tap, using the server_url remote config value as
        // its base and Gson for JSON conversion.
        builder.baseUrl(RemoteConfig.getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create());
        // Callbacks are posted through a main-looper Handler, so onResponse and onFailure run on
        // the main thread where they can show toasts.
        builder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
        Retrofit retrofit = builder.build();
        PostService service = retrofit.create(PostService.class);
        PostsRequest request = new PostsRequest();
        request.setUserId("1");
        request.setLimit(10);
        Gson gson = new Gson();
        // The request is serialized by Gson into one JSON string, here holding userId 1 and limit
        // 10, and that string is passed as the single call argument.
        Call<PostsResponse> responseCall = service.getPosts(gson.toJson(request).toString());
        responseCall.enqueue(new Callback<PostsResponse>() {
            @Override
            public void onResponse(Call<PostsResponse> call, Response<PostsResponse> response) {
                // Retrofit gives a null body for unsuccessful HTTP codes, and then nothing is
                // shown; only transport or conversion errors reach onFailure.
                if (response.body() != null) {
                    PostsResponse response1 = response.body();
                    Toast.makeText(TestActivity.this, response1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PostsResponse> call, Throwable t) {
                Toast.makeText(TestActivity.this, "Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void moveRLImageToTrash(View v) {
        // Only logs the path and trash path of each image with status 28; no file or row is
        // changed.
        List<ImageModel> imgs = AppDBHelper.getInstance(getApplicationContext()).getImagesWhereStatus(28);
        for (ImageModel img : imgs) {
            Log.d(logTag, "moveRLImageToTrash: " + img.getPath());
            String trashPath = img.getTrashPath();
            Log.d(logTag, "moveRLImageToTrash: " + trashPath);
        }
    }

    public void like(View v) {
        AppDBHelper.getInstance(this).shareCount(2);
        AppDBHelper.getInstance(this).setLike(3, -1);

    }

    public void uploadImage(View v) {
        // upload/ is appended as plain text with no separator added, so the final URL depends on
        // how the server_url value ends.
        String url = RemoteConfig.getString(R.string.server_url) + "upload/";
        Log.d(logTag, "uploadImage: " + url);

    }

    public void newsUpdateService(View v) {
        startService(new Intent(this, TrendingNewsUpdateService.class));
    }

    public void countJunkByTags(View v) {
        // religious appears twice and each entry is queried separately, so images with that tag
        // are counted twice in the total.
        ArrayList<String> list = new ArrayList<>();
        list.add("meme");
        list.add("cartoons");
        list.add("flowers");
        list.add("comicstrip");
        list.add("wishes");
        list.add("logos");
        list.add("religious");
        list.add("notes");
        list.add("religious");
        int no = 0;
        for(String s:list){
            List<ImageModel> jsc= AppDBHelper.getInstance(getApplicationContext()).getImagewhereTag(s);
            // Only the number of results matters; each returned model adds one to the running
            // total.
            for(ImageModel m: jsc){
                no+=1;
            }
        }
        Toast.makeText(this, "" + no, Toast.LENGTH_SHORT).show();
    }


    public void showDate(View view) {
        String datestr = dateEditText.getText().toString();
        // An empty field is left as it is. Otherwise the parsed epoch milliseconds replace the
        // input as Date.toString text, which uses the device's default time zone.
        if(!datestr.isEmpty()){
            long date =DateTimeParser.parseDateAndTime(datestr,this);
            Date date1 = new Date(date);
            dateEditText.setText(date1.toString());
        }
    }
}
