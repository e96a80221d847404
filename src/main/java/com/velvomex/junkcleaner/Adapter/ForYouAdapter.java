/*
 * Binds a paged list of feed posts to RecyclerView cards. getItemViewType maps each item's card
 * type and media type to a layout code, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it, wires its clicks and asks the fragment callback for the next page
 * near the end of the list. Image and video cards lead to openFullContent, showFullScreenVideo or
 * shareCard, which turns the card into a PNG and sends it to WhatsApp. A phone-number card stores
 * a submitted number through the fragment callback and a preference flag; the fields submitted and
 * phoneNumberActivatedPos then let getItemViewType show phone cards far from the activated one as
 * blank cards. setFragmentListener has to be called before the first bind, since every bind reads
 * that listener.
 */
package com.velvomex.junkcleaner.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Activities.FeedFullScreenYoutube;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.fragments.BaseContentFragment;
import com.velvomex.junkcleaner.fragments.ForYouFragment;
import com.velvomex.junkcleaner.models.viewpagermodel.ViewPagerModel;
import com.thefinestartist.finestwebview.FinestWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForYouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Media type strings, compared case-insensitively in getItemViewType against each post's
     * multimedia type to choose between image and video layouts.
     */
    private final String TYPE_IMAGE = "image";
    private final String TYPE_VIDEO = "video";
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * getItemViewType also returns a literal -1, which is this same code, and a code with no case
     * there, such as 0, also gets the blank layout.
     */
    private final int BLANK_CARD = -1;
    private final int TYPE_FEED_IMAGE = 1;
    private final int TYPE_FEED_IMAGE_TITLE = 2;
    private final int TYPE_FEED_GIF = 3;
    private final int TYPE_VIDEO_CARD = 4;
    private final int TYPE_WA_FEED = 5;
    private final int TYPE_PH_NUM_CARD = 6;
    private Context mContext;
    /**
     * Held by reference, not copied; the adapter reads items by position and never adds or removes
     * any itself, so list changes made elsewhere need the usual RecyclerView notify calls.
     */
    private List<ViewPagerModel> itemListViewPager;
    private BaseContentFragment.FragmentCallback fragmentListener;
    /**
     * Feed type string, appended as the last part of every analytics tag and also the source of
     * mTitle.
     */
    private String FEED_TYPE;
    private boolean fromBubble;
    private String mActivityType;
    private Bundle mGAParams;
    /**
     * Ids of posts whose seen event this adapter has already sent, so rebinding a post while
     * scrolling back does not count it again.
     */
    private Set<Integer> idSet;
    private String mTitle;
    private BaseContentFragment.ContentActivityCallback activityCallback;
    private int fragmentPosition;
    /**
     * Set only to true, when a phone card is bound in its already-submitted state; with
     * phoneNumberActivatedPos it drives the blank-card rule in getItemViewType.
     */
    private boolean submitted;
    private int phoneNumberActivatedPos;
    /**
     * Input method service, fetched again on every submit click before the keyboard is hidden.
     */
    private InputMethodManager imm;


    /**
     * Keeps the context, list and feed settings as given. mTitle is the type with every "_tb"
     * removed, for example "Recommended_tb" becomes "Recommended", the title the analytics
     * branches test for; a null type leaves mTitle empty. pos is later passed back to the activity
     * callback when the accessibility helper is opened.
     */
    public ForYouAdapter(Context context, List<ViewPagerModel> itemList, String type, boolean bubble, String activityType, int pos, BaseContentFragment.ContentActivityCallback callback) {
        mContext = context;
        idSet = new HashSet<>();
        itemListViewPager = itemList;
        FEED_TYPE = type;
        fromBubble = bubble;
        mActivityType = activityType;
        mTitle = "";
        fragmentPosition = pos;
        if (type != null)
            mTitle = type.replaceAll("_tb", "");
        activityCallback = callback;
    }


    /**
     * Inflates the layout for the code from getItemViewType; -1, and any code without its own
     * case, including the 0 returned for unrecognised posts, fall through to the blank card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType){
            case BLANK_CARD : {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false);

                return new BlankHolder(view);
            }
            case TYPE_FEED_IMAGE : {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, parent, false);

                return new ImageHolder(view);
            }
            case TYPE_FEED_IMAGE_TITLE : {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_title_row, parent, false);

                return new ImageTitleHolder(view);
            }
            case TYPE_FEED_GIF : {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_row, parent, false);

                return new GifHolder(view);
            }
            case TYPE_VIDEO_CARD : {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row, parent, false);

                return new VideoHolder(view);
            }

            case TYPE_WA_FEED : {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wa_feed_accessbility_row, parent, false);

                return new WAFeed(view);
            }

            case TYPE_PH_NUM_CARD : {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wa_feed_number_row, parent, false);

                return new NumberCard(view);
            }

            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false);

                return new BlankHolder(view);
            }
        }
    }


    /**
     * Takes the concrete ForYouFragment as the fragment callback; onBindViewHolder queries it for
     * paging state on every bind, so it must be set before the list is shown.
     */
    public void setFragmentListener(ForYouFragment callback){
        this.fragmentListener = callback;
    }


    /**
     * Fills the holder according to its class, with every click listener capturing the position
     * from this bind, then sends a one-time seen event for regular posts (card type 2). Holders of
     * other classes, such as the blank card, get only the paging check and that event check.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Load more posts when the second to last item is bound
        if(!fragmentListener.getIsLoading() && !fragmentListener.getIsLastPage()){
            // Example: with 20 items, binding position 18 asks for the next page; the loading test
            // above keeps a second request from starting while one is running.
            if((itemListViewPager.size() - 2) == position){
                fragmentListener.loadNextPosts();
            }
        }

        // Accessibility prompt card: if no shared automation instance exists yet, the activity
        // opens its helper for this fragment's position; otherwise the item is re-bound.
        if(holder instanceof WAFeed){
            ((WAFeed)holder).viewNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AccessibilityAutomation accessibilityAutomation = AccessibilityAutomation.getSharedInstance();

                    if(accessibilityAutomation == null) {
                        activityCallback.openAccessibilityHelper(fragmentPosition);
                    }
                    else{
                        notifyItemChanged(position);
                    }

                }
            });
        }

        else if(holder instanceof NumberCard){

            final NumberCard numberCard = (NumberCard)holder;

            // The "is_number_send" preference decides the form: unset shows the number input, set
            // shows the activated layout.
            if(!PrefManager.getInstance(mContext).getBoolean("is_number_send")){
                String content = "Receive "+ "Top 10 Viral" +" posts \ninside WhatsApp";
                Spannable spannable = new SpannableString(content);
                // "Receive " is 8 characters and "Top 10 Viral" is 12, so the span from 8 to 20
                // colours exactly that phrase black.
                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 8, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                numberCard.mainText.setText(spannable, TextView.BufferType.SPANNABLE);

                // Holders are recycled, so the watcher added on an earlier bind is removed first;
                // otherwise each bind would stack another watcher on the same EditText.
                if (numberCard.phoneWatcher != null)
                    numberCard.phoneNumberInput.removeTextChangedListener(numberCard.phoneWatcher);
                numberCard.phoneWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // A lone "0" is cleared as soon as it is typed, so the field cannot start
                        // with zero.
                        if (s.toString().length() == 1 && s.toString().equals("0"))
                            ((NumberCard) holder).phoneNumberInput.setText("");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                    
                };
                numberCard.phoneNumberInput.addTextChangedListener(numberCard.phoneWatcher);

                numberCard.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The number is read from the field at click time, not at bind time.
                        String phoneNumber = ((NumberCard) holder).phoneNumberInput.getText().toString();

                        // On a valid number the flag is saved before the number is sent and the
                        // item re-bound, so the rebind lands in the activated branch below; an
                        // invalid one only turns the field border red until the field is tapped.
                        if (numberIsValid(phoneNumber)) {
                            PrefManager.getInstance(mContext).putBoolean("is_number_send", true);
                            fragmentListener.sendPhNumberToServer(phoneNumber);
                            notifyItemChanged(position);
                        } else
                            ((NumberCard) holder).phoneNumberInput.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_text_border_red_bkg));

                        // The keyboard is hidden after both valid and invalid submits; a failure
                        // there is only logged.
                        try {
                            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                numberCard.phoneNumberInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((NumberCard) holder).phoneNumberInput.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_text_border_white_bkg));
                    }
                });

            }
            else{
                // Shows the confirmation and hides the input parts; this position becomes the
                // anchor for the distance check in getItemViewType.
                numberCard.activateLayout.setVisibility(View.VISIBLE);
                numberCard.inputLayout.setVisibility(View.GONE);
                numberCard.phoneNumberInput.setVisibility(View.GONE);
                numberCard.enterPhoneText.setVisibility(View.GONE);
                submitted = true;
                phoneNumberActivatedPos = position;
            }

        }

        else if(holder instanceof ImageHolder) {

            final ImageHolder imageHolder = (ImageHolder) holder;

            // Share counts that parse as a long are shortened by UtilityMethods.withSuffix;
            // anything else, such as an empty or decimal string, is shown raw through the
            // share_count string resource.
            String shareCount;
            try {
                shareCount = UtilityMethods.withSuffix(Long.parseLong(itemListViewPager.get(position).getShareCount())) + " Shares   ";
            } catch (NumberFormatException ex) {
                shareCount = mContext.getString(R.string.share_count, itemListViewPager.get(position).getShareCount());
                ex.printStackTrace();
            }

            imageHolder.shareCount.setText(shareCount);

            // Glide keeps both source and transformed images in its disk cache, shows a thumbnail
            // at a tenth of the size first, and shows default_image if the load fails.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image);

            Glide.with(mContext)
                    .load(itemListViewPager.get(position).getMultiMediaModel().getUrl())
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .into(imageHolder.image);

            // Tapping the image opens the post's page; the forward button shares a picture of the
            // whole card.
            imageHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFullContent(position);
                }
            });

            imageHolder.forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareCard(imageHolder.cardView, position);
                }
            });
        }

        else if(holder instanceof ImageTitleHolder) {

            final ImageTitleHolder imageTitleHolder = (ImageTitleHolder) holder;

            String shareCount;
            try {
                shareCount = UtilityMethods.withSuffix(Long.parseLong(itemListViewPager.get(position).getShareCount())) + " Shares   ";
            } catch (NumberFormatException ex) {
                shareCount = mContext.getString(R.string.share_count, itemListViewPager.get(position).getShareCount());
                ex.printStackTrace();
            }

            imageTitleHolder.shareCount.setText(shareCount);

            String text = itemListViewPager.get(position).getTitle();

            // An empty title shows the fetching_news text instead.
            if (text.length() == 0)
                text = mContext.getString(R.string.fetching_news);

            // With app language "hi", a title is split on spaces and each word written as
            // backslash-u escapes is turned into characters while other words are kept, every word
            // followed by a space. The same decoding is repeated for video titles and in
            // shareCard.
            if ("hi".equalsIgnoreCase(PrefManager.getInstance(mContext).getAppLanguage())) {
                String[] words = text.split(" ");
                System.out.println("sentence " + words.toString());
                String eachword = "";
                for (String word : words) {
                    String unicodeString = "";
                    System.out.println("each word before" + word);
                    word = word.replace("'", "");
                    // A word counts as escaped only when it starts with a backslash followed by
                    // 'u'; apostrophes were already removed above.
                    if (word.length() > 1 && word.charAt(0) == '\\' && word.charAt(1) == 'u') {
                        word = word.replace("\\", "");
                        word = word.replace(",", "");
                        word = word.replace("'", "");
                        System.out.println("words is unicode " + word);
                        String[] unicodes = word.split("u");
                        char c;
                        for (int i = 1; i < unicodes.length; i++) {
                            try {
                                c = (char) Integer.parseInt(unicodes[i], 16);
                                unicodeString += c;
                            }
                            catch (NumberFormatException exc){
                                // A piece that is not pure hex, such as "0041." with trailing
                                // punctuation, becomes a single space instead of failing the whole
                                // title.
                                unicodeString += " ";
                                exc.printStackTrace();
                            }
                        }
                        System.out.println("words decode is " + eachword + unicodeString);

                        unicodeString += " ";
                        eachword += unicodeString;
                    } else {
                        System.out.println("word is english" + word);
                        unicodeString += word + " ";
                        eachword += unicodeString;
                    }

                }
                text = eachword;
            } else {
                // Other languages only have these two literal escape texts replaced with an
                // apostrophe; any other escape stays as typed.
                text = text.replace("\\u2018", "'").replace("\\u2019", "'");
            }

            imageTitleHolder.title.setText(text);

            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image);

            Glide.with(mContext)
                    .load(itemListViewPager.get(position).getMultiMediaModel().getUrl())
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .into(imageTitleHolder.image);

            // Title and image both open the post, so either tap target works.
            imageTitleHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFullContent(position);
                }
            });

            imageTitleHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFullContent(position);
                }
            });

            imageTitleHolder.forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareCard(imageTitleHolder.cardView, position);
                }
            });
        }

        else if(holder instanceof VideoHolder){

            final VideoHolder videoHolder = (VideoHolder) holder;

            String shareCount;
            try {
                shareCount = UtilityMethods.withSuffix(Long.parseLong(itemListViewPager.get(position).getShareCount())) + " Shares   ";
            } catch (NumberFormatException ex) {
                shareCount = mContext.getString(R.string.share_count, itemListViewPager.get(position).getShareCount());
                ex.printStackTrace();
            }
            videoHolder.shareCount.setText(shareCount);

            String text = itemListViewPager.get(position).getTitle();

            // Titles that are empty or equal "Whatsapp viral video" in any case are hidden;
            // otherwise the title is decoded as on image cards and made visible again, since a
            // recycled holder may have hidden it.
            if(text.length() == 0 || text.equalsIgnoreCase("Whatsapp viral video"))
                videoHolder.title.setVisibility(View.GONE);

            else {

                if ("hi".equalsIgnoreCase(PrefManager.getInstance(mContext).getAppLanguage())) {
                    String[] words = text.split(" ");
                    System.out.println("sentence " + words.toString());
                    String eachword = "";
                    for (String word : words) {
                        String unicodeString = "";
                        System.out.println("each word before" + word);
                        word = word.replace("'", "");
                        if (word.length() > 1 && word.charAt(0) == '\\' && word.charAt(1) == 'u') {
                            word = word.replace("\\", "");
                            word = word.replace(",", "");
                            word = word.replace("'", "");
                            System.out.println("words is unicode " + word);
                            String[] unicodes = word.split("u");
                            char c;
                            for (int i = 1; i < unicodes.length; i++) {
                                try {
                                    c = (char) Integer.parseInt(unicodes[i], 16);
                                    unicodeString += c;

                                } catch (NumberFormatException exc) {
                                    unicodeString += " ";
                                    exc.printStackTrace();
                                }
                            }
                            System.out.println("words decode is " + eachword + unicodeString);

                            unicodeString += " ";
                            eachword += unicodeString;
                        } else {
                            System.out.println("word is english" + word);
                            unicodeString += word + " ";
                            eachword += unicodeString;
                        }

                    }
                    text = eachword;
                } else {
                    text = text.replace("\\u2018", "'").replace("\\u2019", "'");
                }

                videoHolder.title.setText(text);
                videoHolder.title.setVisibility(View.VISIBLE);
            }

            // The multimedia URL is reduced to a YouTube video id, which both the thumbnail
            // address and the full-screen player use.
            final String videoId = extactVideoId(itemListViewPager.get(position).getMultiMediaModel().getUrl());

            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image);

            Glide.with(mContext)
                    .load("https://img.youtube.com/vi/"+ videoId +"/mqdefault.jpg")
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .into(videoHolder.videoCover);

            videoHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The third argument passes through unchanged as the like-and-comment extra of
                    // the player intent.
                    showFullScreenVideo(position, videoId, "99999");
                }
            });

            videoHolder.forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareCard(videoHolder.cardView, position);
                }
            });
        }

        // Seen analytics apply only to card type 2 posts and fire once per id for this adapter, on
        // first bind rather than when the post is opened.
        if(itemListViewPager.get(position).getCardType() == 2) {
            ViewPagerModel model = itemListViewPager.get(position);
            if (!idSet.contains(model.getId())) {
                FeedAnalytics fAnalytics;

                // Example: tag "news", source "web" and feed type "Recommended_tb" give the label
                // "news_web_Recommended_tb".
                String tag = model.getTag() + "_" + model.getMultiMediaModel().getSource() + "_" + FEED_TYPE;
                // Category is "Content_v2" for the feed activity and "Content_v2_WA_widget" for
                // any other activity type; the label is the feed title, except in the Recommended
                // feed, which sends the per-post tag with the recommended action. shareCard,
                // openFullContent and showFullScreenVideo use the same split.
                if ("activity_type_feed".equals(mActivityType)) {
                    if(!"Recommended".equals(mTitle)) {
                        fAnalytics = new FeedAnalytics(mContext);
                        fAnalytics.sendAnalytics("Content_v2", AnalyticsConstants.Action.TOTAL_POSTS_SEEN, mTitle, null);
                    }
                    else{
                        fAnalytics = new FeedAnalytics(mContext);
                        fAnalytics.sendAnalytics("Content_v2", AnalyticsConstants.Action.RECOMMENDED_POSTS_SEEN, tag, null);
                    }
                }
                else{
                    if(!"Recommended".equals(mTitle)) {
                        fAnalytics = new FeedAnalytics(mContext);
                        fAnalytics.sendAnalytics("Content_v2_WA_widget", AnalyticsConstants.Action.TOTAL_POSTS_SEEN, mTitle, null);
                    }
                    else{
                        fAnalytics = new FeedAnalytics(mContext);
                        fAnalytics.sendAnalytics("Content_v2_WA_widget", AnalyticsConstants.Action.RECOMMENDED_POSTS_SEEN, tag, null);
                    }
                }
                // The id is recorded after sending, so the next bind of the same post skips this
                // block.
                idSet.add(model.getId());
            }
        }

    }


    /**
     * Only the length is checked: exactly 10 characters passes, while 9 or 11 fail.
     */
    private boolean numberIsValid(String input) {

        int length = input.length();

        if (length == 10)
            return true;

        return false;

    }

    /**
     * Card type 3 is the phone card, 1 a blank card, and 2 a post split by media type and title.
     * Anything else, including a type 2 post whose media type is neither image nor video, gets 0,
     * which onCreateViewHolder also inflates as a blank card.
     */
    @Override
    public int getItemViewType(int position) {

        if(itemListViewPager.get(position).getCardType() == 3){
            // Example: once the activated card was bound at position 5, a phone card at position 9
            // (distance 4) turns blank while one at position 8 (distance 3) still shows.
            if(submitted && Math.abs(phoneNumberActivatedPos - position) > 3)
                return -1; // Blank View
            return TYPE_PH_NUM_CARD;
        }
        else if(itemListViewPager.get(position).getCardType() == 1) {
            // The shared automation instance is fetched and its result not used; the card is blank
            // either way.
            AccessibilityAutomation.getSharedInstance();
            return BLANK_CARD;
        }

        else if(itemListViewPager.get(position).getCardType() == 2){
            // The media type decides the layout case-insensitively, so "IMAGE" and "image" both
            // map to the image cards.
            String postType = itemListViewPager.get(position).getMultiMediaModel().getType();
            if (TYPE_IMAGE.equalsIgnoreCase(postType)) {
                // An empty title picks the plain image layout and any non-empty title the titled
                // one, so these two tests cover every image post.
                if(itemListViewPager.get(position).getTitle().length() == 0)
                    return TYPE_FEED_IMAGE;
                else if(itemListViewPager.get(position).getTitle().length() > 0)
                    return TYPE_FEED_IMAGE_TITLE;
            }
            else if(TYPE_VIDEO.equalsIgnoreCase(postType)){
                return TYPE_VIDEO_CARD;
            }
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        return itemListViewPager.size();
    }

    //Extract VideoId from Url
    private String extactVideoId(String url) {
        // The lookbehind starts the match right after "watch?v=", "/videos/" or "embed/", and the
        // match runs until the first '#', '&' or '?'. Example: a URL ending in
        // "watch?v=abc123&t=5" yields "abc123".
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        // Only the first match is used; with none the method returns an empty string.
        if(matcher.find()){
            return matcher.group();
        } else {
            return "";
        }
    }


    /**
     * Sends share analytics, records WhatsApp-related state in preferences, turns the card into a
     * PNG with a footer image, and sends it with the post's text to WhatsApp only, then logs a GA
     * share event.
     */
    private void shareCard(final CardView cardView, int position) {

        String tag = itemListViewPager.get(position).getTag() + "_" + itemListViewPager.get(position).getMultiMediaModel().getSource() + "_" + FEED_TYPE;

        if("activity_type_feed".equals(mActivityType)) {
            if(!"Recommended".equals(mTitle)) {
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2", AnalyticsConstants.Action.TOTAL_SHARED_POST, mTitle, null);
            }
            else {
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2", AnalyticsConstants.Action.RECOMMENDED_SHARED_POST, tag, null);
            }
        }
        else {
            if(!"Recommended".equals(mTitle)) {
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2_WA_widget", AnalyticsConstants.Action.TOTAL_SHARED_POST, mTitle, null);
            }
            else {
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2_WA_widget", AnalyticsConstants.Action.RECOMMENDED_SHARED_POST, tag, null);
            }
        }

        //Set last_modified_whatsapp_sent
        File whatsAppSentDirectory = new File(Constants.WHATSAPP_IMAGES_PATH_SENT);
        // The WhatsApp sent-images folder's last-modified time is stored as "MM-dd-yyyy HH:mm:ss"
        // in local time, taken before WhatsApp opens; a missing folder gives 0, which formats as
        // the epoch.
        String modifiedTime = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(whatsAppSentDirectory.lastModified());
        PrefManager.getInstance(mContext).putString("last_modified_whatsapp_sent", modifiedTime);

        PrefManager.getInstance(mContext).putBoolean("whatsapp_share_started", true);

        // Enabling and building the drawing cache gives a bitmap of the card as currently drawn;
        // UtilityMethods.combineImages then joins the footer resource to it.
        cardView.setDrawingCacheEnabled(true);
        cardView.buildDrawingCache();
        Bitmap bitmap = cardView.getDrawingCache();
        bitmap = UtilityMethods.combineImages(bitmap, BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.below_share_card_image));

        // Each share writes a new file under .Stash on external storage, named by the current time
        // in milliseconds. The path and the share title are saved in preferences before the file
        // is written. A failed write is only logged, and the intent is still sent with that file.
        String path = Environment.getExternalStorageDirectory().getPath() + "/.Stash/" + System.currentTimeMillis() + ".png";
        FileOutputStream out = null;
        PrefManager.getInstance(mContext).putString("whatsapp_image_prepared", path);
        PrefManager.getInstance(mContext).putString("whatsapp_title_prepared",itemListViewPager.get(position).getTitle()+mContext.getString(R.string.share_text_feed,mContext.getString(R.string.share_url)));



        try {
            File f = new File(path);
            f.createNewFile();
            out = new FileOutputStream(path);
            // PNG is a lossless format, the compression factor (100) is ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



        // The authority is the package name plus ".fileprovider", and the app's FileProvider must
        // cover the .Stash folder or getUriForFile throws; the read-grant flag below lets WhatsApp
        // open the file.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path));


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Limiting the intent to the com.whatsapp package means no chooser is shown; if that app
        // is absent, startActivity throws ActivityNotFoundException, which is caught below to show
        // a toast.
        intent.setPackage("com.whatsapp");

        String text = itemListViewPager.get(position).getTitle();
        // The title is decoded the same way as on the cards before the share text and link are
        // appended.
        if ("hi".equalsIgnoreCase(PrefManager.getInstance(mContext).getAppLanguage())) {
            String[] words = text.split(" ");
            System.out.println("sentence " + words.toString());
            String eachword = "";
            for (String word : words) {
                String unicodeString = "";
                System.out.println("each word before" + word);
                word = word.replace("\'","");
                if (word.length() > 1 && word.charAt(0) == '\\' && word.charAt(1) == 'u') {
                    word = word.replace("\\", "");
                    word = word.replace(",", "");
                    word = word.replace("'", "");
                    System.out.println("words is unicode " + word);
                    String[] unicodes = word.split("u");
                    char c;
                    for (int i = 1; i < unicodes.length; i++) {
                        try {
                            c = (char) Integer.parseInt(unicodes[i], 16);
                            unicodeString += c;
                        }
                        catch (NumberFormatException exc){
                            unicodeString += " ";
                            exc.printStackTrace();
                        }
                    }
                    System.out.println("words decode is " + eachword + unicodeString);

                    unicodeString += " ";
                    eachword += unicodeString;
                } else {
                    System.out.println("word is english" + word);
                    unicodeString += word + " ";
                    eachword += unicodeString;
                }

            }
            text = eachword;
        }

        else{
            text = text.replace("\\u2018", "'").replace("\\u2019", "'");
        }

        String textToShare = text + mContext.getString(R.string.share_text_feed,mContext.getString(R.string.share_url));

        // The post id is appended directly after the share text, with no separator.
        intent.putExtra(Intent.EXTRA_TEXT,textToShare + itemListViewPager.get(position).getId());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            safeStartActivity(mContext, intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, "Whatsapp have not been installed.",Toast.LENGTH_SHORT).show();
        }

        // Logged after the start attempt, so the GA share event with the raw post tag as label is
        // sent even when WhatsApp was missing.
        mGAParams = new Bundle();
        mGAParams.putString("category", "deep_link");
        mGAParams.putString("action", "shared");
        mGAParams.putString("label", itemListViewPager.get(position).getTag());
        new AnalyticsHandler().logGAEvent(mGAParams);

    }


    /**
     * Opens the post URL in an in-app FinestWebView, then logs a bubble event when launched from
     * the bubble, plus the opened event split by activity type and title as for seen events.
     */
    private void openFullContent(int position) {
        new FinestWebView.Builder(mContext).show(itemListViewPager.get(position).getUrl());

        String tag = itemListViewPager.get(position).getTag() + "_" + itemListViewPager.get(position).getMultiMediaModel().getSource() + "_" + FEED_TYPE;
        if (fromBubble) {
            FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
            fAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT_BUBBLE, AnalyticsConstants.Action.TOTAL_POSTS_SEEN, tag, null);
        }
        if ("activity_type_feed".equals(mActivityType)) {
            if(!"Recommended".equals(mTitle)) {
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2", AnalyticsConstants.Action.TOTAL_POST_OPENED, mTitle, null);
            }
            else{
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2", AnalyticsConstants.Action.RECOMMENDED_POST_OPENED, tag, null);
            }
        }
        else {
            if(!"Recommended".equals(mTitle)) {
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2_WA_widget", AnalyticsConstants.Action.TOTAL_POST_OPENED, mTitle, null);
            }
            else{
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2_WA_widget", AnalyticsConstants.Action.RECOMMENDED_POST_OPENED, tag, null);
            }
        }
    }


    /**
     * Marks a post liked in three places: the heart icon and label, the model (canLike stored as
     * the string "false") and AppDBHelper with value 1. The analytics action depends on the media
     * type compared case-sensitively, so a type other than exactly "image" or "video" sends
     * nothing.
     */
    private void addLike(ImageView likeImage, TextView likeText, int position) {

        likeImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart_on));
        itemListViewPager.get(position).setCanLike("false");
        likeText.setText(R.string.liked);

        AppDBHelper.getInstance(mContext).setLike(itemListViewPager.get(position).getId(), 1);

        String tag = itemListViewPager.get(position).getTag() + "_" + itemListViewPager.get(position).getMultiMediaModel().getSource() + "_" + FEED_TYPE;

        FeedAnalytics fAnalytics;
        if (TYPE_IMAGE.equals(itemListViewPager.get(position).getMultiMediaModel().getType())) {
            fAnalytics = new FeedAnalytics(mContext);
            fAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.TOTAL_LIKED_POST, tag, null);
        }
        else if (TYPE_VIDEO.equals(itemListViewPager.get(position).getMultiMediaModel().getType())) {
            fAnalytics = new FeedAnalytics(mContext);
            fAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.TOTAL_LIKED_VIDEOS, tag, null);
        }
    }


    /**
     * Reverses addLike: outline heart, canLike "true", stored value 0, and no analytics.
     */
    private void removeLike(ImageView likeImage, TextView likeText, int position) {

        likeImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart));
        itemListViewPager.get(position).setCanLike("true");
        likeText.setText(R.string.like_space);

        AppDBHelper.getInstance(mContext).setLike(itemListViewPager.get(position).getId(), 0);

    }

    // Starts the activity, doing nothing for a null intent
    public static void safeStartActivity(Context context, Intent intent) {
        // The log call runs before the null check, so it is written even when nothing is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Exceptions from startActivity reach the caller; shareCard catches
        // ActivityNotFoundException, while showFullScreenVideo does not catch it.
        context.startActivity(intent);
    }


    /**
     * Logs like openFullContent but with the video-seen action for the bubble, then starts
     * FeedFullScreenYoutube with the post's title and body.
     */
    private void showFullScreenVideo(final int position, String videoId, String comments) {

        String tag = itemListViewPager.get(position).getTag() + "_" + itemListViewPager.get(position).getMultiMediaModel().getSource() + "_" + FEED_TYPE;
        if (fromBubble) {
            FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
            fAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT_BUBBLE, AnalyticsConstants.Action.TOTAL_VIDEO_SEEN, tag, null);
        }

        if ("activity_type_feed".equals(mActivityType)) {
            if(!"Recommended".equals(mTitle)) {
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2", AnalyticsConstants.Action.TOTAL_POST_OPENED, mTitle, null);
            }
            else{
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2", AnalyticsConstants.Action.RECOMMENDED_POST_OPENED, tag, null);
            }
        }
        else {
            if(!"Recommended".equals(mTitle)) {
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2_WA_widget", AnalyticsConstants.Action.TOTAL_POST_OPENED, mTitle, null);
            }
            else{
                FeedAnalytics fAnalytics = new FeedAnalytics(mContext);
                fAnalytics.sendAnalytics("Content_v2_WA_widget", AnalyticsConstants.Action.RECOMMENDED_POST_OPENED, tag, null);
            }
        }


        Intent intent = new Intent(mContext, FeedFullScreenYoutube.class);
        // param_url carries the bare video id rather than a full URL; full_screen_type is always 4
        // here.
        intent.putExtra("full_screen_type", 4);
        intent.putExtra("param_title", itemListViewPager.get(position).getTitle());
        intent.putExtra("param_description", itemListViewPager.get(position).getBody());
        intent.putExtra("param_like_and_comment", comments);
        intent.putExtra("param_url", videoId);
        safeStartActivity(mContext, intent);

    }

    //Blank Holder
    private class BlankHolder extends RecyclerView.ViewHolder {
        /**
         * Holds no views; used for card types 1, -1 and 0.
         */
        private BlankHolder(View itemView){
            super(itemView);
        }
    }

    //Image Row Holder
    private class ImageHolder extends RecyclerView.ViewHolder {

        TextView shareCount;
        LinearLayout forwardButton;
        CardView cardView;
        ImageView image;

        /**
         * Views are looked up once per holder and reused on every bind of a recycled card.
         */
        private ImageHolder(View itemView){
            super(itemView);
            shareCount = itemView.findViewById(R.id.share_count);
            forwardButton = itemView.findViewById(R.id.forward_btn);
            cardView = itemView.findViewById(R.id.card_view);
            image = itemView.findViewById(R.id.image);
        }
    }

    //Image Title Holder
    private class ImageTitleHolder extends RecyclerView.ViewHolder {

        TextView shareCount;
        TextView title;
        LinearLayout forwardButton;
        CardView cardView;
        ImageView image;

        private ImageTitleHolder(View itemView){
            super(itemView);
            shareCount = itemView.findViewById(R.id.share_count);
            title = itemView.findViewById(R.id.title);

            forwardButton = itemView.findViewById(R.id.forward_btn);
            cardView = itemView.findViewById(R.id.card_view);
            image = itemView.findViewById(R.id.image);
        }
    }

    //Gif Holder
    private class GifHolder extends RecyclerView.ViewHolder{

        TextView shareCount;
        TextView title;
        LinearLayout forwardButton;
        CardView cardView;
        ImageView image;
        ImageView gifCover;

        private GifHolder(View itemView){
            super(itemView);
            shareCount = itemView.findViewById(R.id.share_count);
            title = itemView.findViewById(R.id.title);
            forwardButton = itemView.findViewById(R.id.forward_btn);
            cardView = itemView.findViewById(R.id.card_view);
            image = itemView.findViewById(R.id.image);
            gifCover = itemView.findViewById(R.id.gif_cover);
        }
    }

    /**
     * Video card: playButton opens the player, videoCover shows the YouTube thumbnail, and
     * cardView is the view shareCard captures.
     */
    private class VideoHolder extends RecyclerView.ViewHolder{

        TextView shareCount;
        TextView title;
        LinearLayout forwardButton;
        CardView cardView;
        ImageView playButton;
        ImageView videoCover;

        private VideoHolder(View itemView){
            super(itemView);
            shareCount = itemView.findViewById(R.id.share_count);
            title = itemView.findViewById(R.id.title);
            forwardButton = itemView.findViewById(R.id.forward_btn);
            cardView = itemView.findViewById(R.id.card_view);
            playButton = itemView.findViewById(R.id.play_btn);
            videoCover = itemView.findViewById(R.id.video_cover);
        }

    }

    /**
     * Accessibility prompt card; only viewNow gets a listener in onBindViewHolder.
     */
    private class WAFeed extends RecyclerView.ViewHolder{

        ProgressBar progressBar;
        TextView viewNow;

        private WAFeed(View itemView){
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            viewNow = itemView.findViewById(R.id.view_now);
        }

    }

    private class NumberCard extends RecyclerView.ViewHolder {
        EditText phoneNumberInput;
        /**
         * Keeps the watcher added on the last bind so the next bind can remove it before adding
         * its own.
         */
        TextWatcher phoneWatcher;
        TextView submitButton;
        TextView mainText;
        TextView enterPhoneText;
        RelativeLayout activateLayout;
        LinearLayout inputLayout;

        private NumberCard(View itemView){
            super(itemView);
            phoneNumberInput = itemView.findViewById(R.id.ph_num_edit_txt);
            submitButton = itemView.findViewById(R.id.submit_btn);
            mainText = itemView.findViewById(R.id.main_txt);
            enterPhoneText = itemView.findViewById(R.id.enter_ph_txt);

            activateLayout = itemView.findViewById(R.id.activate_layout);
            inputLayout = itemView.findViewById(R.id.input_layout);
        }

    }

}
