/*
 * Binds each ViewPagerModel to the same card layout. Each bind resets the texts and visibilities
 * and loads the image with Glide. It also attaches click listeners that capture that position's
 * item and holder. Like and share clicks write to AppDBHelper, change the counts in the in-memory
 * model, and redraw only the counts view through bindCounts, without notifying the adapter. The
 * static helper toModel builds card models from server posts, and extractVideoId pulls the id that
 * the full-screen player receives.
 */
package com.velvomex.junkcleaner.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvomex.junkcleaner.Activities.FeedFullScreenYoutube;
import com.velvomex.junkcleaner.Activities.FullWebView;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.viewpagermodel.MultiMediaModel;
import com.velvomex.junkcleaner.models.viewpagermodel.ViewPagerModel;
import com.velvomex.junkcleaner.post.model.Post;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card list of a content tab: one card per post with its image (or video thumbnail), title, text,
 * like and share. An image tap goes to the Zoom listener when there is one, else to the post page;
 * a video tap opens the full-screen player. Likes and shares are stored locally (table Post) and
 * synced later by PostSyncService.
 */
public class GenericContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The media type is compared ignoring case. Any other type, or a card without media, is
     * handled as an image.
     */
    private static final String TYPE_VIDEO = "video";

    private final Context mContext;
    private final List<ViewPagerModel> mItems;
    /**
     * Not final: setZoom can replace it. Listeners read the field at click time, so a later
     * setZoom also affects cards that are already bound.
     */
    private Zoom mZoom;

    public GenericContentAdapter(Context context, List<ViewPagerModel> items, Zoom zoom) {
        mContext = context;
        mItems = items;
        mZoom = zoom;
    }

    public void setZoom(Zoom zoom) {
        mZoom = zoom;
    }

    /** The card model of a server post, as the post fragments build it (card type 2). */
    public static ViewPagerModel toModel(Post post, int offset) {
        // Expects post.getMultimedia() to be non-null. The numeric height and width become
        // strings.
        MultiMediaModel media = new MultiMediaModel(post.getMultimedia().getUrl(), post.getMultimedia().getThumbnail(),
                String.valueOf(post.getMultimedia().getHeight()), String.valueOf(post.getMultimedia().getWidth()),
                post.getMultimedia().getType(), post.getMultimedia().getSrc());
        // Counts and canLike are stored as strings. The last two arguments are the caller's offset
        // and card type 2.
        return new ViewPagerModel(post.getId(), String.valueOf(post.getCanLike()), String.valueOf(post.getLikes()),
                String.valueOf(post.getDislikes()), String.valueOf(post.getShares()), post.getTitle(), post.getBody(),
                post.getTag(), post.getUrl(), media, offset, 2);
    }

    /** The id after "watch?v=", "/videos/" or "embed/", or "" when the URL has none. */
    public static String extractVideoId(String url) {
        if (url == null) {
            return "";
        }
        // The lookbehind starts the match right after a marker, and the match stops at the first
        // '#', '&' or '?'. For example, ".../watch?v=abc123&t=10" gives "abc123" and
        // ".../embed/xyz?rel=0" gives "xyz". The first match found wins.
        Matcher matcher = Pattern.compile("(?<=watch\\?v=|/videos/|embed/)[^#&?]*").matcher(url);
        return matcher.find() ? matcher.group() : "";
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generic_content_card, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final CardHolder holder = (CardHolder) viewHolder;
        final ViewPagerModel item = mItems.get(position);
        final MultiMediaModel media = item.getMultiMediaModel();
        final boolean isVideo = media != null && TYPE_VIDEO.equalsIgnoreCase(media.getType());

        holder.title.setText(item.getTitle());
        holder.title.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        holder.body.setText(item.getBody());
        holder.body.setVisibility(TextUtils.isEmpty(item.getBody()) ? View.GONE : View.VISIBLE);
        // A tag "news" shows as "#news". An empty tag sets "" so a recycled card does not keep an
        // old tag.
        holder.tag.setText(TextUtils.isEmpty(item.getTag()) ? "" : "#" + item.getTag());
        bindCounts(holder, item);
        holder.play.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        // Video cards load the thumbnail and image cards load the full URL. Glide first shows a
        // copy at 10% size, then the full image.
        String image = media == null ? null : (isVideo ? media.getThumbnail() : media.getUrl());
        Glide.with(mContext)
                .load(image)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image))
                .thumbnail(0.1f)
                .into(holder.media);

        // Click order: a video always opens the player; otherwise the zoom listener handles the
        // image when one is set; otherwise the post page opens.
        holder.media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideo) {
                    openVideo(item);
                } else if (mZoom != null && media != null) {
                    mZoom.zoomImageFromThumb(view, media.getUrl());
                } else {
                    openPage(item.getUrl());
                }
            }
        });
        View.OnClickListener openPost = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPage(item.getUrl());
            }
        };
        holder.title.setOnClickListener(openPost);
        holder.body.setOnClickListener(openPost);

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the like. For example, with count "5" and not liked: setLike(id, 1),
                // canLike becomes "false" (which isLiked reads as liked), and the count becomes
                // "6". A second tap reverses each step.
                boolean liked = isLiked(item);
                AppDBHelper.getInstance(mContext).setLike(item.getId(), liked ? 0 : 1);
                item.setCanLike(liked ? "true" : "false");
                // The max keeps an unlike from going below zero. A count that does not parse
                // counts as 0, so unliking it gives "0".
                item.setLikeCount(String.valueOf(Math.max(0, parse(item.getLikeCount()) + (liked ? -1 : 1))));
                bindCounts(holder, item);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDBHelper.getInstance(mContext).shareCount(item.getId());
                // The share count goes up before the chooser opens, so it also counts shares that
                // are cancelled in the chooser.
                item.setShareCount(String.valueOf(parse(item.getShareCount()) + 1));
                bindCounts(holder, item);
                sharePost(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void bindCounts(CardHolder holder, ViewPagerModel item) {
        // Also called from the like and share listeners, so the counts line updates in place
        // without rebinding the card.
        holder.like.setText(isLiked(item) ? R.string.feed_card_liked : R.string.feed_card_like);
        holder.counts.setText(mContext.getString(R.string.feed_card_counts,
                UtilityMethods.withSuffix(parse(item.getLikeCount())), UtilityMethods.withSuffix(parse(item.getShareCount()))));
    }

    /** canLike comes from the server as "1"/"0" and is set locally to "true"/"false". */
    private static boolean isLiked(ViewPagerModel item) {
        // Only "0" and "false" mean liked. "1", "true", null and any other value mean not liked.
        return "0".equals(item.getCanLike()) || "false".equals(item.getCanLike());
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
     * both return 0.
     */
    private static long parse(String count) {
        try {
            return Long.parseLong(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void openPage(String url) {
        // With no URL, a tap on the title, the body or an image that cannot zoom does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(mContext, FullWebView.class);
        intent.putExtra(Constants.URL, url);
        start(intent);
    }

    private void openVideo(ViewPagerModel item) {
        Intent intent = new Intent(mContext, FeedFullScreenYoutube.class);
        intent.putExtra("full_screen_type", 4);
        // The player gets only the extracted id, which is "" when the URL has no recognised
        // marker.
        intent.putExtra("param_url", extractVideoId(item.getMultiMediaModel().getUrl()));
        intent.putExtra("param_title", item.getTitle());
        intent.putExtra("param_description", item.getBody());
        intent.putExtra("param_like_and_comment", mContext.getString(R.string.feed_card_counts,
                UtilityMethods.withSuffix(parse(item.getLikeCount())), UtilityMethods.withSuffix(parse(item.getShareCount()))));
        start(intent);
    }

    private void sharePost(ViewPagerModel item) {
        // Uses the title, or the body when the title is empty. A title "Hi" with URL u shares
        // "Hi\nu". When both title and body are null, only the URL is shared.
        String text = TextUtils.isEmpty(item.getTitle()) ? item.getBody() : item.getTitle();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + "\n") + item.getUrl());
        // The chooser also goes through start, so it gets the new-task flag when the context is
        // not an activity.
        start(Intent.createChooser(intent, mContext.getString(R.string.feed_card_share_with)));
    }

    /** Outside an activity (e.g. an application context) a new task is needed. */
    private void start(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Views are looked up once per inflated card and reused across binds. That is why each bind
     * resets every text, visibility and listener.
     */
    private static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView body;
        final TextView tag;
        final TextView counts;
        final TextView like;
        final TextView share;
        final ImageView media;
        final ImageView play;

        CardHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.content_card_title);
            body = itemView.findViewById(R.id.content_card_body);
            tag = itemView.findViewById(R.id.content_card_tag);
            counts = itemView.findViewById(R.id.content_card_counts);
            like = itemView.findViewById(R.id.content_card_like);
            share = itemView.findViewById(R.id.content_card_share);
            media = itemView.findViewById(R.id.content_card_media);
            play = itemView.findViewById(R.id.content_card_play);
        }
    }

    /**
     * Shows an image full screen, starting from the tapped thumbnail.
     */
    public interface Zoom {
        /**
         * Receives the tapped view and the media's full URL, not the thumbnail.
         */
        void zoomImageFromThumb(View thumbView, String url);
    }
}
