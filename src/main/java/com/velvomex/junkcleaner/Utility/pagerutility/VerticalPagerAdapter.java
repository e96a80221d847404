package com.velvomex.junkcleaner.Utility.pagerutility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.Activities.FeedFullScreenYoutube;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.fragments.BasePostFragment;
import com.velvomex.junkcleaner.models.viewpagermodel.MultiMediaModel;
import com.velvomex.junkcleaner.models.viewpagermodel.ViewPagerModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages of the vertical post feed (Trending, Hot, Fresh), one ViewPagerModel per page. Taps come
 * back from VerticalViewPager through performItemClick: like, share, open the media or the post's
 * page, or toggle the host's toolbars. Nearing the end of the list asks the PostCallback for the
 * next page.
 */
public class VerticalPagerAdapter extends PagerAdapter {

    /**
     * Implemented by the feed fragments.
     */
    public interface PostCallback {
        /**
         * 1 first load, 3 refresh, any other value the next page.
         */
        void loadPosts(int tag);

        void openWebView(String url);
    }

    private static final String TAG = "VerticalPagerAdapter";
    private static final int CARD_TYPE_POST = 2;
    private static final int LOAD_NEXT_PAGE = 2;
    private static final int PRELOAD_DISTANCE = 3;
    private static final Pattern VIDEO_ID = Pattern.compile("(?<=watch\\?v=|/videos/|embed/|youtu\\.be/)[^#&?/]*");
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    private final Context mContext;
    private final List<ViewPagerModel> mItems;
    private final BasePostFragment.ActivityCallback mActivityCallback;
    private final String mFeedType;
    private final boolean mFromBubble;
    private final SparseArray<View> mPages = new SparseArray<>();
    private PostCallback mPostCallback;
    private int mNextPageRequestedAt = -1;

    public VerticalPagerAdapter(Context context, List<ViewPagerModel> items,
                                BasePostFragment.ActivityCallback activityCallback, String feedType, boolean fromBubble) {
        this.mContext = context;
        this.mItems = items;
        this.mActivityCallback = activityCallback;
        this.mFeedType = feedType;
        this.mFromBubble = fromBubble;
    }

