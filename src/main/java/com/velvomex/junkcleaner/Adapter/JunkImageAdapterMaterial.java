/*
 * Shows a flat list of review rows as a grid of junk photos split into tagged groups, each group
 * led by a header, plus placeholder, message, show-more and blank rows. Each row's type string
 * picks its view type, and each image row's checked flag drives the grid tick, the header counts
 * and the total passed to the host's callback. Header clicks select or clear a whole group, or
 * collapse and expand the groups named by two remote-config tags. Rows tagged "Junk Photos HIDDEN"
 * stay apart until show-more renames them into the "Junk Photos" group.
 */
package com.velvomex.junkcleaner.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.Activities.MyArrayList;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.interme.checkbox.IndeterminateCheckBox;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ReviewMaterialJunkModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class JunkImageAdapterMaterial extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type ids that getItemViewType returns and onCreateViewHolder switches on; each must
     * stay distinct.
     */
    public static final int TRASH_MESSAGE = 0;
    public static final int HEADER_GROUP = 1;
    public static final int GRID_PHOTO = 2;
    public static final int LAST_CARD = 3;
    public static final int SHOW_MORE = 4;
    public static final int BLANK_CARD = 5;
    public static final int PLACE_HOLDER = 6;
    private Context mContext;
    /**
     * Replaced in the constructor by the caller's set, so every add and remove made by the image
     * toggle is seen by the caller.
     */
    private HashSet<ImageModel> mTempIgnoreList = new HashSet<>();
    /**
     * The rows being shown; every lookup by adapter position indexes this list, and rows are
     * removed from it in place.
     */
    private MyArrayList<ReviewMaterialJunkModel> mJunkCategoryList;
    private ZoomCallBack mAdapterCallBack;
    /**
     * Set once the show-more row is tapped and never cleared here; getItemViewType reads it to
     * decide whether hidden photos still render blank.
     */
    private boolean showMore;
    private ArrayList<ImageModel> mJunkList = new ArrayList<>();
    private boolean isAnyJunkSelected = false;
    /**
     * Toggle state of the two collapsible groups: false until the first header tap, true after an
     * odd number of taps.
     */
    private boolean mOneVisibleFlag = false;
    private boolean mTwoVisibleFlag = false;
    /**
     * Latched to true once a header for the matching remote-config tag is found to have at least
     * one photo row; never reset in this class.
     */
    private boolean mTwoHeaderVisible = false;
    private boolean mOneHEaderVisible = false;
    /**
     * Rebuilt with fresh event fields on every show-more tap.
     */
    private Bundle mGAParams;


    /**
     * Keeps references to the row list, the ignore set, the callback and tempJunkList; the list
     * and set are shared with the caller, not copied.
     */
    public JunkImageAdapterMaterial(Context context, MyArrayList<ReviewMaterialJunkModel> junkList,

                                    ArrayList<ImageModel> tempJunkList,
                                    ArrayList<ImageModel> junkImageList,

                                    ArrayList<ImageModel> mJunkList,
                                    @NonNull ZoomCallBack zoomCallBack,

                                    HashSet<ImageModel> tempIgnoreLits) {
        this.mTempIgnoreList = tempIgnoreLits;

        mContext = context;
        this.mJunkCategoryList = junkList;
        this.mAdapterCallBack = zoomCallBack;
        this.mJunkList = tempJunkList;
    }


    /**
     * Flips visibility of every photo row whose tag matches the first remote-config tag, then
     * flips the flag to match. On the first tap the flag is false, so those rows are made visible
     * and the flag becomes true, which turns the header chevron to 180 degrees.
     */
    private void hideContentOne() {
        for (ReviewMaterialJunkModel mModel : mJunkCategoryList) {
            if (RemoteConfig.getString(R.string.oneDisplayTag).equals(mModel.getTagName()) && "grid_photo".equals(mModel.getType())) {
                mModel.setVisible(!mOneVisibleFlag);
            }
        }
        mOneVisibleFlag = !mOneVisibleFlag;
        notifyDataSetChanged();
    }

    /**
     * Same toggle as hideContentOne, for the rows under the second remote-config tag.
     */
    private void hideContentTwo() {
        for (ReviewMaterialJunkModel mModel : mJunkCategoryList) {
            if (RemoteConfig.getString(R.string.twoDisplayTag).equals(mModel.getTagName()) && "grid_photo".equals(mModel.getType())) {
                mModel.setVisible(!mTwoVisibleFlag);
            }
        }
        mTwoVisibleFlag = !mTwoVisibleFlag;
        notifyDataSetChanged();
    }

    /**
     * Tags matching neither remote-config tag are ignored, so headers of other groups do nothing
     * when tapped.
     */
    private void hideHeaderContentWhereTag(String tagName) {
        if (RemoteConfig.getString(R.string.oneDisplayTag).equals(tagName)) {
            hideContentOne();
        } else if (RemoteConfig.getString(R.string.twoDisplayTag).equals(tagName)) {
            hideContentTwo();
        }
    }

    /**
     * Header checkbox handler: a fully checked group is cleared, while an empty or partly checked
     * group is fully checked. Only the rows' checked flags change; the ignore set is updated only
     * by the per-image toggle.
     */
    private void selectAllWhereTag(String tagName) {


        // Tri-state result from ifAllSelected: TRUE means all checked, FALSE means none checked,
        // null means mixed.
        Boolean isAllSeleted = ifAllSelected(tagName);

        if (isAllSeleted != null) {
            if (isAllSeleted) {
                for (int index = 0; index < mJunkCategoryList.size(); index++) {
                    if (tagName.equals(mJunkCategoryList.get(index).getTagName()) && "grid_photo".equals(mJunkCategoryList.get(index).getType())) {
                        mJunkCategoryList.get(index).setChecked(false);
                    }
                }
            } else {
                for (int index = 0; index < mJunkCategoryList.size(); index++) {
                    if (tagName.equals(mJunkCategoryList.get(index).getTagName()) && "grid_photo".equals(mJunkCategoryList.get(index).getType())) {
                        mJunkCategoryList.get(index).setChecked(true);
                    }
                }
            }
        } else {
            for (int index = 0; index < mJunkCategoryList.size(); index++) {
                if (tagName.equals(mJunkCategoryList.get(index).getTagName()) && "grid_photo".equals(mJunkCategoryList.get(index).getType())) {
                    mJunkCategoryList.get(index).setChecked(true);
                }
            }
        }
        // A full refresh is needed so the image ticks, the header counts and the header checkbox
        // all redraw from the new flags.
        notifyDataSetChanged();
    }

    /**
     * Builds the total shown in brackets on a header as a decimal string.
     */
    private String getTotalCountdTag(String tagName) {
        int totalCount = 0;

        // For the "Junk Photos" group the match is by substring, so rows still tagged "Junk Photos
        // HIDDEN" are counted too. Example: three "Junk Photos" rows plus five hidden rows give
        // "8". Rows with a null tag or type are skipped.
        if (tagName != null && tagName.contains("Junk Photos")) {
            for (ReviewMaterialJunkModel mModel : mJunkCategoryList) {
                if (mModel.getTagName() == null || mModel.getType() == null) {

                } else if ("grid_photo".equals(mModel.getType()) && mModel.getTagName().contains(tagName)) {
                    totalCount++;
                }
            }
            return String.valueOf(totalCount);
        }

        // Every other tag needs an exact match, and only photo rows count.
        for (ReviewMaterialJunkModel mModel : mJunkCategoryList) {
            if (mModel.getType() == null) {
            } else if ("grid_photo".equals(mModel.getType()) && (tagName.equals(mModel.getTagName()))) {
                totalCount++;
            }
        }
        return String.valueOf(totalCount);
    }

    /**
     * Counts checked rows with exactly this tag, without a type check, so hidden rows are not
     * counted under the "Junk Photos" header. The result is returned as a string for the header
     * text.
     */
    private String getTotalCountSelectedTag(String tagName) {
        int totalCount = 0;
        for (ReviewMaterialJunkModel mModel : mJunkCategoryList) {
            if (tagName.equals(mModel.getTagName())) {
                if (mModel.isChecked()) {
                    totalCount++;
                }
            }
        }
        return String.valueOf(totalCount);
    }

    /**
     * Counts the photo rows of a tag and how many of them are unchecked.
     */
    private Boolean ifAllSelected(String tagName) {
        int total = 0;
        int uncheckedNumber = 0;

        for (int i = 0; i < mJunkCategoryList.size(); i++) {
            if (tagName.equals(mJunkCategoryList.get(i).getTagName()) && "grid_photo".equals(mJunkCategoryList.get(i).getType())) {
                total++;
                if (!mJunkCategoryList.get(i).isChecked()) {
                    uncheckedNumber++;
                }
            }
        }

        // A group with no photo rows has total 0 and unchecked 0, so it reports FALSE (none
        // checked). Example: four rows with one unchecked match neither test and return null.
        if (uncheckedNumber == total) {
            return Boolean.FALSE;
        } else if (uncheckedNumber == 0) {
            return Boolean.TRUE;
        }
        return null;
    }

    /**
     * Decides whether a header should show; during binding it also latches the header-presence
     * flags as a side effect.
     */
    private boolean isChildContainsElement(String tagName) {
        // The "Junk Photos" header always shows, even before its rows are revealed by show-more.
        if ("Junk Photos".equals(tagName)) {
            return true;
        }
        for (ReviewMaterialJunkModel mModel : mJunkCategoryList) {
            if (tagName.equals(mModel.getTagName()) && "grid_photo".equals(mModel.getType())) {
                // Stops at the first matching photo row, so the flag is set as soon as the group
                // is known to be non-empty.
                if (RemoteConfig.getString(R.string.oneDisplayTag).equals(tagName)) {
                    mOneHEaderVisible = true;
                }
                if (RemoteConfig.getString(R.string.twoDisplayTag).equals(tagName)) {
                    mTwoHeaderVisible = true;
                }
                return true;
            }

        }
        return false;
    }

    /**
     * Moves every hidden photo row into the visible "Junk Photos" group by renaming its tag and
     * marking it visible.
     */
    private void showMoreClicked() {

        for (int i = 0; i < mJunkCategoryList.size(); i++) {

            // The exact tag string matters: ifAnySelected and getTotalCountdTag both key on it, so
            // after the rename these rows count as selected and shown.
            if ("Junk Photos HIDDEN".equals(mJunkCategoryList.get(i).getTagName()) && "grid_photo".equals(mJunkCategoryList.get(i).getType())) {
                mJunkCategoryList.get(i).setTagName("Junk Photos");
                mJunkCategoryList.get(i).setVisible(true);

            }
        }

        notifyDataSetChanged();
        // Runs after the rename so the count sent to the host now includes any checked rows that
        // were hidden.
        ifAnySelected();

    }


    @Override
    public int getItemCount() {

        return mJunkCategoryList.size();
    }

    /**
     * Maps a row to a view type by its type string. A null type string would throw here, because
     * the value is dereferenced before comparison.
     */
    @Override
    public int getItemViewType(int position) {

        if (mJunkCategoryList.size() <= 5 && position >= 0) {
            // when there are not many images or images are not loaded then place holder is shown
            return PLACE_HOLDER;
        } else if (position < mJunkCategoryList.size() && mJunkCategoryList.get(position).getType().equals("trash_message")) {
            return TRASH_MESSAGE;
        } else if (position < mJunkCategoryList.size() && mJunkCategoryList.get(position).getType().equals("header_group")) {
            return HEADER_GROUP;
        } else if (position < mJunkCategoryList.size() && mJunkCategoryList.get(position).getType().equals("show_more")) {
            return SHOW_MORE;
        } else if (position < mJunkCategoryList.size() && mJunkCategoryList.get(position).getType().equals("last_card")) {
            return LAST_CARD;
        } else if (position < mJunkCategoryList.size() && mJunkCategoryList.get(position).getType().equals("grid_photo") && !showMore && !mJunkCategoryList.get(position).isVisible()) {
            // Before show-more, any photo row not marked visible renders as a blank card.
            return BLANK_CARD;
        } else if (position < mJunkCategoryList.size() && mJunkCategoryList.get(position).getType().equals("grid_photo") && !("Junk Photos".equals(mJunkCategoryList.get(position).getTagName())) && !mJunkCategoryList.get(position).isVisible()) {
            // After show-more, invisible photo rows outside "Junk Photos" still render blank,
            // which is how collapsed groups stay hidden.
            return BLANK_CARD;
        } else if (position < mJunkCategoryList.size() && mJunkCategoryList.get(position).getType().equals("grid_photo")) {
            // Visible rows, and invisible "Junk Photos" rows once show-more is set, render as
            // images.
            return GRID_PHOTO;
        } else {
            // Unknown type strings fall back to a blank card rather than a null holder.
            return BLANK_CARD;
        }
    }

    // to dsiable or enable button in accord with selected items
    public void ifAnySelected() {
        // Counts checked photo rows, skipping rows still tagged hidden, and hands the total to the
        // host, for example to style its proceed card.
        int counter = 0;
        // checking the number of selected images in each position
        for (int i = 0; i < mJunkCategoryList.size(); i++) {
            if ("Junk Photos HIDDEN".equals(mJunkCategoryList.get(i).getTagName())) {
            } else {
                if (mJunkCategoryList.get(i).isChecked() && "grid_photo".equals(mJunkCategoryList.get(i).getType())) {
                    counter++;
                }
            }
        }
        mAdapterCallBack.proceedCardColor(counter);
    }

    // to know whether header for first group is hidden or not
    public boolean isOneHeaderOpen() {
        // True after an odd number of taps on the first group's header.
        return mOneVisibleFlag;
    }

    // to know whether header for second group is hidden or not
    public boolean isTwoHeaderOpen() {
        return mTwoVisibleFlag;
    }

    // to know whether header for first group is present or not
    public boolean isOneHeaderVisible() {
        return mOneHEaderVisible;
    }

    // to know whether header for second is present or not
    public boolean isTwoHeaderVisible() {
        return mTwoHeaderVisible;
    }

    // to know whether show more has been clicked or not
    public boolean isShowMoreClicked() {
        return showMore;
    }

    /**
     * Positions are bound once; click handlers that change the list re-read the position where the
     * holder branch does so, because earlier removals can shift rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ImageViewHolder) {


            ImageViewHolder imageHolder = ((ImageViewHolder) holder);


            // An entry without a path gets no image load and no listeners; any left from an earlier
            // binding of this holder are cleared.
            if (mJunkCategoryList.get(position).getImageModel().getPath() == null) {
                Glide.with(mContext).clear(imageHolder.imageGrid);
                imageHolder.selectionView.setOnClickListener(null);
                imageHolder.imageGrid.setOnClickListener(null);
                return;
            }

            // The row's path is turned into a file Uri for Glide.
            File file = new File(mJunkCategoryList.get(position).getImageModel().getPath());
            Uri imageUri = Uri.fromFile(file);
            // Loads a 10%-scale thumbnail first, then the full image, into the same view.
            Glide.with(mContext).load(imageUri).thumbnail(0.1f).into(imageHolder.imageGrid);

            // Checked images are dimmed to 38% opacity; unchecked ones are reset to full opacity,
            // since holders are reused.
            if (mJunkCategoryList.get(position).isChecked()) {
                imageHolder.checkBox.setChecked(true);
                imageHolder.imageGrid.setAlpha(0.38f);
            } else {
                imageHolder.checkBox.setChecked(false);
                imageHolder.imageGrid.setAlpha(1.0f);
            }


            imageHolder.selectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The live position is read at click time because the bound position can be
                    // stale after rows are removed; NO_POSITION means the holder is detached.
                    int currentPosition = imageHolder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mJunkCategoryList.get(currentPosition).isChecked()) {
                        mJunkCategoryList.get(currentPosition).setChecked(false);
                        imageHolder.checkBox.setChecked(false);
                        // Unchecking records the image in the shared ignore set; checking removes
                        // it again, so the set holds exactly the images unticked by hand.
                        mTempIgnoreList.add(mJunkCategoryList.get(currentPosition).getImageModel());
                    } else {

                        mTempIgnoreList.remove(mJunkCategoryList.get(currentPosition).getImageModel());
                        mJunkCategoryList.get(currentPosition).setChecked(true);
                        imageHolder.checkBox.setChecked(true);
                    }


                    // The full refresh after the single-item change also redraws the header counts
                    // and the header checkbox.
                    notifyItemChanged(currentPosition);
                    notifyDataSetChanged();
                    ifAnySelected();
                }
            });

            imageHolder.imageGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Passes the thumbnail view and live position to the host for the zoom
                        // animation; any exception is printed and swallowed so a failed zoom does
                        // not crash the list.
                        mAdapterCallBack.zoomImageFromThumb(imageHolder.imageGrid, imageHolder.getAdapterPosition());

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The header shows its raw tag name as its title.
            headerHolder.junkImageText.setText(mJunkCategoryList.get(position).getTagName());

            // A header whose group has no photo rows is collapsed to GONE rather than removed from
            // the list.
            if (isChildContainsElement(mJunkCategoryList.get(position).getTagName())) {
                headerHolder.junkHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                headerHolder.junkHeaderLayout.setVisibility(View.GONE);
            }
            // The selected count goes through a formatted string resource, while the total is
            // wrapped in brackets by hand.
            headerHolder.selectedText.setText(mContext.getString(R.string.selected_material_header, getTotalCountSelectedTag(mJunkCategoryList.get(position).getTagName())));
            headerHolder.totalCountText.setText("(" + getTotalCountdTag(mJunkCategoryList.get(position).getTagName()) + ")");


            // Drives the three-state header checkbox from the same tri-state result used by
            // select-all.
            Boolean isAllSeleted = ifAllSelected(mJunkCategoryList.get(position).getTagName());

            if (isAllSeleted != null) {
                if (isAllSeleted) {
                    headerHolder.selectedCheckBox.setChecked(true);
                } else {
                    headerHolder.selectedCheckBox.setChecked(false);
                }
            } else {
                // The mixed case passes null to the indeterminate checkbox.
                headerHolder.selectedCheckBox.setState(null);

            }
            // Every header bind re-sends the selected total to the host.
            ifAnySelected();

            // for configuring header according to viisbility from remote config
            if (RemoteConfig.getString(R.string.oneDisplayTag).equals(mJunkCategoryList.get(position).getTagName())) {
                // Collapsible groups get a visible chevron and a darker card colour; the chevron
                // sits at 0 degrees while the flag is false and at 180 once toggled.
                headerHolder.chevronDown.setVisibility(View.VISIBLE);
                headerHolder.headerColorCard.setBackgroundColor(Color.parseColor("#e7e7e7"));
                if (!mOneVisibleFlag) {
                    headerHolder.chevronDown.setRotation(0);
                } else {
                    headerHolder.chevronDown.setRotation(180);
                }
            } else if (RemoteConfig.getString(R.string.twoDisplayTag).equals(mJunkCategoryList.get(position).getTagName())) {
                headerHolder.chevronDown.setVisibility(View.VISIBLE);
                headerHolder.headerColorCard.setBackgroundColor(Color.parseColor("#e7e7e7"));
                if (!mTwoVisibleFlag) {
                    headerHolder.chevronDown.setRotation(0);
                } else {
                    headerHolder.chevronDown.setRotation(180);
                }

            } else {
                headerHolder.chevronDown.setVisibility(View.GONE);
                // Other headers hide the chevron and reset its rotation, since a reused holder may
                // have shown one before.
                headerHolder.chevronDown.setRotation(180);
                headerHolder.headerColorCard.setBackgroundColor(Color.parseColor("#f4f4f4"));
            }

            // for handling click on selected checkbox
            headerHolder.selectorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read at the position captured at bind time.
                    selectAllWhereTag(mJunkCategoryList.get(position).getTagName());
                }
            });

            // for handling click on the collapsible header
            headerHolder.collapseHeaderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the two remote-config tags react; see hideHeaderContentWhereTag.
                    hideHeaderContentWhereTag(mJunkCategoryList.get(position).getTagName());
                }
            });

        } else if (holder instanceof LAST_CARD_HEADER) {

            ((LAST_CARD_HEADER) holder).messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Removing at NO_POSITION (-1) throws; the catch returns early, so no removal
                    // is notified and no preference is written.
                    int currentPosition = holder.getAdapterPosition();
                    try {
                        mJunkCategoryList.remove(currentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    notifyItemRemoved(currentPosition);
                    getItemCount();


                    // Records that this message was dismissed so it can be left out when the list
                    // is rebuilt.
                    PrefManager.getInstance(mContext).putBoolean("hunder_images_scanned_message", true);


                }
            });
        } else if (holder instanceof PlaceHolderView) {

            ((PlaceHolderView) holder).imageGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholder cells only show a short toast while loading.
                    Toast.makeText(mContext, "Loading Images! Please Wait", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (holder instanceof SHOW_MORE_HEADER) {
            ((SHOW_MORE_HEADER) holder).showMoreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Drops the show-more row itself before the hidden photos are revealed.
                    mJunkCategoryList.remove(currentPosition);
                    notifyItemRemoved(currentPosition);
                    getItemCount();
                    // Must be set before showMoreClicked refreshes the list, or getItemViewType
                    // would still return blank cards for the revealed rows.
                    showMore = true;

                    showMoreClicked();

                    // Logs one analytics event per tap with category, action and label fields.
                    mGAParams = new Bundle();
                    mGAParams.putString("category", UtilityMethods.getCategoryMaterial());
                    mGAParams.putString("action", "show_more");
                    mGAParams.putString("label", "clicked");
                    new AnalyticsHandler().logGAEvent(mGAParams);

                }
            });
        } else if (holder instanceof TrashMessage) {


            ((TrashMessage) holder).gotItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Uses the bind-time position and removes the same index from both the row
                    // list and mJunkList, so the two lists are expected to stay index-aligned.
                    mJunkCategoryList.remove(position);
                    notifyItemRemoved(position);

                    mJunkList.remove(position);
                    getItemCount();

                    // Records that the trash banner was dismissed.
                    PrefManager.getInstance(mContext).putBoolean("trash_message_banner", true);

                }
            });
        }

    }

    /**
     * Inflates one layout per view type; the placeholder reuses the grid photo layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {

            case HEADER_GROUP:

                View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.junk_header_material, viewGroup, false);
                return new HeaderHolder(view1);

            case GRID_PHOTO:

                View view3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.similar_grid_material_item, viewGroup, false);
                return new ImageViewHolder(view3);

            case SHOW_MORE:

                View view4 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_more_material, viewGroup, false);
                return new SHOW_MORE_HEADER(view4);

            case LAST_CARD:

                View view6 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hundred_last_message_material, viewGroup, false);
                return new LAST_CARD_HEADER(view6);
            case TRASH_MESSAGE:

                View view8 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_material, viewGroup, false);

                return new TrashMessage(view8);
            case PLACE_HOLDER:

                View view9 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.similar_grid_material_item, viewGroup, false);
                return new PlaceHolderView(view9);
            case BLANK_CARD:
                View view10 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blank_card, viewGroup, false);
                return new BLANK_CARD(view10);

            default:
                break;
        }
        // Reached only for a view type outside the constants above.
        return null;
    }

    /**
     * Host hooks: zoom on a thumbnail tap, and the current selected total after each change.
     */
    public interface ZoomCallBack {

        /**
         * The position passed is the holder's live adapter position, which can be NO_POSITION.
         */
        public abstract void zoomImageFromThumb(View thumb, final int itemPosition);

        /**
         * The count excludes rows still tagged hidden.
         */
        public abstract void proceedCardColor(int counter);
    }

    /**
     * Holds the thumbnail, the tick box and the tap area that toggles selection.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout selectionView;
        ImageView imageGrid;
        CheckBox checkBox;

        ImageViewHolder(View itemView) {
            super(itemView);

            selectionView = itemView.findViewById(R.id.selection_view);
            imageGrid = itemView.findViewById(R.id.image_grid);
            checkBox = itemView.findViewById(R.id.selected);

        }
    }

    /**
     * Holds the title, selected and total counts, the three-state checkbox, the chevron and the
     * two tap areas of a group header.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        TextView junkImageText;
        TextView selectedText;
        TextView totalCountText;
        View selectorView;
        IndeterminateCheckBox selectedCheckBox;
        ImageView chevronDown;
        RelativeLayout collapseHeaderLayout;
        RelativeLayout junkHeaderLayout;
        CardView headerColorCard;

        HeaderHolder(View itemView) {
            super(itemView);
            junkHeaderLayout = itemView.findViewById(R.id.junk_header);
            collapseHeaderLayout = itemView.findViewById(R.id.collapse_header);
            junkImageText = itemView.findViewById(R.id.junk_image_txt);
            selectedText = itemView.findViewById(R.id.selected_txt);
            totalCountText = itemView.findViewById(R.id.total_count_bracket);
            selectorView = itemView.findViewById(R.id.selector);
            selectedCheckBox = itemView.findViewById(R.id.selected);
            chevronDown = itemView.findViewById(R.id.chevron_down);
            headerColorCard = itemView.findViewById(R.id.header_coolor);

        }
    }


    /**
     * Holds the card whose tap reveals hidden photos.
     */
    private class SHOW_MORE_HEADER extends RecyclerView.ViewHolder {

        CardView showMoreCard;

        SHOW_MORE_HEADER(View itemView) {
            super(itemView);

            showMoreCard = itemView.findViewById(R.id.card_show_more);


        }
    }

    /**
     * Holds the dismiss text and the card whose elevation reacts to touches on it.
     */
    private class LAST_CARD_HEADER extends RecyclerView.ViewHolder {

        TextView messageText;

        CardView proceedCard;

        LAST_CARD_HEADER(View itemView) {
            super(itemView);


            messageText = itemView.findViewById(R.id.show_hundred_message_got_it);

            proceedCard = itemView.findViewById(R.id.card_proceed);

            // Raises the card to elevation 8 on press and drops it to 2 on release, as press
            // feedback.
            messageText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            proceedCard.setCardElevation(8);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            proceedCard.setCardElevation(2);
                            break;
                        }
                        default:
                            return false;
                    }
                    // Returning false leaves the event unconsumed, so the click listener set in
                    // onBindViewHolder still fires.
                    return false;
                }
            });

        }
    }

    /**
     * Holds the dismiss button of the trash banner and the card given the same press feedback as
     * the last card.
     */
    private class TrashMessage extends RecyclerView.ViewHolder {


        TextView gotItButton;
        CardView proceedCard;

        TrashMessage(View itemView) {
            super(itemView);

            gotItButton = itemView.findViewById(R.id.got_it_button);
            proceedCard = itemView.findViewById(R.id.card_proceed);

            gotItButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            proceedCard.setCardElevation(8);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            proceedCard.setCardElevation(2);
                            break;
                        }
                        default:
                            return false;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Holds the grid image used as a tappable loading cell.
     */
    private class PlaceHolderView extends RecyclerView.ViewHolder {

        ImageView imageGrid;

        PlaceHolderView(View itemView) {
            super(itemView);

            imageGrid = itemView.findViewById(R.id.image_grid);
        }
    }

    /**
     * An empty row used for hidden photos and unknown types.
     */
    private class BLANK_CARD extends RecyclerView.ViewHolder {

        BLANK_CARD(View itemView) {
            super(itemView);
        }
    }
}
