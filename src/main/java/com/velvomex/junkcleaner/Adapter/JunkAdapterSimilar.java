/*
 * RecyclerView adapter that shows a flat list of SimilarTraversalModel rows as a total header,
 * group headers and photo tiles. Position 0 is always the total header, rows with a null similar
 * path are group headers, and the photos of a group follow their header and share its header text.
 * Tapping a photo toggles its checked flag and adds or removes its path in the shared trash set,
 * then rebinds everything. Group header checkboxes and the total count are rebuilt from those
 * flags and that set at bind time, and the select-all row flips a whole group in one pass.
 */
package com.velvomex.junkcleaner.Adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.interme.checkbox.IndeterminateCheckBox;
import com.velvomex.junkcleaner.models.SimilarTraversalModel;

import java.io.File;
import java.util.List;
import java.util.Set;

public class JunkAdapterSimilar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER_GROUP  = 0;
    public static final int GRID_PHOTO = 1;
    public static final int TOTAL_COUNT_HEADER = 2;

    /**
     * Flat row list in display order; group membership is found by scanning forward from a header
     * while the header text matches.
     */
    private List<SimilarTraversalModel> mDuplicateImageList;
    private Context mContext;
    /**
     * Holds the caller's set of selected file paths, not a copy, so additions and removals here
     * are visible to the caller.
     */
    private Set<String> mTrashList;
    private ZoomCallBack mZoomCallBack;

    public JunkAdapterSimilar(Context context, List<SimilarTraversalModel> list, Set<String> trashList, @NonNull ZoomCallBack zoomCallBack) {
        mDuplicateImageList = list;
        mContext = context;
        mTrashList = trashList;
        mZoomCallBack = zoomCallBack;

    }

    /**
     * Types follow the list: for total, header A, photo, photo, header B, photo, the types are 2,
     * 0, 1, 1, 0, 1.
     */
    public int getItemViewType(int position) {
        Log.d("JUNK_ADAPTER", "getItemViewType: "+position);
        if(0 == position) return TOTAL_COUNT_HEADER;
        if(mDuplicateImageList.get(position).getmSimilarPath() == null) return HEADER_GROUP;
        return GRID_PHOTO;
    }

    @Override
    public int getItemCount() {
        return mDuplicateImageList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case HEADER_GROUP:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_group_header, parent, false);
                return new SimilarHeaderHolder(itemView);
            case GRID_PHOTO:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_grid_item, parent, false);
                return new ImageViewHolder(itemView);
            case TOTAL_COUNT_HEADER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_total_header, parent, false);
                return new TotalHeaderHolder(itemView);

        }
        // getItemViewType only yields the three handled types, so this return is reached only for
        // any other viewType value.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof SimilarHeaderHolder) {
            SimilarHeaderHolder sHolder = (SimilarHeaderHolder) holder;
            String headerText = mDuplicateImageList.get(position).getmHeader();
            sHolder.groupTitle.setText(headerText);
            // Counts the group's members and how many of them are checked, stopping at the first
            // row whose header text differs.
            int checkedCount = 0;
            int oCount = 0;
            for(int i = position + 1; i < mDuplicateImageList.size(); i++) {
                if(mDuplicateImageList.get(i) == null || !mDuplicateImageList.get(i).getmHeader().equals(headerText)) {
                    break;
                }
                if(mDuplicateImageList.get(i).isChecked()) {
                    checkedCount++;
                }
                oCount++;
            }
            // Three photos with 2 checked give the indeterminate (null) state, 0 checked gives
            // false, and 3 checked gives true.
            if(checkedCount == oCount) {
                sHolder.selectAllCheckBox.setState(true);
            } else if (checkedCount > oCount || checkedCount == 0) {
                sHolder.selectAllCheckBox.setState(false);
            } else {
                sHolder.selectAllCheckBox.setState(null);
            }

        } else if(holder instanceof TotalHeaderHolder) {
            TotalHeaderHolder tHolder = (TotalHeaderHolder) holder;
            // The total is the size of the trash set, so it counts selections across all groups.
            tHolder.totalCountText.setText(mContext.getString(R.string.selected_total, mTrashList.size()));
        }else {
            final ImageViewHolder iHolder = (ImageViewHolder) holder;
            Uri uri = Uri.fromFile(new File(mDuplicateImageList.get(position).getmSimilarPath().getPath()));
            Glide.with(mContext).load(uri).into(iHolder.image);


            // Checked photos are dimmed to 38% opacity as well as having their box ticked.
            if (mDuplicateImageList.get(position).isChecked()) {
                iHolder.checkBox.setChecked(true);
                iHolder.image.setAlpha(0.38f);
            }
            else {
                iHolder.checkBox.setChecked(false);
                iHolder.image.setAlpha(1f);
            }
            // The "best photo" label appears only on the row flagged as the first image of its
            // group.
            if (mDuplicateImageList.get(position).isFirstImage()) {
                iHolder.bestPhotoText.setVisibility(View.VISIBLE);
            }
            else {
                iHolder.bestPhotoText.setVisibility(View.GONE);
            }
            iHolder.checkBox.setChecked(mDuplicateImageList.get(position).isChecked());

            // Toggles this photo's flag and path together so the model and the trash set stay in
            // step, then rebinds every row so the group header and the total update, and finally
            // reports the new set.
            iHolder.selectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDuplicateImageList.get(position).isChecked()) {
                        mDuplicateImageList.get(position).setChecked(false);
                        iHolder.checkBox.setChecked(false);
                        mTrashList.remove(mDuplicateImageList.get(position).getmSimilarPath().getPath());
                    } else {
                        mDuplicateImageList.get(position).setChecked(true);
                        iHolder.checkBox.setChecked(true);
                        mTrashList.add(mDuplicateImageList.get(position).getmSimilarPath().getPath());
                    }
                    notifyDataSetChanged();
                    mZoomCallBack.trashModified(mTrashList);
                }
            });
        }
    }


    private class TotalHeaderHolder extends RecyclerView.ViewHolder{
        TextView totalCountText;
        TotalHeaderHolder(View itemView) {
            super(itemView);
            totalCountText = itemView.findViewById(R.id.total_count);
        }
    }

    private class SimilarHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView groupTitle;
        IndeterminateCheckBox selectAllCheckBox;
        RelativeLayout selectAllLayout;
        SimilarHeaderHolder(View itemView) {
            super(itemView);
            groupTitle = itemView.findViewById(R.id.junk_group);
            selectAllLayout = itemView.findViewById(R.id.select_all_layout);
            selectAllCheckBox = itemView.findViewById(R.id.select_all);
            selectAllLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.select_all_layout:
                    // A partial group (null state) is treated as unchecked, so one tap selects
                    // every photo in it; a fully checked group is cleared instead.
                    int position = getAdapterPosition();
                    String headerTitle = mDuplicateImageList.get(position).getmHeader();
                    boolean state = false;
                    if(selectAllCheckBox.getState() != null) {
                        state = selectAllCheckBox.getState();
                    }
                    state = !state;
                    // Each member path is added to or removed from the trash set along with its
                    // flag; the loop ends at the next group's header.
                    for(int i = position+1; i < mDuplicateImageList.size(); i++) {
                        if(mDuplicateImageList.get(i) != null && mDuplicateImageList.get(i).getmHeader().equals(headerTitle)) {
                            mDuplicateImageList.get(i).setChecked(state);
                            if(state) {
                                mTrashList.add(mDuplicateImageList.get(i).getmSimilarPath().getPath());
                            } else {
                                mTrashList.remove(mDuplicateImageList.get(i).getmSimilarPath().getPath());
                            }
                        } else {
                            break;
                        }
                    }
                    notifyDataSetChanged();
                break;
            }
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;
        TextView bestPhotoText;
        CheckBox checkBox;
        RelativeLayout selectionView;
        ImageViewHolder(View itemView) {
            super(itemView);
            bestPhotoText = itemView.findViewById(R.id.best_photo_text);
            image = itemView.findViewById(R.id.image_duplicate);
            selectionView = itemView.findViewById(R.id.selection_view);
            // Only the image opens the zoom view; selection is handled by the selectionView
            // listener set during binding.
            image.setOnClickListener(this);
            checkBox = itemView.findViewById(R.id.selected);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_duplicate:
                    try {
                        // Any exception here, including one from an out-of-range adapter position,
                        // is printed and ignored.
                        mZoomCallBack.zoomImageFromThumb(image, mDuplicateImageList.get(getAdapterPosition()).getmSimilarPath().getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * zoomImageFromThumb receives the tapped thumbnail and its file path; trashModified receives
     * the adapter's trash set after each single-photo toggle.
     */
    public interface ZoomCallBack {
        void zoomImageFromThumb(View view, String path);
        void trashModified(Set<String> list);
    }

}
