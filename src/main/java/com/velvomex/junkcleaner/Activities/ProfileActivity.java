/*
 * Shows the user's profile screen, with a collapsing app bar that holds the coin count and a
 * vertical list driven by JunkAdapterProfile, which calls back here to open video compression or
 * to start accessibility onboarding. Onboarding runs openAccessibilityHelper (a consent dialog),
 * then openAccessibilitySettings (adds a bottom overlay to the WindowManager, starts an
 * AccRunnable thread and opens system accessibility settings for a result), then onActivityResult,
 * which removes the overlay, stops the runnable and reports the request code to the adapter. The
 * overlay, window manager and runnable are fields shared by those steps, so cleanup in
 * onActivityResult relies on openAccessibilitySettings having run first. Launch extras decide
 * whether a bonus popup shows, with back then going to HomeContainer, or whether the list scrolls
 * to the feed card.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Adapter.JunkAdapterProfile;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.feature.Feature;
import com.velvomex.junkcleaner.feature.FeatureManager;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, JunkAdapterProfile
		.JunkCleanResultCallBack, View.OnClickListener {

	/**
	 * Keys read from the result of the REQUEST_CODE_COMPRESS_VIDEOS request; a missing key reads
	 * as 0.
	 */
	public static final String EXTRA_COMPRESSED_VIDEO_SIZE = "extra_compressed_video_size";
	public static final String EXTRA_COMPRESSED_VIDEO_COUNT = "extra_compressed_video_count";

	/**
	 * Kept apart from the accessibility request codes 8, 15 and 16 that onActivityResult also
	 * dispatches on.
	 */
	private static final int REQUEST_CODE_COMPRESS_VIDEOS = 1001;
	private RecyclerView mProfileRecyclerView;
	private JunkAdapterProfile junkAdapterProfile;
	private LinearLayoutManager mGridLayoutVertical;
	private AppBarLayout mAppBarLayout;
	private TextView coinToolBar, availableCoin;
	private ImageView toolbarCoinImage;
	private Dialog accessibilityDialog;
	private WindowManager windowManager;
	/**
	 * Assigned only in openAccessibilitySettings, so every removal call is wrapped in try/catch
	 * for the case where the overlay was never added or is already detached.
	 */
	private View overlayLayout;
	private Thread accCheckThread;
	private AccRunnable accRunnable;
	/**
	 * Set when launched from the bonus notification; makes onBackPressed start HomeContainer
	 * before closing.
	 */
	private boolean mFromNotification = false;
	/**
	 * Read once in initRecyclerView, which is why onCreate parses the extras before calling it.
	 */
	private boolean mFocusFeedCard = false;
	/**
	 * App bar offsets are 0 or negative, so starting at -1 lets the first callback at 0 (fully
	 * expanded) through the duplicate check.
	 */
	int lastOffset = -1;

	/**
	 * Replaced with a fresh Bundle before each analytics event rather than cleared.
	 */
	private Bundle mGAParams;

	/**
	 * The adapter gets this activity as its result callback. When scrolling stops with item 0
	 * fully visible, the app bar is expanded again, so the header comes back whenever the user
	 * reaches the top.
	 */
	private void initRecyclerView(){
		mProfileRecyclerView = findViewById(R.id.recycler_profile);
		mGridLayoutVertical = new LinearLayoutManager(this);
		junkAdapterProfile = new JunkAdapterProfile(this, this);
		mProfileRecyclerView.setAdapter(junkAdapterProfile);
		mProfileRecyclerView.setLayoutManager(mGridLayoutVertical);
		mProfileRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if( mGridLayoutVertical.findFirstCompletelyVisibleItemPosition() == 0){
						mAppBarLayout.setExpanded(true, true);
					}
				}
			}
		});

		if(mFocusFeedCard){
			mProfileRecyclerView.smoothScrollToPosition(9);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The locale-specific context is built first and then wrapped by ViewPump, so inflated
		// views get both the chosen language and the font handling.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.right_to_left, R.anim.stay);

		setContentView(R.layout.activity_profile);

		// The bonus flag wins: land_from_menu is only checked when it is false, and
		// Bundle.getBoolean returns false for absent keys.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			boolean isBonusFromNotification = bundle.getBoolean("bonus_from_notification");
			if (isBonusFromNotification) {
				showBonusPopUp(bundle.getInt("bonus_coin_count"));
				mFromNotification = true;
			}else if(bundle.getBoolean("land_from_menu")){
				mFocusFeedCard = true;
			}
		}

		mAppBarLayout = findViewById(R.id.app_bar);
		mAppBarLayout.addOnOffsetChangedListener(this);
		Toolbar toolbar = findViewById(R.id.toolbar);
		availableCoin = findViewById(R.id.coins_available);
		coinToolBar = findViewById(R.id.coin_toolbar);
		toolbarCoinImage = findViewById(R.id.coin_image);
		// The coin count appears twice, as a bare number in the collapsing toolbar and as
		// formatted text in the header; onResume refreshes both.
		coinToolBar.setText(String.valueOf(FeatureManager.getUserCoins()));
		availableCoin.setText(getString(R.string.coins_available, FeatureManager.getUserCoins()));
		// A single space keeps the toolbar title blank.
		toolbar.setTitle(" ");
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// Window.setStatusBarColor exists only from API 21.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setStatusBarColor(Color.parseColor("#EBEBEB"));
		}
		initRecyclerView();
	}

	/**
	 * Rebinds the list and re-reads the coin balance on every resume, so values changed while
	 * another screen was in front are shown.
	 */
	@Override protected void onResume() {
		super.onResume();
		if (junkAdapterProfile != null) {
			junkAdapterProfile.notifyDataSetChanged();
		}

		if (availableCoin != null) {
			try {
				availableCoin.setText(getString(R.string.coins_available, FeatureManager.getUserCoins()));
				coinToolBar.setText(String.valueOf(FeatureManager.getUserCoins()));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * The "enabled" event is logged whenever the accessibility shared instance exists, for any
	 * request code, before branching. Codes 8, 15 and 16 each remove the overlay and stop the
	 * runnable, then pass the code to the adapter only if the service is up; code 8 also unlocks
	 * the real-time junk feature and stores key_real_time_enabled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(AccessibilityAutomation.getSharedInstance() != null) {
			mGAParams = new Bundle();
			mGAParams.putString("category", "accessibility_pop_up");
			mGAParams.putString("action", ImagesAnalyticsConstants.Action.ENABLED);
			new AnalyticsHandler().logGAEvent(mGAParams);
		}
		if(requestCode == 8){
			try {
				windowManager.removeViewImmediate(overlayLayout);
			} catch (Exception e) {
				Log.e("ERROR_ACC", e.getMessage(), e);
			}
			if(accRunnable != null){
				accRunnable.stop();
			}
			if(AccessibilityAutomation.getSharedInstance() != null){
				Feature feature = FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE;
				FeatureManager.accessFeature(feature, getApplicationContext());
				junkAdapterProfile.setAccessibilityRunning(8);
				PrefManager.getInstance(getApplicationContext()).putBoolean("key_real_time_enabled", true);
				FeatureManager.accessFeature(feature, this);
			}
		}else if(requestCode == 15){
			try {
				windowManager.removeViewImmediate(overlayLayout);
			} catch (Exception e) {
				Log.e("ERROR_ACC", e.getMessage(), e);
			}
			if(accRunnable != null){
				accRunnable.stop();
			}
			if(AccessibilityAutomation.getSharedInstance() != null){
				junkAdapterProfile.setAccessibilityRunning(15);
			}
		}else if(requestCode == 16){
			try {
				windowManager.removeViewImmediate(overlayLayout);
			} catch (Exception e) {
				Log.e("ERROR_ACC", e.getMessage(), e);
			}
			if(accRunnable != null){
				accRunnable.stop();
			}
			if(AccessibilityAutomation.getSharedInstance() != null){
				junkAdapterProfile.setAccessibilityRunning(16);
			}
		}else if(requestCode == REQUEST_CODE_COMPRESS_VIDEOS) {
			// With no extras both values stay 0, so the adapter receives videoCompressionDone(0,
			// 0).
			int compressedSize = 0;
			int compressedCount = 0;
			Bundle bundle = data.getExtras();
			if(bundle != null) {
				compressedSize = bundle.getInt(EXTRA_COMPRESSED_VIDEO_SIZE);
				compressedCount = bundle.getInt(EXTRA_COMPRESSED_VIDEO_COUNT);
			}
			junkAdapterProfile.videoCompressionDone(compressedSize, compressedCount);
		}
	}

	@Override
	public void onBackPressed() {
		if(mFromNotification){
			safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, new Intent(this, HomeContainer.class));
		}
		super.onBackPressed();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * Fades the toolbar coin in as the header collapses: alpha is |offset| / total scroll range.
	 * With a range of 300, an offset of -150 gives 0.5 and -300 gives 1.0. Repeated offsets return
	 * early.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		if(verticalOffset == lastOffset){
			return;
		}
		lastOffset = verticalOffset;
		float scrollState = (float) Math.abs(verticalOffset);
		float maxScroll = appBarLayout.getTotalScrollRange();
		float alpha = scrollState/maxScroll;
		toolbarCoinImage.setAlpha(alpha);
		coinToolBar.setAlpha(alpha);
	}

	/**
	 * Finishes after starting the compression screen, so this activity is not left on the back
	 * stack.
	 */
	@Override
	public void openVideoCompression() {
		safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, new Intent(ProfileActivity.this, VideoCompressionActivity.class));
		finish();
	}

	/**
	 * Shows a full-screen consent dialog. A tap outside or on disagree logs "disagree" and reports
	 * 17 to the adapter. Continue logs "agree" and passes requestCode on, so the same code comes
	 * back to onActivityResult. The "pop_up_fired" event is logged just before show.
	 */
	@Override
	public void openAccessibilityHelper(int requestCode) {
		accessibilityDialog = new Dialog(this, R.style.Dialog1);
		accessibilityDialog.setContentView(R.layout.accessibility_terms);
		accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGAParams = new Bundle();
				mGAParams.putString("category", "accessibility_pop_up");
				mGAParams.putString("action", "disagree");
				new AnalyticsHandler().logGAEvent(mGAParams);
				accessibilityDialog.dismiss();
				junkAdapterProfile.setAccessibilityRunning(17);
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
				junkAdapterProfile.setAccessibilityRunning(17);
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
				openAccessibilitySettings(requestCode);
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = accessibilityDialog.getWindow();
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

	@Override public void onClick(View view) {

	}

	/**
	 * Full width, content height. A failure in show is only printed, so it cannot abort onCreate.
	 */
	private void showBonusPopUp(int bonusCoins) {
		final Dialog badgePopup = new Dialog(this,R.style.Dialog1);
		badgePopup.setContentView(R.layout.badge_controller_ui);
		badgePopup.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				badgePopup.dismiss();
			}
		});

		ImageView image = badgePopup.findViewById(R.id.badge_img);
		image.setImageDrawable(getResources().getDrawable(R.drawable.bonus_image_popup));
		TextView btxt1 = badgePopup.findViewById(R.id.txt_badge);
		btxt1.setText(getString(R.string.bonus_title, bonusCoins));

		TextView btxt2 = badgePopup.findViewById(R.id.badge_text);
		btxt2.setText(getString(R.string.bonus_message,bonusCoins));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = badgePopup.getWindow();
		lp.copyFrom(window.getAttributes());
		//This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		try{
			badgePopup.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * First removes any overlay left from an earlier call so views do not stack. It then builds
	 * the helper overlay, attaches it at the bottom of the screen, starts the AccRunnable watcher
	 * thread and opens the system accessibility settings with code as the request code.
	 */
	public void openAccessibilitySettings(int code){
		try {
			windowManager.removeView(overlayLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LayoutInflater layoutInflater
				= (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		overlayLayout = layoutInflater.inflate(R.layout.accessibility_permission, null);
		TextView tvSpanTitle = overlayLayout.findViewById(R.id.span_text_view);
		TextView hint = overlayLayout.findViewById(R.id.permission_helper_text);
		String name = "\uD83C\uDF1F " + this.getString(R.string.app_name) + " 🌟";
		String displayName = ""+name;
		Spannable spannable = new SpannableString(displayName);
		// displayName equals name, so the range 0 to name.length() colours and sets the font on
		// the whole title.
		spannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.velleto_black)), 0,name.length()+0, 0);
		CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(this.getAssets(), "fonts/brandon_medium.ttf"));
		spannable.setSpan(typefaceSpan, 0,name.length()+0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSpanTitle.setText(spannable, TextView.BufferType.SPANNABLE);

		String text = "Give permission to ";
		String junksize = "save upto 1.2 GB";
		String mText = text + junksize;
		Spannable spannablemText = new SpannableString(mText);
		// "Give permission to " is 19 characters and "save upto 1.2 GB" is 16, so 19 to 35 covers
		// exactly the size phrase.
		spannablemText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color)), 19, 35, 0);
		spannablemText.setSpan(typefaceSpan, 19, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hint.setText(spannablemText, TextView.BufferType.SPANNABLE);

		// Cancel only removes the overlay; the watcher thread keeps running until onActivityResult
		// stops it.
		ImageView cancel = overlayLayout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					windowManager.removeView(overlayLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
		// releases use TYPE_PHONE.
		int LAYOUT_FLAG;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			//noinspection deprecation
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
		}

		// FLAG_NOT_FOCUSABLE leaves key input to the settings screen behind; the bottom gravity
		// keeps the hint out of the way.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				LAYOUT_FLAG,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT
		);
		params.gravity = Gravity.BOTTOM;
		// Taken from the application context, so the overlay is not bound to this activity's
		// window and can stay up while the settings screen is in front.
		windowManager = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		try {
			// If addView throws, the error is logged and no runnable or thread is created, but
			// settings still open below.
			windowManager.addView(overlayLayout, params);
			accRunnable = new AccRunnable(windowManager, overlayLayout, this);
			accCheckThread = new Thread(accRunnable, "acc");
			accCheckThread.start();
		} catch (Exception e){
			Log.e("ProfileActivity", e.getMessage(), e);
		}

		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ProfileActivity.this, intent, code);
	}

	/**
	 * Logs the call, then starts the activity for a result; a null intent is ignored without
	 * error.
	 */
	public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity componentActivity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null)return;
		componentActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as the wrapper above, but for a plain startActivity.
	 */
	public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)return;
		activity.startActivity(intent);
	}
}
