/*
 * Drives a RecyclerView that shows two groups of videos, a junk group and an ignore group, each
 * under its own header, followed by an info card, and lets the user tick single videos or a whole
 * group. Ticks are written into the VideoModel objects, into the shared selectedPaths list, and
 * into per-group running sizes and counts that the headers read to show a checked, unchecked or
 * indeterminate state. Each tile toggle posts a SELECTED_SIZE message with the combined size to
 * the caller's uiHandler. Group toggles go through listSelected and then handleMessage, which also
 * posts the selected path count as arg1 and rebinds the whole list. Positions map to lists by
 * offsets: junk item i sits at position i + 1 and ignore item j at junk size + 2 + j.
 */
package com.velvomex.junkcleaner.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.Activities.VideoPreviewActivity;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.interme.checkbox.IndeterminateCheckBox;
import com.velvomex.junkcleaner.models.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback{

    /**
     * Running sums of getFileSize for ticked videos in each group; every SELECTED_SIZE message
     * carries their sum, so a change to one must leave the other intact.
     */
    public long selectedSizeJunk = 0;
    public long selectedSizeIgnore = 0;
    /**
     * Used as Message.what for size updates to uiHandler; the count message from sendStateMessage
     * leaves what at 0, which lets a receiver tell the two apart.
     */
    public final int SELECTED_SIZE = 11;
    public final int TOTAL_SIZE = 12;
    /**
     * When true, the ignore items are counted in getItemCount; the constructor starts collapsed
     * when there are more than two junk videos, and tapping the ignore header flips it.
     */
    boolean ignoreListExpanded = true;
    List<VideoModel> junkVideos;
    List<VideoModel> ignoreVideos;
    Context context;
    Handler uiHandler;
    /**
     * Wraps this adapter as a Handler.Callback; listSelected calls dispatchMessage on it directly,
     * so handleMessage runs at once on the calling thread rather than through the queue.
     */
    Handler messageHandler;
    /**
     * Header counts; the header binds compare them with the list sizes to pick the checked,
     * unchecked or indeterminate state.
     */
    private long ignoreSelectedCount = 0, junkSelectedCount = 0;
    private Bundle mGAParams;
    private final int JUNK_HEADER = 0, JUNK_RECYCLER_ITEM = 1, INFO_CARD = 2, IGNORE_HEADER=3, OTHER_RECYCLER_ITEM=4;
    private boolean junkSelected;
    private boolean ignoreSelected;
    /**
     * The caller's list, held by reference and edited in place, so the caller sees every add and
     * remove; each add is guarded by contains or preceded by remove so a path is not added twice.
     */
    ArrayList<String> selectedPaths;

    public VideoRecyclerAdapter(Context context, List<VideoModel> junkVideos, List<VideoModel> ignoreVideos, ArrayList<String> selectedPaths, Handler uiHandler) {
        this.junkVideos = junkVideos;
        this.ignoreVideos = ignoreVideos;
        this.uiHandler = uiHandler;
        this.context = context;
        this.selectedPaths = selectedPaths;
        // Handler(Callback) binds to the Looper of the constructing thread, so the adapter must be
        // built on a thread that has one, as the main thread does.
        messageHandler = new Handler(this);

        if (junkVideos.size() > 2)
            ignoreListExpanded = false;
    }

    /**
     * Posts the current number of selected paths in arg1, with what left at 0.
     */
    void sendStateMessage(int size) {
        Message message = new Message();
        message.arg1 = size;
        uiHandler.sendMessage(message);
    }

    @Override
    public int getItemCount() {

        Log.e("videoListSize", ""+(junkVideos.size()+1));
        int itemCount;

        // With 3 junk and 2 ignore videos, the expanded count is 3 + 2 + 2 = 7 and the collapsed
        // count is 3 + 2 = 5; the two extra slots go to the headers and info card as
        // getItemViewType decides.
        if(ignoreListExpanded)
            itemCount = junkVideos.size() + ignoreVideos.size();
        else
            itemCount = junkVideos.size();

        return (itemCount+2);
    }

    @Override
    public int getItemViewType(int position) {
        // The tests run in this order, so the last position is always the info card, even when it
        // also equals junk size + 1. With 3 junk videos collapsed, the count is 5, and position 4
        // is both the last position and junk size + 1, so it becomes INFO_CARD. Expanded with 2
        // ignore videos, the count is 7: position 4 is IGNORE_HEADER, 5 is OTHER_RECYCLER_ITEM and
        // 6 is INFO_CARD.
        if (position == 0)
            return JUNK_HEADER;
        else if (position == getItemCount()-1)
            return INFO_CARD;
        else if (position == junkVideos.size()+1)
            return IGNORE_HEADER;
        else if(ignoreListExpanded&&position>junkVideos.size()+1)
            return OTHER_RECYCLER_ITEM;
        else
            return JUNK_RECYCLER_ITEM;
    }

    /**
     * Receives group toggle results from listSelected: arg1 is 1 to select or -1 to deselect, and
     * arg2 is 1 for the junk group or 2 for the ignore group. Any other pair changes no flag but
     * still posts the path count and rebinds.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.arg1 == 1 && message.arg2 == 1)
            junkSelected = true;

        if (message.arg1 == -1 && message.arg2 == 1)
            junkSelected = false;

        if(message.arg1 == 1 && message.arg2 ==2)
            ignoreSelected = true;

        if(message.arg1 == -1 && message.arg2 == 2)
            ignoreSelected = false;

        sendStateMessage(selectedPaths.size());

        // A full rebind is needed because a group toggle changes every item in that group plus its
        // header.
        notifyDataSetChanged();

        // Returning false lets Handler.dispatchMessage go on to call the Handler's own
        // handleMessage, which does nothing for a plain Handler.
        return false;
    }

    private class JunkImageHeader extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView junkSelectedCountText, junkCountText, toBeScannedText, htmlBoldText;
        IndeterminateCheckBox junkCheckBox;
        boolean pendingToggle;
        View selectorView, separatorView;
        CardView warningCard;
        LinearLayout headerVisibleLayout;

        private JunkImageHeader(View itemView) {
            super(itemView);
            junkCountText = itemView.findViewById(R.id.junk_count);
            junkSelectedCountText = itemView.findViewById(R.id.junk_selected_count);
            junkCheckBox = itemView.findViewById(R.id.selected);
            selectorView = itemView.findViewById(R.id.selector);
            separatorView = itemView.findViewById(R.id.separator);
            warningCard = itemView.findViewById(R.id.warning_card);
            toBeScannedText = itemView.findViewById(R.id.to_be_scanned_number);
            headerVisibleLayout = itemView.findViewById(R.id.header_visible);
            htmlBoldText = itemView.findViewById(R.id.html_bold_text);
            selectorView.setOnClickListener(this);
            // A null state from the tri-state box is read as unchecked.
            pendingToggle = junkCheckBox.getState() == null ? false : junkCheckBox.getState();
            pendingToggle = !pendingToggle;
        }

        @Override
        public void onClick(View view) {
            // Null (indeterminate) counts as unchecked, so tapping a partly selected header
            // selects every junk video, while a fully checked header deselects all of them.
            boolean s = junkCheckBox.getState() == null ? false : junkCheckBox.getState();
            s = !s;

            // Mode 1 targets the junk list; the task updates sizes, counts and paths before
            // messageHandler rebinds.
            listSelected task = new listSelected(
                    s,
                    1,
                    messageHandler
            );
            task.onPostExecute(task.doInBackground());

        }
    }

    /**
     * The info card needs no binding; onBindViewHolder has no branch for it.
     */
    private class InfoCard extends RecyclerView.ViewHolder {

        private InfoCard(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for one junk video tile: the thumbnail opens a preview and the selection overlay
     * toggles the tick.
     */
    private class JunkRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        private CheckBox checkBox;
        private RelativeLayout selection_view;
        private ImageView selectedImageView, unselectedImageView;
        private ImageView selection_gradient;
        TextView videoSizeText, videoTimeText, firstTagText, secondTagText;

        private JunkRecyclerViewHolders(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.selected);
            unselectedImageView = itemView.findViewById(R.id.unselected_image_view);
            selection_gradient = itemView.findViewById(R.id.selection_gradient);
            selectedImageView = itemView.findViewById(R.id.video_placeholder);
            videoSizeText = itemView.findViewById(R.id.video_size);
            videoTimeText = itemView.findViewById(R.id.video_time);
            selection_view = itemView.findViewById(R.id.selection_view);
            firstTagText = itemView.findViewById(R.id.video_tag_1);
            secondTagText = itemView.findViewById(R.id.video_tag_2);
            selectedImageView.setOnClickListener(this);
            selection_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position 0 is the junk header, so the junk index is position - 1; for example,
            // position 3 is junkVideos index 2.
            int position = getPosition();

            switch (view.getId()){
                case R.id.video_placeholder:
                    Intent mIntent = new Intent(context, VideoPreviewActivity.class);
                    // VideoPreviewActivity receives the file path under the extra key
                    // "video_path".
                    mIntent.putExtra("video_path", junkVideos.get(position-1).getPath());
                    context.startActivity(mIntent);
                    break;

                case R.id.selection_view:

                    // The holder's checkbox supplies the current state here; the model,
                    // selectedPaths, size and count are all moved in the same direction so they
                    // stay in step.
                    if (checkBox.isChecked()){
                        checkBox.setChecked(false);
                        junkVideos.get(position-1).setChecked(false);

                        if (selectedPaths.contains(junkVideos.get(position-1).getPath())) {
                            selectedPaths.remove(junkVideos.get(position-1).getPath());
                        }

                        Message message = new Message();
                        message.what = SELECTED_SIZE;
                        // The size is changed before the bundle is built, so the message carries
                        // the new combined total of both groups.
                        selectedSizeJunk -= junkVideos.get(position-1).getFileSize();
                        Bundle bundle = new Bundle();
                        bundle.putLong("size_selected",selectedSizeJunk + selectedSizeIgnore);
                        message.setData(bundle);
                        uiHandler.sendMessage(message);

                        junkSelectedCount--;
                    } else {


                        checkBox.setChecked(true);
                        junkVideos.get(position-1).setChecked(true);

                        if (!selectedPaths.contains(junkVideos.get(position-1).getPath())) {
                            selectedPaths.add(junkVideos.get(position-1).getPath());
                        }

                        Message message = new Message();
                        message.what = SELECTED_SIZE;
                        selectedSizeJunk += junkVideos.get(position-1).getFileSize();
                        Bundle bundle = new Bundle();
                        bundle.putLong("size_selected",selectedSizeJunk + selectedSizeIgnore);
                        message.setData(bundle);
                        uiHandler.sendMessage(message);

                        junkSelectedCount++;
                    }

                    // Rebinds this tile for its new look, and the header at position 0, whose
                    // tri-state and count text depend on junkSelectedCount.
                    notifyItemChanged(position);
                    notifyItemChanged(0);
                    break;
            }
        }

    }

    /**
     * Holder for one ignored video tile; unlike the junk holder, it also changes the overlay
     * visibility right away in onClick.
     */
    private class JunkRecyclerViewHoldersOther extends RecyclerView.ViewHolder implements View.OnClickListener{

        private CheckBox checkBox;
        private RelativeLayout selection_view;
        private ImageView unselectedImageView;
        private View selection_gradient;
        TextView videoSizeText, videoTimeText;

        private JunkRecyclerViewHoldersOther(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.selected);
            selection_gradient = itemView.findViewById(R.id.selection_gradient);
            selection_view = itemView.findViewById(R.id.selection_view);
            unselectedImageView = itemView.findViewById(R.id.video_placeholder);
            videoSizeText = itemView.findViewById(R.id.video_size);
            videoTimeText = itemView.findViewById(R.id.video_time);
            selection_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // index into the ignore list, after the header, junk items and ignore header
            int position = getAdapterPosition()-(junkVideos.size()+2);

            switch(view.getId()){
                case R.id.grid_recycleritem:
                    Intent mIntent = new Intent(context, VideoPreviewActivity.class);
                    mIntent.putExtra("video_path", ignoreVideos.get(position).getPath());
                    context.startActivity(mIntent);
                    break;

                case R.id.selection_view:
                    if (checkBox.isChecked()){
                        checkBox.setChecked(false);
                        ignoreSelectedCount--;
                        ignoreVideos.get(position).setChecked(false);
                        if (selectedPaths.contains(ignoreVideos.get(position).getPath())) {
                            selectedPaths.remove(ignoreVideos.get(position).getPath());
                        }
                        Message message = new Message();
                        message.what = SELECTED_SIZE;
                        selectedSizeIgnore -= ignoreVideos.get(position).getFileSize();
                        Bundle bundle = new Bundle();
                        bundle.putLong("size_selected",selectedSizeJunk + selectedSizeIgnore);
                        message.setData(bundle);
                        uiHandler.sendMessage(message);

                        // Sets in place the same look that onBindViewHolder gives an unticked
                        // ignored tile.
                        unselectedImageView.setVisibility(View.VISIBLE);
                        selection_gradient.setVisibility(View.GONE);
                    } else {
                        ignoreSelectedCount++;
                        checkBox.setChecked(true);
                        ignoreVideos.get(position).setChecked(true);

                        if (!selectedPaths.contains(ignoreVideos.get(position).getPath())) {
                            selectedPaths.add(ignoreVideos.get(position).getPath());
                        }

                        Message message = new Message();
                        message.what = SELECTED_SIZE;
                        selectedSizeIgnore += ignoreVideos.get(position).getFileSize();
                        Bundle bundle = new Bundle();
                        bundle.putLong("size_selected",selectedSizeJunk + selectedSizeIgnore);
                        message.setData(bundle);
                        uiHandler.sendMessage(message);

                        unselectedImageView.setVisibility(View.GONE);
                        selection_gradient.setVisibility(View.VISIBLE);
                    }
                    // Only the ignore header at junk size + 1 is rebound, to refresh its count and
                    // tri-state, because this tile was already updated above; with 3 junk videos
                    // that is position 4.
                    notifyItemChanged(junkVideos.size()+1);
                    break;
            }
        }
    }

    /**
     * Ignore group header: a tap on the row expands or collapses the group, and the selector
     * toggles the whole group.
     */
    public class IgnoreListHeader extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView ignoredCount, ignoreSelectedCount;
        public IndeterminateCheckBox ignoreSelector;
        public View selector;
        public View blankView;
        public ImageView down;

        public IgnoreListHeader(View itemView) {
            super(itemView);
            ignoredCount = itemView.findViewById(R.id.ignored_count);
            ignoreSelectedCount = itemView.findViewById(R.id.ignored_selected_count);
            ignoreSelector = itemView.findViewById(R.id.selected);
            selector = itemView.findViewById(R.id.selector);
            down = itemView.findViewById(R.id.chevron_down);
            blankView = itemView.findViewById(R.id.blank_view);
            // The row and the selector share this listener; the switch tells them apart by view
            // id.
            itemView.setOnClickListener(this);
            selector.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch(view.getId()){
                case R.id.ignore_header:
                    ignoreListExpanded = !ignoreListExpanded;
                    // A full change notice is needed because expanding or collapsing changes
                    // getItemCount and every later position.
                    notifyDataSetChanged();
                    break;

                case R.id.selector:
                    // Reads isChecked rather than the nullable state that the junk header uses.
                    boolean s = ignoreSelector.isChecked();
                    s = !s;
                    // Mode 2 targets the ignore list.
                    listSelected task = new listSelected(
                            s,
                            2,
                            messageHandler
                    );
                    task.onPostExecute(task.doInBackground());
                    break;
            }
        }
    }

    /**
     * Bulk select or deselect for one group. doInBackground and onPostExecute are called
     * directly on the main thread.
     */
    private class listSelected extends AsyncTask<String, Void, Message> {

        boolean selecting;
        Handler callback;
        int mode;

        listSelected(boolean select, int mode, Handler callback) {
            this.selecting = select;
            this.callback = callback;
            this.mode = mode;
        }

        @Override
        protected Message doInBackground(String... pathToFile) {

            // Junk group. Selecting rebuilds the size and count from zero, so a repeated
            // select-all does not add sizes twice.
            if(mode == 1) {
                if (selecting) {
                    selectedSizeJunk = 0;
                    junkSelectedCount = 0;
                    for (VideoModel videos : junkVideos) {
                        videos.setChecked(true);

                        // Removing and then adding keeps one copy of the path:
                        // ArrayList.remove(Object) drops the first match, and the path is appended
                        // at the end.
                        selectedPaths.remove(videos.getPath());
                        selectedPaths.add(videos.getPath());

                        selectedSizeJunk += videos.getFileSize();
                        junkSelectedCount++;
                    }
                } else {
                    // The count starts at the list size and drops once per video, ending at 0;
                    // with an empty list it is 0 from the start.
                    junkSelectedCount = junkVideos.size();
                    selectedSizeJunk = 0;
                    for (VideoModel videos : junkVideos) {
                        videos.setChecked(false);
                        selectedPaths.remove(videos.getPath());

                        junkSelectedCount--;
                    }
                }
            }

            // The same steps for the ignore group, using its own size and count.
            if(mode == 2) {
                if(selecting) {
                    ignoreSelectedCount = 0;
                    selectedSizeIgnore = 0;

                    for(VideoModel videos : ignoreVideos) {
                        videos.setChecked(true);

                        selectedPaths.remove(videos.getPath());
                        selectedPaths.add(videos.getPath());

                        selectedSizeIgnore += videos.getFileSize();

                        ignoreSelectedCount++;
                    }

                } else {
                    ignoreSelectedCount = ignoreVideos.size();
                    selectedSizeIgnore = 0;

                    for(VideoModel videos : ignoreVideos) {
                        videos.setChecked(false);
                        selectedPaths.remove(videos.getPath());

                        ignoreSelectedCount--;
                    }
                }
            }

            // Result message: arg1 is 1 or -1 by direction and arg2 is the mode, matching what
            // handleMessage tests.
            Message m = new Message();
            if (selecting)
                m.arg1 = 1;
            else {
                m.arg1 = -1;
            }

            m.arg2 = mode;

            return m;
        }

        @Override
        protected void onPostExecute(Message message) {
            super.onPostExecute(message);
            callback.dispatchMessage(message);
            Message message1 = new Message();
            message1.what = SELECTED_SIZE;
            Bundle bundle = new Bundle();
            bundle.putLong("size_selected",selectedSizeJunk + selectedSizeIgnore);
            message1.setData(bundle);
            uiHandler.sendMessage(message1);
        }
    }

    /**
     * Binds by holder class: junk tile, ignored tile, junk header, ignore header; the info card
     * has no branch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof JunkRecyclerViewHolders) {
            try {
                JunkRecyclerViewHolders vh1 = (JunkRecyclerViewHolders) holder;
                Uri imgUri;
                // Positions within the junk list get the thumbnail and tick state; the else branch
                // hides the checkbox and gradient, and any exception in this block is caught and
                // printed below.
                if (position <= junkVideos.size()) {
                    imgUri = Uri.fromFile(new File(junkVideos.get(position-1).getPath()));
                    boolean state = junkVideos.get(position-1).isChecked();
                    vh1.checkBox.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(imgUri)
                            .into(vh1.selectedImageView);
                    // Ticked shows the gradient, hides the plain overlay and dims the thumbnail to
                    // 0.38 alpha; unticked does the reverse at full alpha. The first setVisibility
                    // in each branch is overwritten by the later one.
                    if (state) {
                        vh1.selection_gradient.setVisibility(View.GONE);
                        Log.e("checked", "" + state);
                        vh1.unselectedImageView.setVisibility(View.GONE);
                        vh1.selection_gradient.setVisibility(View.VISIBLE);
                        vh1.selectedImageView.setAlpha(0.38f);
                    } else {
                        vh1.selection_gradient.setVisibility(View.VISIBLE);
                        Log.e("checked", "" + state);
                        vh1.selectedImageView.setAlpha(1f);
                        vh1.unselectedImageView.setVisibility(View.VISIBLE);
                        vh1.selection_gradient.setVisibility(View.GONE);
                    }
                    // Recycled holders keep their old state, so the tick is set on every bind.
                    vh1.checkBox.setChecked(state);
                } else {
                    vh1.selection_gradient.setVisibility(View.GONE);
                    vh1.checkBox.setVisibility(View.GONE);
                }

                vh1.videoSizeText.setText(UtilityMethods.getSizeinMBZeroDecimal(junkVideos.get(position-1).getFileSize(), false));
                long time = junkVideos.get(position-1).getDuration();
                // Minutes are total minutes and seconds are the remainder: 125000 ms gives 2 and
                // 125 - 120 = 5, shown as "02:05". The minutes are not wrapped at 60, so 3725000
                // ms shows "62:05".
                vh1.videoTimeText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(time),
                        TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));

                // Tags arrive as one comma-separated string; split drops trailing empty strings,
                // so "a," yields a single tag.
                String[] tags = junkVideos.get(position-1).getVideoTags().split(",");

                List<String> tag_list = Arrays.asList(tags);

                // Reset to visible first, because the holder may be recycled from a tile whose tag
                // was hidden.
                vh1.firstTagText.setVisibility(View.VISIBLE);
                try {
                    // "-1" marks no tag, and a missing entry throws
                    // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
                    // Both cases hide the text with INVISIBLE, which keeps its space. For example,
                    // "Old,-1" shows "Old" and hides the second tag, while "Old" alone hides the
                    // second tag through the catch.
                    if (!"-1".equals(tag_list.get(0))) {
                        vh1.firstTagText.setText(tag_list.get(0));
                    } else {
                        vh1.firstTagText.setVisibility(View.INVISIBLE);
                    }
                } catch (IndexOutOfBoundsException e) {
                    vh1.firstTagText.setVisibility(View.INVISIBLE);
                }

                vh1.secondTagText.setVisibility(View.VISIBLE);
                try {
                    if (!"-1".equals(tag_list.get(1))) {
                        vh1.secondTagText.setText(tag_list.get(1));
                    } else {
                        vh1.secondTagText.setVisibility(View.INVISIBLE);
                    }
                } catch (IndexOutOfBoundsException e) {
                    vh1.secondTagText.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof JunkRecyclerViewHoldersOther) {
            try {
                JunkRecyclerViewHoldersOther vh2 = (JunkRecyclerViewHoldersOther) holder;
                // The ignore index is position minus junk size minus 2, as in the ignored holder's
                // onClick; with 3 junk videos, position 5 is ignoreVideos index 0.
                VideoModel video = ignoreVideos.get(position-(junkVideos.size()+2));
                boolean state = video.isChecked();
                Glide.with(context)
                        .load(Uri.fromFile(new File(video.getPath())))
                        .into(vh2.unselectedImageView);
                vh2.checkBox.setChecked(state);
                // Same look as the junk tile: a ticked video hides the thumbnail view and shows
                // the gradient.
                vh2.unselectedImageView.setVisibility(state ? View.GONE : View.VISIBLE);
                vh2.selection_gradient.setVisibility(state ? View.VISIBLE : View.GONE);
                vh2.videoSizeText.setText(UtilityMethods.getSizeinMBZeroDecimal(video.getFileSize(), false));
                long time = video.getDuration();
                vh2.videoTimeText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(time),
                        TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof JunkImageHeader) {
            JunkImageHeader vh = (JunkImageHeader) holder;
            try {

                // Tri-state rule: all selected is checked, none is unchecked, and anything else is
                // null for indeterminate. Equality with the size is tested first, so an empty junk
                // list with a count of 0 shows as checked.
                if (junkSelectedCount == junkVideos.size())
                    vh.junkCheckBox.setChecked(true);
                else
                if (junkSelectedCount == 0) {
                    vh.junkCheckBox.setChecked(false);
                } else {
                    vh.junkCheckBox.setState(null);
                }

                vh.junkSelectedCountText.setText("" + junkSelectedCount);
                vh.junkCountText.setText("(" + junkVideos.size() + ")");

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(holder instanceof IgnoreListHeader) {
            IgnoreListHeader vh = (IgnoreListHeader) holder;

            // The chevron is turned 180 degrees while the group is expanded.
            vh.down.setRotation(ignoreListExpanded ? 180 : 0);

            if(ignoreSelectedCount == ignoreVideos.size()) {
                vh.ignoreSelector.setChecked(true);
            } else if(ignoreSelectedCount == 0) {
                vh.ignoreSelector.setChecked(false);
            } else {
                vh.ignoreSelector.setState(null);
            }

            vh.ignoredCount.setText("(" +ignoreVideos.size()+")");
            vh.ignoreSelectedCount.setText(""+ignoreSelectedCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both tile types inflate video_grid_item and differ only in holder class and which views
        // they wire; an unknown type falls to default and returns null.
        switch(viewType) {
            case JUNK_HEADER:
                View  v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_header, parent, false);
                return new JunkImageHeader(v);

            case JUNK_RECYCLER_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_item, parent, false);
                return new JunkRecyclerViewHolders(view);

            case INFO_CARD:
                View infoCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_layout, parent, false);
                return new InfoCard(infoCard);

            case IGNORE_HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.ignore_header_video, parent, false);
                return new IgnoreListHeader(header);

            case OTHER_RECYCLER_ITEM:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_item, parent, false);
                return new JunkRecyclerViewHoldersOther(view1);

            default:
                break;
        }
        return null;
    }
}
