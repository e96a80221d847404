/*
 * Shows the screen that follows video compression. It has a header with the compressed-video
 * count, a coin balance that animates when a local broadcast arrives, and a RecyclerView whose
 * adapter calls back into this activity to open other features, the Play Store, sharing, feedback
 * and accessibility setup. The accessibility path runs from openAccessibilityHelper to
 * openAccessibilitySettings, which adds a floating overlay and opens the system settings for a
 * result. onActivityResult then removes that overlay, stops its runnable and reports to the
 * adapter. mWindowManager, mOverlayLayout and mAccRunnable are set in openAccessibilitySettings
 * and read in onActivityResult, so that order of calls matters.
 */
package com.velvomex.junkcleaner.Activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velvomex.junkcleaner.Adapter.VideoCompressionResultAdapter;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.feature.FeatureManager;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import static java.lang.Math.abs;

public class VideoCompressResultActivity extends BaseActivity implements VideoCompressionResultAdapter.VideoCompressionResultCallBack,
		AppBarLayout.OnOffsetChangedListener {

	private static final String TAG = "VideoCompressResult";
	private TextView mNoOfVideos;
	private ImageView imageTick;
	/**
	 * Compressed-video count read from the launching intent in onCreate; the header text in both
	 * onCreate and onOffsetChanged is built from it.
	 */
	private int no = 0;
	private int size = 0;
	private CollapsingToolbarLayout collapseToolbar;
	private Dialog accessibilityDialog;
	private VideoCompressionResultAdapter mResultAdapter;
	private TextView coins;
	/**
	 * Coin value the header shows. onResume writes it back to the view, so it must be updated
	 * whenever the displayed balance changes.
	 */
	private int mOldCoins = 0;
	private WindowManager mWindowManager;
	private View mOverlayLayout;
	private AccRunnable mAccRunnable;
	/**
	 * Reassigned to a fresh Bundle before every GA event, so no keys carry over from one event to
	 * the next.
	 */
	private Bundle mGAParams;
	/**
	 * Matched in onActivityResult, where the result intent carries the compressed size and count
	 * extras.
	 */
	private static final int REQUEST_CODE_COMPRESS_VIDEOS = 1001;

	/**
	 * Registered in onCreate. It unregisters itself on the first matching broadcast, so the count
	 * animation runs at most once per registration.
	 */
	BroadcastReceiver coinAnimationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.velvomex.junkcleaner.animate.result.coin")) {

				LocalBroadcastManager.getInstance(VideoCompressResultActivity.this)
						.unregisterReceiver(coinAnimationReceiver);
				// The animation runs backwards from current coins plus the compress-video input
				// coins down to current coins. For example, 100 coins and an input of 20 count
				// from 120 down to 100.
				startCountAnimation(FeatureManager.getUserCoins(),
						FeatureManager.getInputCoin(FeatureManager.FEATURE_COMPRESS_VIDEO)
								+ FeatureManager.getUserCoins());
				// Stores the lower balance so that onResume shows the post-animation value instead
				// of the initial one.
				mOldCoins = FeatureManager.getUserCoins();
			}
		}
	};

	/**
	 * Because reverse() is used instead of start(), the displayed value moves from endCount to
	 * startCount over the 3000 ms duration.
	 */
	private void startCountAnimation(int startCount, int endCount) {
		ValueAnimator animator = ValueAnimator.ofInt(startCount, endCount);
		animator.setDuration(3000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the current interpolated integer into the coin view.
				coins.setText(animation.getAnimatedValue().toString());
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The text turns red while counting and returns to white in onAnimationEnd.
				coins.setTextColor(Color.parseColor("#f75252"));
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				coins.setTextColor(Color.parseColor("#ffffff"));
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.reverse();
	}


	@Override
	protected void attachBaseContext(Context base) {
		// The locale-specific context is built first and then wrapped by ViewPump, so inflation
		// inside this activity sees both the language and the view interception.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(base)));
	}

	@Override
	public void compressImages() {
		// Each feature callback below starts the next screen and calls finish(), so this result
		// screen does not stay on the back stack.
		startActivity(new Intent(this, ImageCompressionReviewActivity.class));
		finish();
	}

	@Override
	public void compressVideos() {
		startActivity(new Intent(this, VideoCompressionActivity.class));
		finish();
	}

	@Override
	public void duplicateImages() {
		startActivity(new Intent(this, DuplicateImageScanningActivity.class));
		finish();
	}

	@Override
	public void junkImages() {
		startActivity(new Intent(this, ImageScanningActivity.class));
		finish();
	}

	@Override
	public void junkVideos() {
		startActivity(new Intent(this, VideoScanningActivity.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs before the request-code checks, so an "enabled" event is logged for every result
		// while the accessibility instance exists, including compression results.
		if (AccessibilityAutomation.getSharedInstance() != null) {
			mGAParams = new Bundle();
			mGAParams.putString("category", "accessibility_pop_up");
			mGAParams.putString("action", ImagesAnalyticsConstants.Action.ENABLED);
			new AnalyticsHandler().logGAEvent(mGAParams);
		}

		if (requestCode == 6) {
			try {
				// Wrapped in a catch-all because the overlay may already be gone after the cancel
				// button, or never added. If openAccessibilitySettings never ran, mWindowManager
				// is null and the resulting exception lands here too.
				mWindowManager.removeViewImmediate(mOverlayLayout);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

			if (mAccRunnable != null) {
				mAccRunnable.stop();
			}

			// Only request 6 also grants the real-time junk feature once the accessibility
			// instance exists.
			if (AccessibilityAutomation.getSharedInstance() != null) {
				mResultAdapter.setAccessibilityRunning(6);
				FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE, this);
			}
		} else if (requestCode == 18) {
			try {
				mWindowManager.removeViewImmediate(mOverlayLayout);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

			if (mAccRunnable != null) {
				mAccRunnable.stop();
			}

			// Requests 18 and 19 tear down the overlay in the same way but return early when the
			// accessibility instance is absent, leaving the adapter unchanged.
			if (AccessibilityAutomation.getSharedInstance() == null) {
				return;
			}

			mResultAdapter.setAccessibilityRunning(18);
		} else if (requestCode == 19) {
			try {
				mWindowManager.removeViewImmediate(mOverlayLayout);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

			if (mAccRunnable != null) {
				mAccRunnable.stop();
			}

			if (AccessibilityAutomation.getSharedInstance() == null) {
				return;
			}

			mResultAdapter.setAccessibilityRunning(19);
		} else if (requestCode == REQUEST_CODE_COMPRESS_VIDEOS) {
			int compressedSize = 0, compressedCount = 0;
			Bundle extras = data.getExtras();
			// Both values default to 0 when the result has no extras, so the adapter is told
			// nothing was compressed.
			if (extras != null) {
				compressedSize = extras.getInt("extra_compressed_video_size");
				compressedCount = extras.getInt("extra_compressed_video_count");
			}
			mResultAdapter.videoCompressionDone(compressedSize, compressedCount);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_compress_result);
		AppBarLayout layout = findViewById(R.id.appbar);
		Toolbar toolbar = findViewById(R.id.toolbar);
		layout.addOnOffsetChangedListener(this);
		mNoOfVideos = findViewById(R.id.no_of_videos_cleaned);
		imageTick = findViewById(R.id.imageTick);
		collapseToolbar = findViewById(R.id.collapse_toolbar_layout);

		// Without extras, no and size stay 0, and the header reads as zero videos.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			no = extras.getInt("extra_compressed_video_count");
			size = extras.getInt("extra_compressed_video_size");
		}

		mNoOfVideos.setText(getString(R.string.videos_compressed_count, no));

		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		if (null != getSupportActionBar()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// The activity is passed as the adapter's callback, which is how the adapter's buttons
		// reach compressImages, openAccessibilityHelper and the other callbacks.
		mResultAdapter = new VideoCompressionResultAdapter(this, this);
		mRecyclerView.setAdapter(mResultAdapter);

		int spaceInPixels = (int) UtilityMethods.convertDpToPixel(12, this);
		// 12 dp is converted to pixels for the current screen density before it is given to the
		// decoration.
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(spaceInPixels));

		IntentFilter statusIntentFilter = new IntentFilter();
		statusIntentFilter.addAction("com.velvomex.junkcleaner.animate.result.coin");
		// Registered before the coin view is set up, so the receiver's animation needs the coins
		// field assigned below before any broadcast arrives.
		LocalBroadcastManager.getInstance(this).registerReceiver(coinAnimationReceiver, statusIntentFilter);

		coins = this.findViewById(R.id.coins);
		// Starts by showing the balance plus the compress-video input coins. The broadcast
		// animation later counts down from that same figure.
		mOldCoins = FeatureManager.getUserCoins() + FeatureManager.getInputCoin(FeatureManager.FEATURE_COMPRESS_VIDEO);
		coins.setText(mOldCoins + "");

		UtilityMethods.showBonusPopUp(this, 5);
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

		int totalScrollRange = appBarLayout.getTotalScrollRange();
		// fraction runs from 0 when the bar is expanded to 1 when it is fully collapsed, because
		// offset is 0 or negative down to the total scroll range. For example, offset -365 with
		// range 500 gives 0.73, so value is 73.
		float fraction = (float) abs(offset) / (float) totalScrollRange;
		float value = fraction * 100;
		float originalTextSize = 18.0f;

		// The text grows as the bar collapses, up to 18 + 2 = 20 sp at full collapse. At value 73
		// it is 19.46.
		mNoOfVideos.setTextSize(originalTextSize + (0.02f * value));
		// Fades twice as fast as the collapse, so the expression reaches 0 at fraction 0.5 and
		// goes negative after that.
		imageTick.setAlpha(1 - fraction * 2);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Base top margin is one-sixteenth of the collapsing layout's height, plus up to 1.04
		// tenths of it as the bar collapses. For a height of 800, that is 50 + round(80 × 1.04 ×
		// 0.73) = 50 + 61 = 111 px at fraction 0.73.
		int seventyPercent = (collapseToolbar.getHeight()) / 16;

		int fullMargin = (collapseToolbar.getHeight()) / 10;
		float v = fullMargin * 1.04f * fraction;

		int diff = Math.round(v) + seventyPercent;

		// Past 73 percent collapse, the label switches to the shorter dotted string, aligns left
		// and is shifted 70 dp right. At exactly 73 it stays centred.
		if ((int) value > 73) {
			mNoOfVideos.setText(getString(R.string.videos_compressed_count_dots, no));
			mNoOfVideos.setGravity(Gravity.LEFT);
			layoutParams.setMargins((int) UtilityMethods.convertDpToPixel(70, this), diff, 0, 0);
		} else {
			mNoOfVideos.setText(getString(R.string.videos_compressed_count, no));
			mNoOfVideos.setGravity(Gravity.CENTER);
			layoutParams.setMargins(0, diff, 0, 0);
		}
		mNoOfVideos.setLayoutParams(layoutParams);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here means a broadcast that arrives while paused is missed, and onResume
		// does not register the receiver again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(coinAnimationReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the adapter on every resume so rows reflect state that changed in other
		// screens, and restores the last coin value.
		mResultAdapter.notifyDataSetChanged();
		coins.setText(mOldCoins + "");
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public void openAccessibilityHelper(final int requestCode) {
		// Full-screen dialog. Tapping the outer area and pressing disagree both log a disagree
		// event, dismiss the dialog and send 20 to the adapter.
		accessibilityDialog = new Dialog(this, R.style.Dialog1);
		accessibilityDialog.setContentView(R.layout.accessibility_terms);

		accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mGAParams = new Bundle();
				mGAParams.putString("category", "accessibility_pop_up");
				mGAParams.putString("action", "disagree");
				new AnalyticsHandler().logGAEvent(mGAParams);
				accessibilityDialog.dismiss();
				mResultAdapter.setAccessibilityRunning(20);
			}
		});

		accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mGAParams = new Bundle();
				mGAParams.putString("category", "accessibility_pop_up");
				mGAParams.putString("action", "disagree");
				new AnalyticsHandler().logGAEvent(mGAParams);
				accessibilityDialog.dismiss();

				mResultAdapter.setAccessibilityRunning(20);
			}
		});

		accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				accessibilityDialog.dismiss();
				mGAParams = new Bundle();
				mGAParams.putString("category", "accessibility_pop_up");
				mGAParams.putString("action", "agree");
				new AnalyticsHandler().logGAEvent(mGAParams);
				// The request code is passed through unchanged, so the onActivityResult branch
				// that handles the return matches the code the adapter asked with.
				openAccessibilitySettings(requestCode);
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		Window window = accessibilityDialog.getWindow();
		// Copies the dialog window's existing attributes before changing only the size, so the
		// rest of the style from the theme is kept.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		mGAParams = new Bundle();
		mGAParams.putString("category", "accessibility_pop_up");
		mGAParams.putString("action", "pop_up_fired");
		new AnalyticsHandler().logGAEvent(mGAParams);

		accessibilityDialog.show();

	}

	/**
	 * Inflates the overlay and adds it before launching the settings screen, so the overlay
	 * already sits over that screen. The result comes back to onActivityResult with the same
	 * request code.
	 */
	public void openAccessibilitySettings(int requestCode) {
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOverlayLayout = layoutInflater.inflate(R.layout.accessibility_permission, null);

		TextView span_view = mOverlayLayout.findViewById(R.id.span_text_view);
		TextView helper_text = mOverlayLayout.findViewById(R.id.permission_helper_text);
		String str = "\uD83C\uDF1F " + getString(R.string.app_name) + " \uD83C\uDF1F";
		String txt = "";
		txt += str;
		Spannable span = new SpannableString(txt);
		// The colour and typeface cover the whole string, from index 0 to its length.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)), 0, 0 + str.length(), 0);
		AssetManager am = getAssets();
		CalligraphyTypefaceSpan mCalligraphyTypefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(am, "fonts/brandon_medium.ttf"));
		span.setSpan(mCalligraphyTypefaceSpan, 0, 0 + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span_view.setText(span, TextView.BufferType.SPANNABLE);


		String str_helper = "Give permission to " + "save upto 1.2 GB";
		txt = "";
		txt += str_helper;
		Spannable span_help = new SpannableString(txt);
		// "Give permission to " is 19 characters long and "save upto 1.2 GB" is 16, so the range
		// 19 to 35 styles exactly the trailing phrase. Changing either literal means changing
		// these offsets.
		span_help.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color)), 19, 19 + 16, 0);
		span_help.setSpan(mCalligraphyTypefaceSpan, 19, 19 + 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		helper_text.setText(span_help, TextView.BufferType.SPANNABLE);

		ImageView cancelButton = mOverlayLayout.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The cancel button only removes the view. The runnable keeps going until
					// onActivityResult stops it.
					mWindowManager.removeView(mOverlayLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		int TYPE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			TYPE = 2038;
		}
		else
			TYPE = WindowManager.LayoutParams.TYPE_PHONE;
		// FLAG_NOT_FOCUSABLE keeps the overlay from taking input focus, so key input still reaches
		// the settings window beneath it. The overlay is anchored at the bottom at full width.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				TYPE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);

		params.gravity = Gravity.BOTTOM;
		// If addView throws, no new runnable is created, but the settings screen is still opened
		// below.
		try {
			mWindowManager.addView(mOverlayLayout, params);
			mAccRunnable = new AccRunnable(mWindowManager, mOverlayLayout, this);
			new Thread(mAccRunnable, "acc").start();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);

		new AnalyticsHandler().logGAScreen("permission_accessibility");
	}

	@Override
	public void openPlayStore() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "play store redirection failed ");
		} finally {
			// Runs in finally, so this screen closes whether or not a store activity was found.
			finish();
		}
	}

	@Override
	public void reviewTrash() {
		startActivity(new Intent(getApplicationContext(), TrashActivity.class));
	}

	@Override
	public void sendNegativeFeedback(boolean isNoJunkFound, boolean isHatedCoinSystem, boolean isWrongJunkImage, boolean isWrongDuplicates, String feedback) {
		Log.i(TAG, "Review Send button clicked");
		// The review flag is saved even when nothing was selected and no text was entered, in
		// which case no event is logged.
		PrefManager.getInstance(this).setReview(true);
		if (isNoJunkFound || isHatedCoinSystem || isWrongJunkImage || isWrongDuplicates || UtilityMethods.isNotNullOrEmpty(feedback)) {
			Bundle params = new Bundle();
			params.putString("wrong_duplicates", "" + isWrongDuplicates);
			params.putString("wrong_junk_image", "" + isWrongJunkImage);
			params.putString("hated_coin_system", "" + isHatedCoinSystem);
			params.putString("no_junk_found", "" + isNoJunkFound);
			params.putString("send", "true");
			params.putString("review", feedback);
			(new AnalyticsHandler()).logEvent("feedback", params);
			Bundle params1 = new Bundle();
			params1.putString("category", "feedback");
			params1.putString("action", "negative");
			// params1 is reused. Each set flag overwrites the label and logs its own GA event, so
			// several flags produce several events with the same category and action.
			if (isNoJunkFound) {
				params1.putString("label", "difficult");
				(new AnalyticsHandler()).logGAEvent(params1);
				Log.d(AnalyticsConstants.GATAG, params1.toString());
			}
			if (isHatedCoinSystem) {
				params1.putString("label", "app_crashed");
				(new AnalyticsHandler()).logGAEvent(params1);
				Log.d(AnalyticsConstants.GATAG, params1.toString());
			}
			if (isWrongJunkImage) {
				params1.putString("label", "data_lost");
				(new AnalyticsHandler()).logGAEvent(params1);
				Log.d(AnalyticsConstants.GATAG, params1.toString());
			}
			if (isWrongDuplicates) {
				params1.putString("label", "slow_process");
				(new AnalyticsHandler()).logGAEvent(params1);
				Log.d(AnalyticsConstants.GATAG, params1.toString());
			}
			if (UtilityMethods.isNotNullOrEmpty(feedback)) {
				// The text case changes the action as well, and it runs last, so the earlier flag
				// events keep the "negative" action.
				params1.putString("action", "negative_text");
				params1.putString("label", feedback);
				(new AnalyticsHandler()).logGAEvent(params1);
				Log.d(AnalyticsConstants.GATAG, params1.toString());
			}
		}
	}

	@Override
	public void shareApp() {
		Log.i(TAG, "Share App Clicked");
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
		shareIntent.setType("text/plain");
		startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_app)));
	}

	private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int mSpace;

		SpacesItemDecoration(int space) {
			this.mSpace = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int childAdapterPosition = parent.getChildAdapterPosition(view);
			int totalCount = state.getItemCount();
			if (childAdapterPosition == totalCount - 1) {
				outRect.bottom = mSpace;
				outRect.top = 0;
			}
		}
	}
}
