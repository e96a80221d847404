/*
 * Shows a progress screen while a list of junk file paths from the intent extras is handed to
 * SendToRecycleBin, then opens the result screen. onCreate works out an animation length from the
 * file count and type. It then starts a looping swing on the ghost image and a progress animation,
 * registers for the local TRASH_MOVED_COMPLETE broadcast and starts the move. When that broadcast
 * arrives, finishActivity starts a two second countdown, schedules an alarm and unregisters the
 * receiver. The countdown's end stores the green theme, closes this screen and forwards the path
 * list, type and counts to ResultFullScreenActivity.
 */
package com.velvomex.junkcleaner.Activities;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.SendToRecycleBin;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class MovingToTrashActivity extends BaseActivity {
    /**
     * Local broadcast action that signals the move has completed; it is the only action added to
     * the receiver's filter.
     */
    public static final String TRASH_MOVED_COMPLETE = "com.times.trash_moved";
    ProgressBar progressBar;
    /**
     * Replaced by the list from the extras in onCreate and later sent on to the result screen.
     */
    private ArrayList<String> mFilePath = new ArrayList<>();
    /**
     * theme is read from PrefManager, mGlobalTrashCount is set only for images, and
     * mResultScreenType is passed through unchanged.
     */
    private int theme, mGlobalTrashCount = 0,mResultScreenType;
    private ImageView mGhostView;
    /**
     * Horizontal swing of the ghost in pixels, converted from 60 dp for the screen density.
     */
    private float mTranslateDistance;
    private ObjectAnimator circleSeekAnim;
    private TransitionDrawable mTransitionDrawable;
    private CountDownTimer countDownTimer;
    private String type; // Junk type
    /**
     * Progress animation length in milliseconds; it stays 0 for any type other than image or
     * video.
     */
    private long TOTAL_TIME = 0;
    /**
     * Passed to moveToRecyclerBin; it is 0 unless the extras carry upload_image_count.
     */
    private int noImageToUpload = 0;
    private static boolean COMPLETED;



    private BroadcastReceiver trashMovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TRASH_MOVED_COMPLETE)) {
                finishActivity();
            }
        }
    };

    /**
     * Unregistering here means a second completion broadcast cannot start another countdown.
     */
    private void finishActivity() {
        startCountdown();
        new AlarmService_Controller(getApplicationContext()).Alarmat2PM();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trashMovedReceiver);
    }

    /**
     * Moves the ghost right by mTranslateDistance while tilting it 20 degrees anticlockwise over
     * 1400 ms. Its end starts rotateClockWise, and the two methods keep calling each other;
     * nothing in this class stops the loop.
     */
    private void rotateAntiClockWise() {
        TranslateAnimation animToRight = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, mTranslateDistance, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        RotateAnimation animRotate = new RotateAnimation(0, -20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // true makes both child animations share the set's linear interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animRotate);
        set.addAnimation(animToRight);
        set.setDuration(1400);
        set.setInterpolator(new LinearInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotateClockWise();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mGhostView.startAnimation(set);
    }

    /**
     * Returns the ghost to its start position and upright in 300 ms, the fast leg of the swing,
     * then hands back to rotateAntiClockWise.
     */
    private void rotateClockWise() {
        TranslateAnimation animToRight = new TranslateAnimation(Animation.ABSOLUTE, mTranslateDistance, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        RotateAnimation animRotate = new RotateAnimation(-20, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animRotate);
        set.addAnimation(animToRight);
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotateAntiClockWise();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mGhostView.startAnimation(set);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies LocaleManager's language context first, then wraps the result for ViewPump
        // inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    /**
     * Waits two seconds, ticking each second, before leaving for the result screen, which gives
     * the background transition time to play.
     */
    void startCountdown() {
        countDownTimer = new CountDownTimer(2 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only the red theme sets the reverse transition background, so only it fades
                // here; each tick calls startTransition again with 500 ms.
                if (theme == Constants.THEME_RED) {
                    mTransitionDrawable.startTransition(500);
                }
                Log.d("timeout", "I am ticking");
            }

            @Override
            public void onFinish() {
                // Stores the green theme before moving on, so screens that read the theme
                // afterwards see green.
                PrefManager.getInstance(MovingToTrashActivity.this).setTheme(Constants.THEME_GREEN);
                // Finishing before startActivity takes this screen off the back stack, so the
                // result screen replaces it.
                finish();
                Intent intent = new Intent(getApplicationContext(), ResultFullScreenActivity.class);
                // Taken from the path list, e.g. 12 paths give no_of_images 12.
                intent.putExtra("no_of_images", mFilePath.size());
                intent.putExtra("type_data",
                        type);
                intent.putStringArrayListExtra("imagePathList", mFilePath);
                intent.putExtra("no_of_global_images", mGlobalTrashCount);
                intent.putExtra("extra_result_screen_type", mResultScreenType);
                startActivity(intent);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefManager.getInstance(getApplicationContext()).noJunkSharePref();
        mFilePath.clear();
        Bundle extra = getIntent().getExtras();
        // Assumes the intent has extras; without them extra is null and this call throws.
        mResultScreenType = extra.getInt("extra_result_screen_type", 0);
        type = extra.getString("extra_type");
        // Replaces the list cleared above and may be null when the extra is absent, which the size
        // computations below allow for.
        mFilePath = extra.getStringArrayList("extra_path_list");
        if (extra.containsKey("upload_image_count"))
            noImageToUpload = extra.getInt("upload_image_count");

        if ("type_image".equals(type)) {
            mGlobalTrashCount = extra.getInt("no_of_global_images");
            // 100 ms per image, so 20 images give a 2000 ms progress run.
            TOTAL_TIME = (mFilePath == null ? 0 : 100 * mFilePath.size());
            new AnalyticsHandler().logGAScreen("wa_deleting");

        }

        if ("type_video".equals(type)) {
            // 2500 ms per video, so 3 videos give 7500 ms.
            TOTAL_TIME = (mFilePath == null ? 0 : mFilePath.size() * 2500);
            PrefManager.getInstance(getApplicationContext()).putBoolean("VideoCleanedFromCard", true);
            new AnalyticsHandler().logGAScreen("wa_deleting_video");

        }
        // With nothing to move, the screen closes before any layout, animation or receiver is set
        // up.
        if(UtilityMethods.isEmptyCollection(mFilePath)){
            finish();
            return;
        }

        // Lets the layout draw behind the status bar on Lollipop and later; KitKat gets a
        // translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.moving_to_trash);
        {
            mGhostView = findViewById(R.id.ghost);
            theme = PrefManager.getInstance(this).getTheme();
            View mainView = findViewById(R.id.root_layout);
            mainView.setBackgroundResource(theme == Constants.THEME_RED ? R.drawable.stash_reverse_transition : R.drawable.stash_transition);
            // The cast expects both background resources to be transition drawables; any other
            // drawable type would throw ClassCastException.
            mTransitionDrawable = (TransitionDrawable) mainView.getBackground();
            mTranslateDistance = UtilityMethods.convertDpToPixel(60f, this);
            rotateAntiClockWise();

            progressBar = findViewById(R.id.hint_progress);
            TextView mTextView = findViewById(R.id.moving_to_rash);
            // Animates the bar's progress property from 0 to 1000 over TOTAL_TIME, slowing toward
            // the end; this timing does not follow the real move.
            circleSeekAnim = ObjectAnimator.ofInt(progressBar, "progress", 0, 1000);
            circleSeekAnim.setDuration(TOTAL_TIME);
            circleSeekAnim.setInterpolator(new DecelerateInterpolator());
            circleSeekAnim.start();
            SendToRecycleBin sendToRecycleBin = new SendToRecycleBin(getApplicationContext());
            // Registration comes before moveToRecyclerBin, so a completion broadcast sent during
            // the move finds the receiver in place.
            if (mFilePath != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(TRASH_MOVED_COMPLETE);

                LocalBroadcastManager.getInstance(this).registerReceiver(trashMovedReceiver, filter);

                // Video lists use their own string and every other type uses the generic one; both
                // are formatted with the path count.
                mTextView.setText("type_video".equals(type) ? getString(R.string.moving_to_trash_videos, mFilePath.size()) : getString(R.string.moving_to_trash, mFilePath.size()));
                sendToRecycleBin.moveToRecyclerBin(mFilePath, type,noImageToUpload);
            } else {
                Toast.makeText(getApplicationContext(), R.string.str_something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a screen destroyed before any completion arrives; LocalBroadcastManager ignores a
        // receiver that is no longer registered.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(trashMovedReceiver);
    }


}
