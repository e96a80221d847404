/*
 * Shows junk-image review as one RecyclerView: tag headers, each followed by its image thumbnails,
 * then an info card as the last row, or a placeholder when the list is empty. The item list, the
 * trashImages path list and the tagPositions map (tag to header index) all belong to the caller
 * and are edited in place. Images after the ignored tag's header use their own dimmed layout.
 * Tapping an image toggles it in trashImages, changes its header's selected count and records the
 * choice through AppDBHelper; a header's selector runs listSelected to do the same for a whole
 * section. Results go back to the caller as Messages on junkHandler, and getItemCount must run
 * before getItemViewType or listSelected because it sets junkListSize and imageListSize.
 */
package com.velvomex.junkcleaner.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crash.FirebaseCrash;
import com.squareup.picasso.Picasso;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.View.GridRecyclerItem;
import com.velvomex.junkcleaner.View.TouchHighlightImageButton;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.TagModel;
import com.velvomex.junkcleaner.uninstall.activities.DataTransferInterfaceJunkCount;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is its own Handler.Callback: handler is built with this adapter, so the results that
 * listSelected dispatches arrive in handleMessage.
 */
public class JunkImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>   implements Handler.Callback {

    /**
     * Item count plus one, set on every getItemCount call; listSelected uses imageListSize - 2 as
     * the last valid index of junkItems.
     */
    private int imageListSize;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; every value
     * must stay distinct for the switch to pick the right layout.
     */
    public final int JUNK_HEADER=0,JUNK_RECYCLER_ITEM=1,NO_IMAGE=2,IGNORE_HEADER=4,INFO_CARD=3,OTHER_RECYCLER_ITEM=5;
    /**
     * A Message.what code, not a view type: sent to junkHandler after a single image toggle, with
     * arg1 set to trashImages.size().
     */
    public final int JUNK_SIZE=10;
    /**
     * Mixed list of TagModel headers and ImageModel rows; its indexes must stay aligned with the
     * header positions stored in tagPositions.
     */
    List<Object> junkItems;
    /**
     * Paths marked for deletion; this is the caller's own list object, so every add and remove
     * here is visible to the caller.
     */
    private ArrayList<String> trashImages;
    /**
     * Row count from the latest getItemCount; getItemViewType treats index junkListSize - 1 as the
     * info card.
     */
    private int junkListSize;
     Drawable selectedBackground;
    HashMap<String,Integer> tagPositions;
     private Handler handler;
    /**
     * Index of the first header whose section has images; that header's top margin is hidden when
     * bound.
     */
    private int firstTagHavingImages;
    private JunkImageCallBack mCallBack;
    private Context context;
    private Bundle mGAParams;
     /**
      * Caller's handler; it receives trash counts and the REMEMBER_CHOICE and CONTINUE_SCANNING
      * events.
      */
     private Handler junkHandler;
    public int ignoreSelectedCount;
    public boolean hideOtherJunk=false;

    private DataTransferInterfaceJunkCount dataTransferInterfaceJunkCount;

    /**
     * Message.what sent to junkHandler when an image is deselected and PrefManager says the
     * remember-choice dialog should be shown.
     */
    public static final int REMEMBER_CHOICE = 12;


    /**
     * When true, getItemCount ends the list right after the ignored header; tapping that header
     * flips it.
     */
    public boolean hideIgnoredJunk=false;
    /**
     * Read only when an IgnoreListHeader is created, to decide whether its continue-scanning row
     * starts hidden.
     */
    public boolean hideContinueScanningLayout=true;

    /**
     * Message.what sent to junkHandler when the continue-scanning box is tapped.
     */
    public static final int CONTINUE_SCANNING = 11;