    public void setCallback(PostCallback callback) {
        this.mPostCallback = callback;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * The list is replaced in place on refresh, so every page is rebuilt after a change.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewPagerModel model = mItems.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.vertical_pager_item, container, false);
        page.setTag(R.id.helpers_vertical_pager_position, position);
        page.setTag(R.id.helpers_vertical_pager_card_type, model.getCardType());
        bind(page, model);
        container.addView(page);
        mPages.put(position, page);
        requestNextPageIfNeeded(position);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        container.removeView(page);
        if (mPages.get(position) == page) {
            mPages.remove(position);
        }
    }

    /**
     * Handles a tap reported by VerticalViewPager: containerType is the page's card type, resId
     * the id of the tapped view.
     */
    public void performItemClick(int containerType, int position, int resId) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        ViewPagerModel model = mItems.get(position);
        if (containerType != CARD_TYPE_POST || model.getMultiMediaModel() == null) {
            toggleToolbars();
            return;
        }
        if (resId == R.id.vp_like) {
            toggleLike(model, position);
        } else if (resId == R.id.vp_share) {
            share(model);
        } else if (resId == R.id.vp_image || resId == R.id.vp_play) {
            openMedia(model);
        } else if (resId == R.id.vp_title || resId == R.id.vp_body || resId == R.id.vp_read_more) {
            openPage(model);
        } else {
            toggleToolbars();
        }
    }

    private void bind(View page, ViewPagerModel model) {
        ImageView image = page.findViewById(R.id.vp_image);
        View play = page.findViewById(R.id.vp_play);
        TextView source = page.findViewById(R.id.vp_source);
        TextView title = page.findViewById(R.id.vp_title);
        TextView body = page.findViewById(R.id.vp_body);
        View readMore = page.findViewById(R.id.vp_read_more);

        MultiMediaModel media = model.getMultiMediaModel();
        boolean video = isVideo(model);
        play.setVisibility(video ? View.VISIBLE : View.GONE);
        if (media != null) {
            String picture = video && !TextUtils.isEmpty(media.getThumbnail()) ? media.getThumbnail() : media.getUrl();
            if (!TextUtils.isEmpty(picture)) {
                Glide.with(image).load(picture).into(image);
            }
            source.setText(media.getSource());
        }
        setTextOrHide(title, decode(model.getTitle()));
        setTextOrHide(body, decode(model.getBody()));
        readMore.setVisibility(TextUtils.isEmpty(model.getUrl()) ? View.GONE : View.VISIBLE);
        bindCounts(page, model);
    }

    private void bindCounts(View page, ViewPagerModel model) {
        TextView like = page.findViewById(R.id.vp_like);
        TextView share = page.findViewById(R.id.vp_share);
        String likes = UtilityMethods.withSuffix(parseCount(model.getLikeCount()));
        like.setText(mContext.getString(isLiked(model) ? R.string.helpers_vp_liked : R.string.helpers_vp_likes, likes));
        share.setText(mContext.getString(R.string.helpers_vp_shares,
                UtilityMethods.withSuffix(parseCount(model.getShareCount()))));
    }

    /**
     * Asks for the next page once per list size; a refresh that shrinks the list allows a new
     * request.
     */
    private void requestNextPageIfNeeded(int position) {
        int count = getCount();
        if (count < mNextPageRequestedAt) {
            mNextPageRequestedAt = -1;
        }
        if (mPostCallback != null && position >= count - PRELOAD_DISTANCE && mNextPageRequestedAt != count) {
            mNextPageRequestedAt = count;
            mPostCallback.loadPosts(LOAD_NEXT_PAGE);
        }
    }

    private void toggleToolbars() {
        if (mActivityCallback != null) {
            mActivityCallback.reverseToolbarCallBack();
        }
    }

    /**
     * canLike "false" marks a post this user already liked, as in the other feed adapters.
     */
    private void toggleLike(ViewPagerModel model, int position) {
        long likes = parseCount(model.getLikeCount());
        if (isLiked(model)) {
            model.setCanLike("true");
            model.setLikeCount(String.valueOf(Math.max(0, likes - 1)));
            AppDBHelper.getInstance(mContext).setLike(model.getId(), Constants.UNLIKE);
        } else {
            model.setCanLike("false");
            model.setLikeCount(String.valueOf(likes + 1));
            AppDBHelper.getInstance(mContext).setLike(model.getId(), Constants.LIKE);
            sendAnalytics(model, isVideo(model) ? AnalyticsConstants.Action.TOTAL_LIKED_VIDEOS
                    : AnalyticsConstants.Action.TOTAL_LIKED_POST);
        }
        View page = mPages.get(position);
        if (page != null) {
            bindCounts(page, model);
        }
    }

    private void share(ViewPagerModel model) {
        AppDBHelper.getInstance(mContext).shareCount(model.getId());
        model.setShareCount(String.valueOf(parseCount(model.getShareCount()) + 1));
        int position = mItems.indexOf(model);
        View page = position >= 0 ? mPages.get(position) : null;
        if (page != null) {
            bindCounts(page, model);
        }
        sendAnalytics(model, isVideo(model) ? AnalyticsConstants.Action.TOTAL_SHARED_VIDEOS
                : AnalyticsConstants.Action.TOTAL_SHARED_POST);

        StringBuilder text = new StringBuilder();
        String title = decode(model.getTitle());
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
        }
        String link = !TextUtils.isEmpty(model.getUrl()) ? model.getUrl()
                : model.getMultiMediaModel() != null ? model.getMultiMediaModel().getUrl() : null;
        if (!TextUtils.isEmpty(link)) {
            text.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        Intent chooser = Intent.createChooser(send, mContext.getString(R.string.helpers_vp_share_title));
        start(chooser);
    }

    private void openMedia(ViewPagerModel model) {
        if (!isVideo(model)) {
            openPage(model);
            return;
        }
        sendAnalytics(model, AnalyticsConstants.Action.TOTAL_VIDEO_OPENED);
        Intent intent = new Intent(mContext, FeedFullScreenYoutube.class);
        intent.putExtra(Constants.FULL_SCREEN_TYPE, Constants.FULL_YOUTUBE_VIDEO);
        intent.putExtra(Constants.PARAM_URL, videoId(model.getMultiMediaModel().getUrl()));
        intent.putExtra(Constants.PARAM_TITLE, model.getTitle());
        intent.putExtra(Constants.PARAM_DESCRIPTION, model.getBody());
        start(intent);
    }

    private void openPage(ViewPagerModel model) {
        if (TextUtils.isEmpty(model.getUrl()) || mPostCallback == null) {
            toggleToolbars();
            return;
        }
        sendAnalytics(model, AnalyticsConstants.Action.TOTAL_POST_OPENED);
        mPostCallback.openWebView(model.getUrl());
    }

    private void start(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "start: no activity for " + intent, e);
        }
    }

    /**
     * Label in the form tag_source_feedType, as the feed fragments report page views.
     */
    private void sendAnalytics(ViewPagerModel model, String action) {
        MultiMediaModel media = model.getMultiMediaModel();
        String label = model.getTag() + "_" + (media != null ? media.getSource() : null) + "_" + mFeedType;
        new FeedAnalytics(mContext).sendAnalytics(mFromBubble ? AnalyticsConstants.Category.CONTENT_BUBBLE
                : AnalyticsConstants.Category.CONTENT, action, label, null);
    }

    private static boolean isVideo(ViewPagerModel model) {
        return model.getMultiMediaModel() != null && "video".equalsIgnoreCase(model.getMultiMediaModel().getType());
    }

    private static boolean isLiked(ViewPagerModel model) {
        return "false".equalsIgnoreCase(model.getCanLike());
    }

    private static long parseCount(String count) {
        try {
            return count == null ? 0 : Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String videoId(String url) {
        if (url == null) {
            return "";
        }
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Server texts may carry literal \\uXXXX escapes (Hindi posts); they are turned into
     * characters.
     */
    private static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = UNICODE_ESCAPE.matcher(text);
        StringBuffer decoded = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(decoded);
        return decoded.toString();
    }

    private static void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
