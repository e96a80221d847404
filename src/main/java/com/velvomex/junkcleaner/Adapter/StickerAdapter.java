/*
 * Binds StickerModel items to rows inflated from sticker_item_row. Each bind sizes the image view
 * to the fixed item width and a height scaled from the sticker's own dimensions. It then loads the
 * sticker URL into the view through Glide, caching on disk and falling back to default_image, and
 * fills the text from the share count. The adapter keeps the caller's list itself rather than a
 * copy, so the count and bindings always reflect its current contents.
 */
package com.velvomex.junkcleaner.Adapter;

import android.content.Context;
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
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.models.StickerModel;

import java.util.List;

/**
 * Sticker list of StickerActivity. Each sticker is drawn at its own aspect ratio: across the whole
 * screen width when fullWidth is true, across half of it otherwise. The list is filled later by the
 * caller, which then calls notifyDataSetChanged().
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<StickerModel> mItems;
    private final int mItemWidth;

    public StickerAdapter(Context context, List<StickerModel> items, int screenWidth, boolean fullWidth) {
        mContext = context;
        mItems = items;
        // Computed once. For example, screenWidth 1080 with fullWidth false gives 540, and integer
        // division turns an odd 1081 into 540 as well.
        mItemWidth = fullWidth ? screenWidth : screenWidth / 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_row, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only StickerHolder, whatever the
        // viewType.
        StickerHolder holder = (StickerHolder) viewHolder;
        StickerModel sticker = mItems.get(position);

        // Params are set on every bind because a recycled holder still carries the previous
        // sticker's size. For example, width 540 and a 400×300 sticker give height 540*300/400 =
        // 405; the product is taken in long so large sizes cannot overflow int.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = mItemWidth;
        // Height follows the sticker's own width/height ratio; a missing size gives a square.
        params.height = sticker.getWidth() > 0 && sticker.getHeight() > 0
                ? (int) ((long) mItemWidth * sticker.getHeight() / sticker.getWidth())
                : mItemWidth;
        holder.image.setLayoutParams(params);

        Glide.with(mContext)
                .load(sticker.getUrl())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image))
                .into(holder.image);
        // The number shown is getShares(), formatted through the sticker_likes string resource.
        holder.likes.setText(mContext.getString(R.string.sticker_likes, sticker.getShares()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the two child views once per inflated row so binds do not search the tree again.
     */
    private static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView likes;

        StickerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_item_image);
            likes = itemView.findViewById(R.id.sticker_item_likes);
        }
    }
}