    /**
     * Keeps the caller's list, trash paths and tag map by reference. junkHandler is used by clicks
     * and by handleMessage, so it must be set before the list is shown.
     */
    public JunkImageAdapter(Context context, List<Object> junk, ArrayList<String> trashImages, HashMap<String,Integer> tagPositions, int firstTagHavingImages, Handler junkHandler, @NonNull JunkImageCallBack mCallBack, DataTransferInterfaceJunkCount dataTransferInterfaceJunkCount) {

        this.junkItems =  junk;
        this.context = context;
        junkListSize=junk.size();
        this.trashImages = trashImages;
        this.junkHandler = junkHandler;
        selectedBackground  = context.getResources().getDrawable(R.drawable.junk_image_background_selected_drawable);
        handler = new Handler(this);
        this.firstTagHavingImages = firstTagHavingImages;
        this.mCallBack = mCallBack;
        this.tagPositions = tagPositions;
        hideOtherJunk = false;
        this.dataTransferInterfaceJunkCount = dataTransferInterfaceJunkCount;


    }

    /**
     * Sends count as arg1 with what left at 0, unlike the JUNK_SIZE messages that image clicks
     * send.
     */
    void sendTrashCount(int count){
        Message msg = new Message();
        msg.arg1 = count;
        junkHandler.sendMessage(msg);
    }

    /**
     * Returns the item count plus one row for the info card. For an empty list it returns 2 but
     * leaves junkListSize at 1, so position 0 is the info card and position 1 is the placeholder.
     * With hideIgnoredJunk the count is the ignored header's index + 2: a header at 6 gives 8
     * rows, 0–6 plus the info card at 7. That branch unboxes the ignored tag's entry, so
     * tagPositions must contain it.
     */
    @Override
    public int getItemCount() {

        junkListSize = junkItems.size() + 1;
        // imageListSize stays items + 1 even when the ignored section is hidden, so listSelected's
        // walk covers the whole list.
        imageListSize = junkListSize;
        if (junkListSize==1) {
            {
                return 2;
            }
        }
        else if(hideIgnoredJunk)
        {
            junkListSize=tagPositions.get(Constants.IGNORED_TAG)+1;
            junkListSize++;

        }

        return junkListSize;
    }

    /**
     * Call this after sections change so the top-margin rule in onBindViewHolder follows the new
     * first non-empty header.
     */
    public void resetFirstTagHavingImages(int firstTagHavingImages){
        this.firstTagHavingImages = firstTagHavingImages;
    }

    /**
     * Relies on junkListSize from the latest getItemCount. The checks run in order: info card,
     * then positions past the list end, then images after the ignored header
     * (OTHER_RECYCLER_ITEM), then the ignored header itself (IGNORE_HEADER), then any other header
     * (JUNK_HEADER).
     */
    @Override
    public int getItemViewType(int position) {

        if(position==junkListSize -1)
        {
                return INFO_CARD;
        }

        // Only the empty list reaches this: size 0, count 2, so position 1 is past the end and
        // gets the placeholder.
        if(position >= junkItems.size())
        {
                return NO_IMAGE;
        }

        if(junkItems.get(position) instanceof ImageModel ) {

            if(tagPositions.containsKey(Constants.IGNORED_TAG) && position>tagPositions.get(Constants.IGNORED_TAG)){
                return OTHER_RECYCLER_ITEM;
            }

            return JUNK_RECYCLER_ITEM;   // image item
        }
        else if (junkItems.get(position) instanceof TagModel) {

            // The looked-up value is not used; if the lookup throws, the map's contents are sent
            // to crash reporting and the type is still decided below.
            try {
                tagPositions.get(Constants.IGNORED_TAG);
            }catch (Exception e){
                FirebaseCrash.report(new Exception("" + tagPositions.toString()));
            }

            if (tagPositions.containsKey(Constants.IGNORED_TAG) && position == tagPositions.get(Constants.IGNORED_TAG)) {
                return IGNORE_HEADER;
            } else {
                return JUNK_HEADER;  // tag header
            }
        }
        return NO_IMAGE;  //layout for no image;
    }

