/*
 * Shows trashed videos in a RecyclerView as two fixed header rows followed by one grid row per
 * VideoModel, and tracks which of them are selected. Row 0 is a trash notice, row 1 is a tri-state
 * select-all header, and each adapter position p from 2 up shows junkList.get(p - 2). Selection is
 * kept in two places that the code updates together: each model's checked flag and the caller's
 * selectedPaths list of trash paths, which is changed in place. Tapping a row's overlay toggles
 * one entry and refreshes that row and the header. Tapping the header runs listSelected, whose
 * Message goes through messageHandler to handleMessage, which notifies the callback and rebinds
 * every row; tapping a thumbnail opens VideoPreviewActivity.
 */
package com.velvomex.junkcleaner.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Activities.VideoPreviewActivity;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.Utility.imageloader.imageloader.ImageLoader;
import com.velvomex.junkcleaner.interme.checkbox.IndeterminateCheckBox;
import com.velvomex.junkcleaner.models.VideoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements Handler.Callback so the adapter itself receives the select-all result that
 * listSelected sends through messageHandler.
 */
public class TrashVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    /**
     * These final ints are initialised with literals, so they are compile-time constants that
     * onCreateViewHolder can use as switch case labels.
     */
    public final int TRASH_HEADER = 0;
    public final int SELECTER_HEADER = 1;
    public final int GRID_ITEM = 2;
    /**
     * This is the same list object the caller passed in, so every add and remove here is visible
     * to the caller; the header compares its size with junkList.size() to pick its check state.
     */
    ArrayList<String> selectedPaths;
    Handler messageHandler;
    private List<VideoModel> junkList;
    private Context context;
    private boolean allSelected;
    private int selectedCount = 0;
    private ImageLoader mImageLoader;
    private ItemSelectCallBackVideo mCallBack;


    /**
     * new Handler(this) binds to the constructing thread's Looper, so the adapter must be created
     * on a thread that has one, such as the main thread.
     */
    public TrashVideoAdapter(Context context, List<VideoModel> junkList, int current, ArrayList<String> selectedPaths, ItemSelectCallBackVideo mCallBack) {
        this.junkList = junkList;
        this.context = context;
        this.selectedPaths = selectedPaths;
        messageHandler = new Handler(this);
        this.mCallBack = mCallBack;
        mImageLoader = new ImageLoader(context, R.mipmap.ic_launcher);
    }

    /**
     * Inserts the bitmap into the shared MediaStore images collection under the title "Title" and
     * parses the location string that insertImage returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public int getItemCount() {
        // Two header rows come before the videos, so 3 videos give 5 rows at positions 0 to 4.
        return this.junkList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return TRASH_HEADER;
        } else if (position == 1)
            return SELECTER_HEADER;
        else
            return GRID_ITEM;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 is 1 after select-all and -1 after clear-all, as set in listSelected; here the
        // callback receives 1 or 0, not a count.
        if (msg.arg1 == 1) {
            allSelected = true;
            mCallBack.totalSelected(1);
        } else if (msg.arg1 == -1) {
            allSelected = false;
            mCallBack.totalSelected(0);
        }
        // Every row is rebound because the select-all task changed every model's checked flag.
        notifyDataSetChanged();
        // Returning false lets dispatchMessage go on to the Handler's own handleMessage, which
        // messageHandler does not override.
        return false;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Special case for message holder
        if (holder instanceof RecyclerViewHoldersMesage) {
            ((RecyclerViewHoldersMesage) holder).headerText.setText(context.getString(R.string.videos_that_have_been_in_trash_more_than_10_days_will_be_automatically_deleted_and_can_t_be_recovered));
        }
        // Grid item holder
        else if (holder instanceof RecyclerViewHolders) {
            // set the images and texts for grid item view holder
            RecyclerViewHolders holders = (RecyclerViewHolders) holder;
            // Grid rows span positions 2 to junkList.size() + 1; a position past that range hides
            // the gradient and the check box.
            if (position > junkList.size() + 1) {
                holders.selection_gradient.setVisibility(View.GONE);
                holders.checkBox.setVisibility(View.GONE);
            } else {
                holders.checkBox.setVisibility(View.VISIBLE);
                // Subtracting the two header rows maps adapter position to list index, so position
                // 2 is index 0; Glide loads the trashed file itself into the thumbnail view.
                Uri imageUri = Uri.fromFile(new File(junkList.get(position - 2).getTrashPath()));

                Glide.with(context)
                        .load(imageUri)
                        .into(holders.selectedImageView);

                boolean checked = junkList.get(position - 2).isChecked();
                // Both branches set the gradient, the overlay and the alpha because a recycled
                // holder keeps the previous row's state. A checked row ends with the gradient
                // shown, the overlay hidden and the thumbnail at 38% opacity, and an unchecked row
                // reverses all three.
                if (checked) {
                    holders.selection_gradient.setVisibility(View.GONE);
                    Log.e("checked", "" + checked);
                    holders.unselectedImageView.setVisibility(View.GONE);
                    holders.selection_gradient.setVisibility(View.VISIBLE);
                    holders.selectedImageView.setAlpha(0.38f);
                } else {
                    holders.selection_gradient.setVisibility(View.VISIBLE);
                    // for normal selection
                    Log.e("checked", "" + checked);
                    holders.selectedImageView.setAlpha(1.0f);
                    holders.unselectedImageView.setVisibility(View.VISIBLE);
                    holders.selection_gradient.setVisibility(View.GONE);
                }
                holders.checkBox.setChecked(checked);
            }
            // Size
            holders.sizeText.setText(UtilityMethods.getSizeinMBZeroDecimal(junkList.get(position - 2).getFileSize(), false));

            // Durations
            long durationMilli = junkList.get(position - 2).getDuration();
            // Seconds are the remainder after whole minutes, and minutes are not capped at 59:
            // 125000 ms shows "02:05" and 3725000 ms shows "62:05".
            holders.timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(durationMilli),
                    TimeUnit.MILLISECONDS.toSeconds(durationMilli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMilli)))
            );

            // Tags
            List<String> videoTagsList = Arrays.asList(junkList.get(position - 2).getVideoTags().split(","));

            // Visibility is reset first because a recycled holder may still have INVISIBLE from
            // another row.
            holders.tag1Text.setVisibility(View.VISIBLE);
            try {
                // "-1" marks an empty slot. A string with fewer parts throws
                // IndexOutOfBoundsException, which also hides the tag: "HD" alone shows tag1 and
                // hides tag2.
                if (!"-1".equals(videoTagsList.get(0))) {
                    holders.tag1Text.setText(videoTagsList.get(0));
                } else {
                    holders.tag1Text.setVisibility(View.INVISIBLE);
                }
            } catch (IndexOutOfBoundsException e) {
                holders.tag1Text.setVisibility(View.INVISIBLE);
            }
            holders.tag2Text.setVisibility(View.VISIBLE);
            try {
                if (!"-1".equals(videoTagsList.get(1))) {
                    holders.tag2Text.setText(videoTagsList.get(1));
                } else {
                    holders.tag2Text.setVisibility(View.INVISIBLE);
                }
            } catch (IndexOutOfBoundsException e) {
                holders.tag2Text.setVisibility(View.INVISIBLE);
            }
        }
        // Special case for header
        else if (holder instanceof JunkImageHeader1) {
            JunkImageHeader1 junkImageHeader = (JunkImageHeader1) holder;
            junkImageHeader.junkCount.setVisibility(View.INVISIBLE);
            // Tri-state from counts: every video selected checks the box, none unchecks it, and
            // anything between sets the indeterminate null state; with 5 videos and 2 paths the
            // state is null. An empty junkList with no selection matches the first branch and
            // shows checked.
            if (junkList.size() == selectedPaths.size()) {
                junkImageHeader.junkSelector.setChecked(true);
            } else if (selectedPaths.size() == 0) {
                junkImageHeader.junkSelector.setChecked(false);
            } else if (selectedPaths.size() > 0 && selectedPaths.size() < junkList.size()) {
                junkImageHeader.junkSelector.setState(null);
            }
            junkImageHeader.junkSelectedCount.setText(selectedPaths.size() + " ");
            junkImageHeader.junk_image_txtET.setText(context.getString(R.string.str_no_of_videos, junkList.size()));


        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v = null;
        // The view type picks the layout and holder class; getItemViewType only returns these
        // three values, so vh is never left null for its types.
        switch (viewType) {
            case TRASH_HEADER:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trash_header, parent, false);
                vh = new RecyclerViewHoldersMesage(v);
                break;
            case SELECTER_HEADER:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_header_trash, parent, false);
                vh = new JunkImageHeader1(v);
                break;
            case GRID_ITEM:

                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_item, parent, false);
                vh = new RecyclerViewHolders(v);
                break;
        }
        return vh;
    }

    /**
     * totalSelected receives selectedPaths.size() after a row tap, but 1 or 0 after select-all or
     * clear-all.
     */
    public interface ItemSelectCallBackVideo {
        void zoomImageFromThumb(final View mThumbView, String imageResId);

        void totalSelected(int bytes);
    }

    /**
     * Only the thumbnail and the selection overlay get click listeners, and onClick tells the two
     * apart by view id.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private CheckBox checkBox;
        private ImageView unselectedImageView;
        private ImageView selectedImageView;
        private ImageView selection_gradient;
        TextView sizeText;

        TextView timeText;
        TextView tag1Text;
        TextView tag2Text;
        private RelativeLayout selection_view;

        public RecyclerViewHolders(View view) {
            super(view);
            checkBox = view.findViewById(R.id.selected);
            unselectedImageView = view.findViewById(R.id.unselected_image_view);
            selection_gradient = view.findViewById(R.id.selection_gradient);
            selection_view = view.findViewById(R.id.selection_view);
            selectedImageView = view.findViewById(R.id.video_placeholder);

            sizeText = view.findViewById(R.id.video_size);
            timeText = view.findViewById(R.id.video_time);
            tag1Text = view.findViewById(R.id.video_tag_1);
            tag2Text = view.findViewById(R.id.video_tag_2);
            selectedImageView.setOnClickListener(this);
            selection_view.setOnClickListener(this);
        }

        // Logs the call and starts the activity unless the intent is null
        public static void startActivitySafely(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time and offset by 2 for junkList, as in
            // onBindViewHolder.
            int position = getPosition();
            if (view.getId() == R.id.selection_view) {
                // Limits toggling to grid positions that map to a model in junkList.
                if (position <= junkList.size() + 1) {
                    // Flips the model's flag and then adds or removes its trash path to match, so
                    // both selection stores change together.
                    boolean isSelected = !junkList.get(position - 2).isChecked();
                    junkList.get(position - 2).setChecked(isSelected);

                    if (isSelected) {
                        selectedPaths.add(junkList.get(position - 2).getTrashPath());
                    } else {
                        selectedPaths.remove(junkList.get(position - 2).getTrashPath());
                    }
                    selectedCount++;
                    // Row 1 is the header, rebound so its tri-state box and selected count reflect
                    // selectedPaths; the tapped row is rebound to show its new check state.
                    notifyItemChanged(1);
                    notifyItemChanged(position);
                }

                // Sent after every overlay tap, including taps outside the guarded range, with the
                // current number of selected paths.
                mCallBack.totalSelected(selectedPaths.size());

            } else {
                // Any other clicked view is the thumbnail, which opens the preview with this
                // video's trash path under the key "video_path".
                Intent open = new Intent(context, VideoPreviewActivity.class);
                open.putExtra("video_path", junkList.get(position - 2).getTrashPath());
                startActivitySafely(context, open);
            }
        }

        @Override
        public boolean onLongClick(View v) {

            int position = getPosition();

            // Same preview launch as a thumbnail tap, limited to grid positions; returning true
            // consumes the long press either way.
            if (position <= junkList.size() + 1) {
                Intent open = new Intent(context, VideoPreviewActivity.class);
                open.putExtra("video_path", junkList.get(position - 2).getTrashPath());
                startActivitySafely(context, open);
            }
            return true;
        }
    }


    /**
     * Holds the trash notice row, whose text onBindViewHolder sets from a string resource.
     */
    public class RecyclerViewHoldersMesage extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView headerText;

        public RecyclerViewHoldersMesage(View v) {
            super(v);
            headerText = v.findViewById(R.id.trashHeader);


        }

        @Override
        public void onClick(View view) {
        }


    }

    /**
     * The whole header view is the click target, and the warning card is hidden on every header
     * this class creates.
     */
    public class JunkImageHeader1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView junk_image_txtET;
        public TextView junkCount;
        public TextView junkSelectedCount;
        public RelativeLayout junk_header;
        public IndeterminateCheckBox junkSelector;
        public CardView warning_card;

        public JunkImageHeader1(View v) {
            super(v);
            junk_image_txtET = v.findViewById(R.id.junk_image_txt);
            junkCount = v.findViewById(R.id.junk_count);
            junkSelectedCount = v.findViewById(R.id.junk_selected_count);
            junk_header = v.findViewById(R.id.junk_header);
            junkSelector = v.findViewById(R.id.selected);
            warning_card = v.findViewById(R.id.warning_card);
            warning_card.setVisibility(View.GONE);


            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            boolean selectAll = false;
            // A null state means some but not all videos are selected, and it leads to select-all.
            // Otherwise the checked value is inverted, so a fully checked header clears everything
            // and an unchecked one selects everything.
            if (junkSelector.getState() == null) {
                selectAll = true;
            } else {
                selectAll = !junkSelector.isChecked();
            }

            // Runs on the UI thread so the shared selection list and models are never touched
            // concurrently; the UI is refreshed once the result comes back through messageHandler.
            listSelected listSelected = new listSelected(selectAll, getPosition(), messageHandler);
            listSelected.onPostExecute(listSelected.doInBackground());

        }


    }

    /**
     * Applies select-all or clear-all to both the models and selectedPaths, then reports which one
     * happened as a Message.
     */
    public class listSelected extends AsyncTask<String, Void, Message> {
        boolean selectAll;
        Handler resultHandler;
        int position;

        listSelected(boolean flag, int mPosition, Handler mHandler) {
            this.selectAll = flag;
            resultHandler = mHandler;
            this.position = mPosition;
        }


        @Override
        protected Message doInBackground(String... strings) {
            if (selectAll) {
                // removeAll with the list itself empties it, so the refill holds one path per
                // model in junkList order; 4 videos with 1 already selected end with 4 paths.
                selectedPaths.removeAll(selectedPaths);
                for (VideoModel file : junkList) {
                    selectedPaths.add(file.getTrashPath());
                    file.setChecked(true);
                }
                selectedCount = junkList.size();
            } else {
                // Clear-all removes one occurrence of each model's path, so paths that belong to
                // no junkList model stay in selectedPaths.
                for (VideoModel file : junkList) {
                    selectedPaths.remove(file.getTrashPath());
                    file.setChecked(false);
                }
                selectedCount = 0;
            }
            Message msg = new Message();
            // handleMessage reads this encoding: 1 for select-all, -1 for clear-all.
            msg.arg1 = (selectAll) ? 1 : -1;
            return msg;
        }

        @Override
        protected void onPostExecute(Message msg) {
            super.onPostExecute(msg);
            // dispatchMessage runs the adapter's handleMessage at once on the calling thread
            // instead of queuing the message.
            resultHandler.dispatchMessage(msg);
        }
    }

}
