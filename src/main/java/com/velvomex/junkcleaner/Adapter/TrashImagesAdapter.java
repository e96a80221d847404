/*
 * Lists trash images and keeps each model's checked flag in step with the shared selectedPaths
 * list. Tapping a grid cell toggles that one item and refreshes the select-all header. Tapping the
 * header row checks or clears every item through listSelected, whose result reaches handleMessage.
 * The host hears about selection totals and long-press zoom requests only through
 * ItemSelectCallBack.
 */
package com.velvomex.junkcleaner.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.View.GridRecyclerItem;
import com.velvomex.junkcleaner.View.TouchHighlightImageButton;
import com.velvomex.junkcleaner.interme.checkbox.IndeterminateCheckBox;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ImageTrashModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is a static header, row 1 is the select-all header, and row n from 2 up shows junkList
 * item n - 2. Select-all runs a listSelected task's steps on the UI thread and reports back through handleMessage.
 */
public class TrashImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public final int TRASH_HEADER = 0;
    public final int SELECTER_HEADER = 1;
    public final int GRID_ITEM = 2;
    private List<ImageModel> junkList;
    private Context context;
    /**
     * Set by handleMessage after a select-all or clear-all pass.
     */
    private boolean allSelected;
    private int selectedCount = 0;
    private ItemSelectCallBack mCallBack;

    /**
     * The list passed to the constructor is stored and changed in place, so the caller's reference
     * sees every add and remove made here.
     */
    ArrayList<String> selectedPaths;
    /**
     * Built with this adapter as its callback; listSelected dispatches straight into it, so
     * handleMessage runs on the thread that dispatches.
     */
    Handler handler;

    @Override
    public int getItemCount() {
        // two header rows precede the grid items
        return (junkList.size() + 2);
    }

    public TrashImagesAdapter(Context context, List<ImageModel> junkList, int languageCode, ArrayList<String> selectedPaths, ItemSelectCallBack mCallBack) {
        this.junkList = junkList;
        this.context = context;
        this.selectedPaths = selectedPaths;
        this.handler = new Handler(this);
        this.mCallBack = mCallBack;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the two headers; every later position is a grid cell.
        if (position == 0) {
            return TRASH_HEADER;
        }
        if (position == 1) {
            return SELECTER_HEADER;
        }
        return GRID_ITEM;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 is 1 after every item was checked and -1 after all were cleared; it sends 1 or 0 to
        // the callback and then rebinds all rows.
        switch (msg.arg1) {
            case 1:
                allSelected = true;
                mCallBack.totalSelected(1);
                break;
            case -1:
                allSelected = false;
                mCallBack.totalSelected(0);
                break;
        }
        notifyDataSetChanged();
        return false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolders) {
            RecyclerViewHolders imageViewHolders = (RecyclerViewHolders) holder;
            Uri uri = null;
            // Grid position p shows item p - 2. With 5 items, positions 2 to 6 map to items 0 to
            // 4.
            if (position <= junkList.size() + 1) {
                uri = Uri.fromFile(new File(junkList.get(position - 2).getTrashPath()));
                boolean selected = junkList.get(position - 2).isChecked();
                // A checked item hides the normal thumbnail and gradient and loads the picture
                // into the selected view instead. An unchecked item does the reverse.
                if (selected) {
                    imageViewHolders.imageView.setVisibility(View.GONE);
                    imageViewHolders.selection_gradient.setVisibility(View.GONE);
                    imageViewHolders.selected_image.setVisibility(View.VISIBLE);
                    Picasso.get().load(uri).resize(120, 120).centerCrop().error(R.mipmap.ic_launcher).into(imageViewHolders.selected_image);
                } else {
                    imageViewHolders.imageView.setVisibility(View.VISIBLE);
                    imageViewHolders.selection_gradient.setVisibility(View.VISIBLE);
                    imageViewHolders.selected_imageView.setVisibility(View.GONE);
                    Picasso.get().load(uri).resize(120, 120).centerCrop().error(R.mipmap.ic_launcher).into(imageViewHolders.imageView);
                }
                imageViewHolders.checkBox.setChecked(selected);
            }

            Picasso.get().load(uri).resize(120, 120).centerCrop().error(R.mipmap.ic_launcher).into(imageViewHolders.image);

        } else if (holder instanceof JunkImageHeader1) {
            JunkImageHeader1 junkImageHeader = (JunkImageHeader1) holder;
            junkImageHeader.junkCount.setVisibility(View.INVISIBLE);
            // The select-all box is checked when every item is selected, cleared when none is, and
            // set to the null (indeterminate) state in between. With 10 items and 3 selected it is
            // indeterminate. An empty list with nothing selected matches the first branch and
            // shows as checked.
            if (junkList.size() == selectedPaths.size()) {
                junkImageHeader.junkSelector.setChecked(true);
            } else if (selectedPaths.size() == 0) {
                junkImageHeader.junkSelector.setChecked(false);
            } else if (selectedPaths.size() > 0 && selectedPaths.size() < junkList.size()) {
                junkImageHeader.junkSelector.setState(null);
            }
            junkImageHeader.junkSelectedCount.setText(selectedPaths.size() + " ");
            junkImageHeader.junk_image_txtET.setText(context.getString(R.string.str_no_of_images, junkList.size()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class.
        switch (viewType) {
            case TRASH_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trash_header, parent, false);
                return new RecyclerViewHoldersMesage(view);
            case SELECTER_HEADER:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_header_trash, parent, false);
                return new JunkImageHeader1(view1);
            case GRID_ITEM:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
                return new RecyclerViewHolders(v);
        }
        return null;
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public GridRecyclerItem background;
        public CheckBox checkBox;
        public ImageView image, selected_image, selected_imageView;
        public View selection_gradient;
        public TouchHighlightImageButton imageView;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            // image and imageView look up the same view id, as do selected_image and
            // selected_imageView, so each pair names a single view.
            image = itemView.findViewById(R.id.whatsapp_image_grid);

            selected_image = itemView.findViewById(R.id.selected_image);
            checkBox = itemView.findViewById(R.id.selected);
            selected_imageView = itemView.findViewById(R.id.selected_image);
            selection_gradient = itemView.findViewById(R.id.selection_gradient);
            background = itemView.findViewById(R.id.grid_recycleritem);
            imageView = itemView.findViewById(R.id.whatsapp_image_grid);
            background.setOnClickListener(this);
            background.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = getPosition();
            // Flips the item's checked flag and adds or removes its path to match. Row 1 is then
            // refreshed so the header's count and tri-state box follow.
            if (position <= junkList.size() + 1) {
                boolean isChecked = !junkList.get(position - 2).isChecked();
                junkList.get(position - 2).setChecked(isChecked);
                if (isChecked) {
                    selectedPaths.add(junkList.get(position - 2).getTrashPath());
                } else {
                    selectedPaths.remove(junkList.get(position - 2).getTrashPath());
                }
                selectedCount++;
                notifyItemChanged(1);
                notifyItemChanged(position);
            }
            // Reports the size of the shared path list, not selectedCount.
            mCallBack.totalSelected(selectedPaths.size());
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getPosition();
            if (position <= junkList.size() + 1) {
                // The decrement and the later index - 1 together take two off the adapter
                // position, so row 4 opens item 2. Returning true consumes the long press.
                position--;
                mCallBack.zoomImageFromThumb(image, junkList.get(position - 1).getTrashPath());
            }
            return true;
        }
    }

    /**
     * Holder for the static trash header row; it binds no data.
     */
    public class RecyclerViewHoldersMesage extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerViewHoldersMesage(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {

        }


    }

    public class JunkImageHeader1 extends RecyclerView.ViewHolder implements View.OnClickListener {

        public IndeterminateCheckBox junkSelector;
        public TextView junkCount, junk_image_txtET, junkSelectedCount;
        public RelativeLayout junk_header;
        public CardView warning_card;

        public JunkImageHeader1(View itemView) {
            super(itemView);
            junk_image_txtET = itemView.findViewById(R.id.junk_image_txt);
            junkCount = itemView.findViewById(R.id.junk_count);
            junkSelectedCount = itemView.findViewById(R.id.junk_selected_count);
            junk_header = itemView.findViewById(R.id.junk_header);

            junkSelector = itemView.findViewById(R.id.selected);
            warning_card = itemView.findViewById(R.id.warning_card);
            // The warning card in the header layout is always hidden here, and the whole row acts
            // as the select-all control.
            warning_card.setVisibility(View.GONE);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            boolean selected;
            // The null (indeterminate) state counts as not selected. A partly selected list
            // therefore goes to all selected on a tap, and only a fully checked box clears
            // everything.
            selected = junkSelector.getState() != null && junkSelector.isChecked();
            listSelected listSelected = new listSelected(!selected, getPosition(), handler);
            // Runs on the UI thread so the shared selection list and models are never touched concurrently.
            listSelected.onPostExecute(listSelected.doInBackground());
        }
    }

    /**
     * Checks or clears every item. onPostExecute then hands the result to the
     * adapter's handler on the UI thread.
     */
    public class listSelected extends AsyncTask<String, Void, Message> {
        /**
         * selected is the target state to apply to every item, not the box's current state.
         */
        boolean selected;
        Handler handler;
        int position;

        listSelected(boolean isSelected, int pos, Handler handler) {
            this.selected = isSelected;
            this.handler = handler;
            position = pos;
        }

        @Override
        protected Message doInBackground(String... strings) {
            if (selected) {
                // Emptying the list first keeps paths that were selected earlier from being added
                // twice when every path is added below.
                selectedPaths.removeAll(selectedPaths);
                for (ImageTrashModel model : junkList) {
                    selectedPaths.add(model.getTrashPath());
                    model.setChecked(true);
                }
                selectedCount = junkList.size();
            } else {
                for (ImageTrashModel model : junkList) {
                    // ArrayList.remove(Object) drops only the first matching entry per path.
                    selectedPaths.remove(model.getTrashPath());
                    model.setChecked(false);
                }
                selectedCount = 0;
            }

            Message message = new Message();
            // This encoding must match the 1 and -1 cases in handleMessage.
            message.arg1 = selected ? 1 : -1;
            return message;
        }

        @Override
        protected void onPostExecute(Message message) {
            super.onPostExecute(message);
            // dispatchMessage calls handleMessage directly on the current thread instead of
            // queuing the message.
            handler.dispatchMessage(message);
        }
    }

    /**
     * The host receives the current selection total, and for zooming, the tapped thumbnail view
     * together with its file path.
     */
    public interface ItemSelectCallBack {
        void totalSelected(int totalSelecation);

        void zoomImageFromThumb(View image, String path);
    }
}