    /**
     * Runs synchronously when listSelected dispatches its result on the main thread. It sends the
     * new trash size to the caller and rebinds every row, so headers and thumbnails show the new
     * checks. The arg1 and arg2 that listSelected sets are not read.
     */
    @Override
    public boolean handleMessage(Message msg) {
        sendTrashCount(trashImages.size());
        notifyDataSetChanged();
        return false;
    }

    /**
     * Chooses the binding by holder class. The JunkRecyclerViewHolders test is a separate if,
     * followed by an if/else-if chain for the other holders. InfoCard and NoImage need no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int final_position){     // Setting image path and grid size of image

        if(holder instanceof JunkRecyclerViewHolders){    // Image Binding

        JunkRecyclerViewHolders junkRecyclerViewHolders = (JunkRecyclerViewHolders) holder;
        final ImageModel imageModel  = (ImageModel) junkItems.get(final_position);
        Uri imageUri = Uri.fromFile(new File(imageModel.getPath()));
        // Selection decides which ImageView is visible. Picasso loads only into the visible one,
        // center-cropped to 120x120, and shows the launcher icon if the load fails.
        boolean isSelected = imageModel.isChecked();
            junkRecyclerViewHolders.checkBox.setVisibility(View.VISIBLE);
           if(isSelected){
               junkRecyclerViewHolders.imageView.setVisibility(View.GONE);
               junkRecyclerViewHolders.selection_gradient.setVisibility(View.GONE);
               junkRecyclerViewHolders.selected_imageView.setVisibility(View.VISIBLE);
               Picasso.get().load(imageUri).resize(120, 120).centerCrop().error(R.mipmap.ic_launcher).into(junkRecyclerViewHolders.selected_imageView);
           }
           else
           {
               junkRecyclerViewHolders.imageView.setVisibility(View.VISIBLE);
               junkRecyclerViewHolders.selection_gradient.setVisibility(View.VISIBLE);
               junkRecyclerViewHolders.selected_imageView.setVisibility(View.GONE);
               Picasso.get().load(imageUri).resize(120, 120).centerCrop().error(R.mipmap.ic_launcher).into(junkRecyclerViewHolders.imageView);
           }


             // The checkbox is set on every bind, so a recycled holder does not keep the previous
             // row's state.
             junkRecyclerViewHolders.checkBox.setChecked(isSelected );


        }


        // Same binding for images in the ignored section, plus blur_view, which dims only
        // unselected thumbnails.
        if(holder instanceof OtherRecyclerViewHolders){    // Image Binding

            OtherRecyclerViewHolders otherRecyclerViewHolders = (OtherRecyclerViewHolders) holder;
            final ImageModel imageModel  = (ImageModel) junkItems.get(final_position);
            Uri imageUri = Uri.fromFile(new File(imageModel.getPath()));
            boolean isSelected = imageModel.isChecked();

            otherRecyclerViewHolders.checkBox.setVisibility(View.VISIBLE);
            if(isSelected)
            {
                otherRecyclerViewHolders.imageView.setVisibility(View.GONE);
                otherRecyclerViewHolders.selection_gradient.setVisibility(View.GONE);
                otherRecyclerViewHolders.selected_imageView.setVisibility(View.VISIBLE);
                otherRecyclerViewHolders.blur_view.setVisibility(View.GONE);
                Picasso.get().load(imageUri).resize(120, 120).centerCrop().error(R.mipmap.ic_launcher).into(otherRecyclerViewHolders.selected_imageView);
            }
            else
            {
                otherRecyclerViewHolders.blur_view.setVisibility(View.VISIBLE);
                otherRecyclerViewHolders.imageView.setVisibility(View.VISIBLE);
                otherRecyclerViewHolders.selection_gradient.setVisibility(View.VISIBLE);
                otherRecyclerViewHolders.selected_imageView.setVisibility(View.GONE);
                Picasso.get().load(imageUri).resize(120, 120).centerCrop().error(R.mipmap.ic_launcher).into(otherRecyclerViewHolders.imageView);
            }


            otherRecyclerViewHolders.checkBox.setChecked(isSelected );


        }

        else if(holder instanceof JunkImageHeader ){   //  Heading layout

            JunkImageHeader junkHeader = (JunkImageHeader) holder;
            TagModel tagModel = (TagModel) junkItems.get(final_position);

            String title = tagModel.getTag();
            // Upper-cases the first character, so the tag must not be empty; a tag "abc" shows as
            // "Abc".
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
            junkHeader.junk_image_txt.setText(title);

            Log.e("firstTagHavingImages1", firstTagHavingImages+"");
            // An empty section shows neither its header nor its margin; only the row at position 0
            // keeps the trash warning.
            if(tagModel.getCount() == 0) {

                junkHeader.upperMargin.setVisibility(View.GONE);
                junkHeader.headerLayout.setVisibility(View.GONE);

                if(final_position != 0) {
                    junkHeader.trashHeaderWarning.setVisibility(View.GONE);
                }else{
                    junkHeader.trashHeaderWarning.setVisibility(View.VISIBLE);
                }

            }else{

                junkHeader.headerLayout.setVisibility(View.VISIBLE);

                // The first section with images sits flush at the top; every later non-empty
                // section gets a gap above it.
                if(final_position == firstTagHavingImages) {
                    junkHeader.upperMargin.setVisibility(View.GONE);
                }else{
                    junkHeader.upperMargin.setVisibility(View.VISIBLE);
                }

                if(final_position != 0) {
                    junkHeader.trashHeaderWarning.setVisibility(View.GONE);
                }else{
                    junkHeader.trashHeaderWarning.setVisibility(View.VISIBLE);
                }

            }

            junkHeader.junkSelectedCount.setText("" + tagModel.getSelectedCount());
            junkHeader.junkCount.setText("("+tagModel.getCount()+")");

            // The select-all box is checked only when every image in the section is selected: 3 of
            // 3 checks it, 2 of 3 does not.
            if(tagModel.getCount() == tagModel.getSelectedCount()){
                junkHeader.junkSelector.setChecked(true);
            }else{
                junkHeader.junkSelector.setChecked(false);
            }

        }

        else if(holder instanceof IgnoreListHeader ){   //  Heading layout

            IgnoreListHeader ignoreHeader = (IgnoreListHeader) holder;
            TagModel tagModel = (TagModel) junkItems.get(final_position);

            {

                // The ignored header is hidden entirely when its section has no images.
                if (tagModel.getCount() == 0) {
                    ignoreHeader.headerLayout.setVisibility(View.GONE);
                }
                else
                {
                    ignoreHeader.headerLayout.setVisibility(View.VISIBLE);
                    ignoreHeader.ignoreSelectedCount.setText("" + tagModel.getSelectedCount());
                    ignoreHeader.ignoredCount.setText("(" + tagModel.getCount() + ")");

                    if (tagModel.getCount () == tagModel.getSelectedCount ())
                        ignoreHeader.ignoreSelector.setChecked(true);
                    else
                        ignoreHeader.ignoreSelector.setChecked(false);

                    // The chevron is rotated 180 while the ignored section is expanded and 0 while
                    // hideIgnoredJunk cuts it off.
                    ignoreHeader.down.setRotation (!hideIgnoredJunk? 180 : 0);

                }


            }
        }

    }

    /**
     * Inflates the layout for each type from getItemViewType. All six types that method returns
     * are handled, so the final null is never reached for those values.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType){

            case JUNK_HEADER :

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_header, parent, false);
                return new JunkImageHeader(view);
            case NO_IMAGE :

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_image_layout, parent, false);
                RelativeLayout compressionLayout;
                compressionLayout = view.findViewById(R.id.compression_layout);
                compressionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse("market://details?id=" + "com.velleto");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Log.e("ERROR", "play store redirection failed ");
                        }
                    }
                });
                return new NoImage(view);
            case JUNK_RECYCLER_ITEM :

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
                return new JunkRecyclerViewHolders(view);
            case OTHER_RECYCLER_ITEM :

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ignored_junk_grid_item, parent, false);
                return new OtherRecyclerViewHolders(view);
            case IGNORE_HEADER : {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ignore_header, parent, false);
                return new IgnoreListHeader(view);
            }

            case INFO_CARD : {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_layout, parent, false);
                return new InfoCard(view);
            }

        }

        return null;
    }

    /**
     * Holder for the static info layout in the last row; nothing is bound to it.
     */
    public class InfoCard extends RecyclerView.ViewHolder{

        public InfoCard(View itemView) {
            super(itemView);
        }

    }

    /**
     * Header for the ignored section. One click handler serves the whole row, the
     * continue-scanning box and the select-all area, and tells them apart by view id.
     */
    public class IgnoreListHeader extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView ignoredCount, ignoreSelectedCount;
        public ImageView down;
        public LinearLayout continueScanning;
        public RelativeLayout continue_scanning;
        public View blankView;
        public RelativeLayout headerLayout;
        public CheckBox ignoreSelector;
        public View selector;

        public void onClick(View view){
            switch(view.getId()){
                // Hides the box at once and sets the flag so headers created later start hidden,
                // then asks the caller to continue scanning.
                case R.id.continue_scanning_box:
                    continue_scanning.setVisibility(View.GONE);
                    hideContinueScanningLayout = true;
                    Message message = new Message();
                    message.what = CONTINUE_SCANNING;
                    junkHandler.sendMessage(message);
                    break;
                // Flipping hideIgnoredJunk changes getItemCount, so notifyDataSetChanged adds or
                // drops every row after this header.
                case R.id.ignore_header:
                    hideIgnoredJunk = !hideIgnoredJunk;
                    notifyDataSetChanged();
                    break;
                // Passes the inverse of the checkbox state, so an unchecked box selects the whole
                // section and a checked one clears it. The checkbox is updated later, when
                // handleMessage rebinds.
                case R.id.selector:
                    int pos = getPosition();
                    boolean check = !ignoreSelector.isChecked();
                    new listSelected(check,pos,handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
            }
        }

        public IgnoreListHeader(View itemView){
            super(itemView);
            ignoredCount = itemView.findViewById(R.id.ignored_count);
            ignoreSelectedCount = itemView.findViewById(R.id.ignored_selected_count);
            ignoreSelector = itemView.findViewById(R.id.selected);
            selector = itemView.findViewById(R.id.selector);
            down = itemView.findViewById(R.id.chevron_down);
            blankView = itemView.findViewById(R.id.blank_view);
            continueScanning = itemView.findViewById(R.id.continue_scanning_box);
            continue_scanning = itemView.findViewById(R.id.continue_scanning);
            headerLayout = itemView.findViewById(R.id.header_layout);
            itemView.setOnClickListener(this);
            continueScanning.setOnClickListener(this);
            selector.setOnClickListener(this);
            // The flag is read only here, at creation; already created headers change only through
            // the click above.
            if (hideContinueScanningLayout){
                continue_scanning.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holder for the empty-list placeholder. Its own click listener does nothing; the compression
     * row's listener is attached in onCreateViewHolder.
     */
    public class NoImage extends RecyclerView.ViewHolder implements View.OnClickListener{

        public void onClick(View v){

        }

        public NoImage(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this );
        }

    }

    /**
     * Selects or clears every image under one tag header on the main thread, in onPostExecute,
     * then reports back through resultHandler.
     */
    public class listSelected extends AsyncTask<String, Void, Message>{

        Handler resultHandler;
        boolean markAsSelected;
        /**
         * Index in junkItems of the header where the walk starts.
         */
        int tagPosition;
        int currentPosition;
        /**
         * Paths changed by the walk; the database thread reads this list after the walk ends.
         */
        List<String> affectedPaths;

        /**
         * currentPosition is set only inside markTagImages.
         */
        listSelected(boolean markAsSelected, int pos, Handler handler){
            this.markAsSelected = markAsSelected;
            this.resultHandler = handler;
            this.tagPosition = pos;
        }

        /**
         * The walk runs on the main thread from onPostExecute and edits the TagModel, the
         * ImageModels and trashImages directly. The UI is refreshed only in onPostExecute.
         */
        @Override
        protected Message doInBackground(String... strings) {
            return null;
        }

        /**
         * Walks forward from the row below the header and updates each ImageModel until it meets
         * the next TagModel or the last index. The stop test currentPosition + 1 > imageListSize -
         * 2 means the last index was reached: with 10 items, imageListSize is 11, so the walk ends
         * after index 9. The database write then runs on a new thread with the collected paths.
         */
        private Message markTagImages() {

            affectedPaths = new ArrayList<>();

            try {
                Thread thread;

                if(markAsSelected){
                    TagModel tagModel = (TagModel) junkItems.get(tagPosition);
                    tagModel.setChecked(true);
                    tagModel.setSelectedCount(tagModel.getCount());

                    // The cast above has already succeeded, so this holds and the walk starts one
                    // row below the header.
                    if(junkItems.get(tagPosition) instanceof TagModel){
                        currentPosition = tagPosition+1;
                    }

                    while (true){
                        if(junkItems.get(currentPosition) instanceof ImageModel) {
                            ImageModel imageModel = (ImageModel) junkItems.get( currentPosition);
                            imageModel.setChecked(true);
                            // Removing before adding keeps an already selected path from being
                            // added a second time by this walk.
                            trashImages.remove(imageModel.getPath());
                            affectedPaths.add(imageModel.getPath());

                            trashImages.add(imageModel.getPath());
                            if(  ( currentPosition+1 ) > imageListSize-2) {
                                break;
                            }


                        }else{
                            break;
                        }

                        currentPosition++;
                    }
                        // Saves the whole section as junk off the main thread; the thread is
                        // started after the if/else.
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppDBHelper.getInstance(context).markImagesJunk(affectedPaths);
                            }
                        });
                    }
                else {
                    TagModel tagModel = (TagModel) junkItems.get(tagPosition);
                    tagModel.setChecked(false);
                    tagModel.setSelectedCount(0);

                    if (junkItems.get(tagPosition) instanceof TagModel) {
                        currentPosition = tagPosition + 1;
                    }

                    while (true) {
                        if (junkItems.get(currentPosition) instanceof ImageModel) {
                            ImageModel imageModel = (ImageModel) junkItems.get(currentPosition);
                            imageModel.setChecked(false);
                            // When clearing, paths are only removed, so cleared images leave
                            // trashImages.
                            trashImages.remove(imageModel.getPath());
                            affectedPaths.add(imageModel.getPath());

                            if(  ( currentPosition+1 ) > imageListSize-2) {
                                break;
                            }

                        } else {
                            break;
                        }

                        currentPosition++;
                    }

                    // Saves the whole section as ignored off the main thread.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppDBHelper.getInstance(context).markImagesIgnored(affectedPaths);
                        }
                    });
                }

                thread.start();


            }catch (Exception e){
                // Any failure, for example a header at the last index where get(tagPosition + 1)
                // runs past the end, skips the database thread, but a result is still returned and
                // the UI still refreshes.
                e.printStackTrace();
            }

            Message message = new Message();
            // arg1 is 1 for select and -1 for clear; arg2 is the header index.
            message.arg1 = markAsSelected? 1 : -1;
            message.arg2 = tagPosition;
            return message;
        }

        /**
         * Runs on the main thread; the argument from doInBackground is null and ignored.
         * dispatchMessage calls handleMessage directly instead of queueing.
         */
        @Override
        protected void onPostExecute(Message message) {
            super.onPostExecute(message);
            resultHandler.dispatchMessage(markTagImages());
        }
    }

    /**
     * Section header for one tag; only the selector area is clickable.
     */
    public class JunkImageHeader extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView junkCount;
        public TextView junk_image_txt;
        public TextView junkSelectedCount;
        public TextView toBeScannedCount;
        public CheckBox junkSelector;
        public View selector;
        public View separator;
        public CardView warning_card;
        public LinearLayout header_visible;
        public LinearLayout upperMargin;
        public LinearLayout trashHeaderWarning;
        public RelativeLayout headerLayout;
        boolean initialUnchecked;

        @Override
        public void onClick(View v) {

            // The inverse of the current checkbox state picks select-all or clear-all for this
            // section.
            int pos = getPosition();
            boolean check = !junkSelector.isChecked();
            new listSelected(check, pos, handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        public JunkImageHeader(View itemView) {
            super(itemView);
            junkCount = itemView.findViewById(R.id.junk_count);
            junk_image_txt = itemView.findViewById(R.id.junk_image_txt);
            junkSelectedCount = itemView.findViewById(R.id.junk_selected_count);
            junkSelector = itemView.findViewById(R.id.selected);
            selector = itemView.findViewById(R.id.selector);
            separator = itemView.findViewById(R.id.separator);
            warning_card = itemView.findViewById(R.id.warning_card);
            toBeScannedCount = itemView.findViewById(R.id.to_be_scanned_number);
            header_visible = itemView.findViewById(R.id.header_visible);
            upperMargin = itemView.findViewById(R.id.upper_margin);
            trashHeaderWarning = itemView.findViewById(R.id.trash_header_warning);
            headerLayout = itemView.findViewById(R.id.header_layout);

            selector.setOnClickListener(this);
            // Records whether the freshly inflated checkbox starts unchecked.
            initialUnchecked = true;
            if(junkSelector.isChecked()){
                initialUnchecked = false;
            }

        }


    }

    /**
     * Thumbnail for an ordinary junk image: a tap toggles its selection and a long press asks the
     * host for a zoomed preview.
     */
    public class JunkRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        public TouchHighlightImageButton imageView;
        public ImageView selected_imageView;
        public View selection_gradient;
        public CheckBox checkBox;
        public GridRecyclerItem background;

        /**
         * Toggles one image and keeps three things in step: trashImages, its header's
         * selectedCount (found through tagPositions by the image's tag) and the database. A header
         * showing 2 selected goes to 3 on a check. Only this row and its header are rebound, then
         * the caller gets JUNK_SIZE with the new trash size.
         */
        @Override
        public void onClick(View v) {
            ImageModel imageModel;

            int pos = getPosition();

            try {

                imageModel = (ImageModel) junkItems.get(pos);
                boolean isChecked = !imageModel.isChecked();
                imageModel.setChecked(isChecked);

                int positionOfHeader = -1;

                if (isChecked) {
                    trashImages.add(imageModel.getPath());
                    positionOfHeader = tagPositions.get(imageModel.getTags());
                    TagModel tagModel = (TagModel) junkItems.get(positionOfHeader);
                    tagModel.setSelectedCount(tagModel.getSelectedCount() + 1);

                    imageModel.getFileSize();
                    AppDBHelper.getInstance(context).markImageJunk(imageModel.getPath());

                } else {

                    // On a deselect the caller may be asked to show the remember-choice dialog;
                    // the toggle continues either way.
                    if(PrefManager.getInstance(context).showRememberChoiceDialog()){
                                Message msg = new Message();
                                msg.what = REMEMBER_CHOICE;
                                junkHandler.sendMessage(msg);
                    }

                    imageModel.getFileSize();

                    trashImages.remove(imageModel.getPath());
                    positionOfHeader = tagPositions.get(imageModel.getTags());

                    TagModel tagModel = (TagModel) junkItems.get(positionOfHeader);
                    tagModel.setSelectedCount(tagModel.getSelectedCount()-1);

                    AppDBHelper.getInstance(context).markImageIgnored(imageModel.getPath());

                }


                notifyItemChanged(pos);
                notifyItemChanged(positionOfHeader);

                Message message = new Message();
                message.what = JUNK_SIZE;
                message.arg1 = trashImages.size();
                junkHandler.sendMessage(message);

            }catch (Exception e){
                // A failure here is only logged; the rebind and the count message are skipped.
                Log.e("Item", "Recycler dummy item click");
            }



        }

        /**
         * Returns true to consume the long press, so no tap follows it. Errors from the host's
         * zoom are printed, not rethrown.
         */
        @Override
        public boolean onLongClick(View view) {

            ImageModel imageModel;
            int pos = getPosition();
            imageModel = (ImageModel) junkItems.get(pos);

            try {
                mCallBack.zoomImageFromThumb(imageView, imageModel.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        public JunkRecyclerViewHolders(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.whatsapp_image_grid);
            checkBox = itemView.findViewById(R.id.selected);
            background = itemView.findViewById(R.id.grid_recycleritem);
            selected_imageView = itemView.findViewById(R.id.selected_image);
            selection_gradient = itemView.findViewById(R.id.selection_gradient);

            background.setOnClickListener(this);
            background.setOnLongClickListener(this);

        }
    }


    /**
     * Thumbnail for an image in the ignored section. The toggle matches JunkRecyclerViewHolders,
     * but there is no remember-choice prompt and no exception guard, and a long press only logs.
     */
    public class OtherRecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TouchHighlightImageButton imageView;
        public ImageView selected_imageView;
        public View blur_view;
        public View selection_gradient;
        public CheckBox checkBox;
        public GridRecyclerItem background;

        @Override
        public void onClick(View v) {
            ImageModel imageModel;

            int pos = getPosition();
            imageModel = (ImageModel) junkItems.get(pos);
            boolean isChecked = !imageModel.isChecked ();
            imageModel.setChecked(isChecked);

            int positionOfHeader = -1;

            if (isChecked) {
                trashImages.add(imageModel.getPath());
                positionOfHeader = tagPositions.get(imageModel.getTags());
                TagModel tagModel = (TagModel) junkItems.get(positionOfHeader);
                tagModel.setSelectedCount(tagModel.getSelectedCount() + 1);

                imageModel.getFileSize();
                AppDBHelper.getInstance(context).markImageJunk(imageModel.getPath());

            } else {

                trashImages.remove(imageModel.getPath());
                positionOfHeader = tagPositions.get(imageModel.getTags());

                TagModel tagModel = (TagModel) junkItems.get(positionOfHeader);
                tagModel.setSelectedCount(tagModel.getSelectedCount() - 1);

                AppDBHelper.getInstance(context).markImageIgnored(imageModel.getPath());

            }


            // Both the header and the image row are rebound, so the header count and the
            // thumbnail's selected look stay in step.
            notifyItemChanged(positionOfHeader);
            notifyItemChanged(pos);

            Message message = new Message();
            message.what = JUNK_SIZE;
            message.arg1 = trashImages.size();
            junkHandler.sendMessage(message);

        }

        /**
         * Consumes the long press without opening a preview.
         */
        @Override
        public boolean onLongClick(View view) {
            Log.d("wqe", "onLongClick: ");
            getPosition();


            return true;
        }

        public OtherRecyclerViewHolders(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.whatsapp_image_grid);
            selection_gradient = itemView.findViewById(R.id.selection_gradient);
            checkBox = itemView.findViewById(R.id.selected);
            background = itemView.findViewById(R.id.grid_recycleritem);
            selected_imageView = itemView.findViewById(R.id.selected_image);
            blur_view = itemView.findViewById(R.id.blur_view);

            background.setOnClickListener(this);
            background.setOnLongClickListener(this);

        }
    }

    /**
     * Implemented by the host to show a zoomed preview built from the tapped thumbnail view and
     * the image at imagePath.
     */
    public interface JunkImageCallBack{
        void zoomImageFromThumb(View view, String imagePath);
    }

}
