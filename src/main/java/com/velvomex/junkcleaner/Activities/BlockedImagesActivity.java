/*
 * Shows the images held in the blocked-images trash as a three-column grid of check boxes and lets
 * the user restore or delete the checked images, or all of them. setData loads the images whose
 * status is the trash constant from AppDBHelper, resets the selection count and builds a fresh
 * adapter. The adapter's tap handler and selectAllImages keep mSelectedCount and the header check
 * box in step with each model's checked flag. The unblock and delete buttons and the two menu
 * items collect trash paths and tags into map, raise one analytics flag and open a confirm dialog.
 * That dialog logs events and hands the paths to UnblockOperationActivity, and a local broadcast
 * with the finished action makes setData reload the grid.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.interme.checkbox.IndeterminateCheckBox;
import com.velvomex.junkcleaner.models.ImageModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockedImagesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Boolean intent extra; when it is true, onCreate stores the notification open time in
     * preferences and logs a notifications analytics event.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    private BlockedImageAdapter mJunkImageAdapter;
    private TextView selectAllText, noOfImages;
    private ProgressBar noImageProgressBar;
    private IndeterminateCheckBox selectAll;
    /**
     * Models loaded by setData; grid position i maps to index i here, and each model's checked
     * flag is its selection state.
     */
    private List<ImageModel> mJunkImageList;
    /**
     * Size of mJunkImageList at the last setData; used as the adapter's item count and as the loop
     * bound in selectAllImages.
     */
    private int mMaxImageCount;
    /**
     * Number of checked models, kept by the tap handler and selectAllImages; compared with 0 and
     * mMaxImageCount to choose the header check box state.
     */
    private int mSelectedCount;
    private LinearLayout mainLayout, footer, emptyBg;
    /**
     * These flags pick which extra analytics events the confirm buttons log. They are set when a
     * dialog is opened and cleared when that dialog is confirmed or cancelled.
     */
    private boolean restoreBtn, restoreAll, deleteBtn, deleteAll;
    /**
     * Maps each trash path picked for the pending dialog to its model's tags; rebuilt before each
     * dialog so the confirm handlers can log one labelled event per image.
     */
    private Map<String, String> map;
    /**
     * Holds the latest analytics event; a new Bundle is made for each event before it is logged.
     */
    private Bundle mGAParams;

    /**
     * Holds one grid cell: the tappable overlay, its check box and the thumbnail.
     */
    private class BlockedImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout selectionView;
        CheckBox checkBox;
        ImageView image;

        BlockedImageViewHolder(View itemView) {
            super(itemView);
            selectionView = itemView.findViewById(R.id.selection_view);
            checkBox = itemView.findViewById(R.id.selected);
            image = itemView.findViewById(R.id.selected_image);
        }
    }

    /**
     * Binds mJunkImageList models to grid cells; it reads the activity's list and counters
     * directly, and setData replaces it whenever a new list is loaded.
     */
    private class BlockedImageAdapter extends
            RecyclerView.Adapter<BlockedImageViewHolder> {

        @Override
        public BlockedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.junk_recomm_grid_item,
                            parent, false);

            BlockedImageViewHolder viewHolder = new BlockedImageViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BlockedImageViewHolder holder,
                                     final int position) {
            // The model is captured as final so the click listener toggles the same object that
            // was bound at this position.
            final ImageModel model = mJunkImageList.get(position);

            // Thumbnails load from the trash copy of the image, not from its original path.
            final Uri uri = Uri.fromFile(new File(model.getTrashPath()));

            final boolean checked = model.isChecked();

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(checked);

            Glide.with(BlockedImagesActivity.this)
                    .load(uri)
                    .into(holder.image);

            // Checked cells are dimmed to 38 percent opacity so the selection stands out over the
            // image.
            holder.image.setAlpha(checked ? 0.38f : 1f);

            holder.selectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each toggle writes the new state to the database at once, keyed by the
                    // original path: unchecking marks the image ignored and checking marks it
                    // junk.
                    if (model.isChecked()) {
                        model.setChecked(false);
                        mSelectedCount--;
                        AppDBHelper.getInstance(BlockedImagesActivity.this).markImageIgnored(model.getPath());
                    } else {
                        mSelectedCount++;
                        model.setChecked(true);
                        AppDBHelper.getInstance(BlockedImagesActivity.this).markImageJunk(model.getPath());
                    }

                    selectAllText.setText(getString(R.string.selected_total, mSelectedCount));
                    // Header state: all selected gives checked, none gives unchecked, anything
                    // between gives the indeterminate null state; for example, 2 of 5 selected
                    // shows null.
                    if (mSelectedCount == mMaxImageCount) {
                        selectAll.setChecked(true);

                    } else if (mSelectedCount == 0) {
                        selectAll.setChecked(false);
                    } else {
                        selectAll.setState(null);
                    }

                    // Rebinding only this cell refreshes its check box and alpha.
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns the count captured by setData rather than the live list size.
            return mMaxImageCount;
        }
    }

    /**
     * Sets every model to the given state, jumps the counter straight to the total or to zero,
     * then redraws all cells; unlike single taps, it writes nothing to the database.
     */
    private void selectAllImages(boolean yes) {
        selectAll.setChecked(yes);

        for (int i = 0; i < mMaxImageCount; i++) {
            mJunkImageList.get(i).setChecked(yes);
        }
        mSelectedCount = yes ? mMaxImageCount : 0;
        selectAllText.setText(getString(R.string.selected_total, mSelectedCount));

        mJunkImageAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the grid when a local broadcast with the finished action arrives; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("blocked.images.operation.finished".equals(intent.getAction())) {
                setData();
            }
        }
    };

    /**
     * Reloads from the database and rebuilds the screen; every reload starts with nothing checked.
     */
    private void setData() {
        // 29 is the database status of blocked images
        mJunkImageList = AppDBHelper.getInstance(this).getImagesWhereStatus(Constants.RT_TRASH_IMAGES);
        mMaxImageCount = mJunkImageList.size();
        mSelectedCount = 0;

        // With no images, the grid and footer are hidden and the empty background is shown; the
        // adapter and header texts are left as they were.
        if(mMaxImageCount == 0){
            mainLayout.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            emptyBg.setVisibility(View.VISIBLE);
            return;
        }
        mainLayout.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        emptyBg.setVisibility(View.GONE);

        // The count was just reset to zero and there is at least one image, so this takes the
        // unchecked branch.
        if (mSelectedCount == mMaxImageCount) {
            selectAll.setChecked(true);
        } else if (mSelectedCount == 0) {
            selectAll.setChecked(false);
        } else {
            selectAll.setState(null);
        }
        selectAllText.setText(getString(R.string.selected_total, mSelectedCount));
        noOfImages.setText(getString(R.string.blocked_photos_count, mMaxImageCount));
        // A new three-column vertical layout manager and a new adapter are attached on each
        // reload.
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(
                BlockedImagesActivity.this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mJunkImageAdapter = new BlockedImageAdapter();
        mRecyclerView.setAdapter(mJunkImageAdapter);
    }

    /**
     * Shows a full-width confirm dialog for deleting the given trash paths; it returns without a
     * dialog when isEmptyCollection reports the list as empty.
     */
    private void showDeleteDialog(final List<String> paths) {

        if (UtilityMethods.isEmptyCollection(paths))
            return;

        final Dialog dialog = new Dialog(this, R.style.Dialog1);
        dialog.setContentView(R.layout.blocked_delete_confirmation_popup);
        TextView message = dialog.findViewById(R.id.message);
        // The message shows how many images will be deleted, for example 4 when four paths are
        // passed.
        message.setText(getString(R.string.delete_image, paths.size()));

        TextView delete = dialog.findViewById(R.id.delete);

        TextView cancel = dialog.findViewById(R.id.cancel);

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The dialog window may be null, so width and height are widened only when it exists.
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;// Change default width of the popup dialog to max
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The flag raised by whichever control opened the dialog picks the extra event;
                // both flags are then cleared so a later dialog does not report the wrong source.
                if (deleteAll) {
                    mGAParams = new Bundle();
                    mGAParams.putString("category", "image_blocker");
                    mGAParams.putString("action", ImagesAnalyticsConstants.Action.DELETE_ALL);
                    new AnalyticsHandler().logGAEvent(mGAParams);
                }

                if (deleteBtn) {
                    mGAParams = new Bundle();
                    mGAParams.putString("category", "image_blocker");
                    mGAParams.putString("action", ImagesAnalyticsConstants.Action.DELETE_BUTTON);
                    new AnalyticsHandler().logGAEvent(mGAParams);
                }
                deleteAll = false;
                deleteBtn = false;

                // Logs one event per image whose tags are present and not "-1", labelled with
                // those tags; for example, three paths with tags "a", "-1" and null log a single
                // event.
                for (final String path: paths) {
                    final String tags = map.get(path);
                    if (tags != null && !"-1".equals(tags)) {
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "image_blocker");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.TOTAL_IMAGES_DELETED);
                        mGAParams.putString("label", tags);
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }
                }

                final Intent intent = new Intent(BlockedImagesActivity.this, UnblockOperationActivity.class);
                intent.putExtra("extra_type", "DELETE_FROM_BLOCKED");
                // The cast holds because every caller in this class builds the list as an
                // ArrayList.
                intent.putStringArrayListExtra("extra_path_list", (ArrayList<String>) paths);
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                deleteAll = false;
                deleteBtn = false;
            }
        });

        // A cancel by back press or outside tap also clears the flags, as the cancel button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                deleteAll = false;
                deleteBtn = false;
            }
        });

        // A failure to show the dialog is caught and printed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as showDeleteDialog, but uses the restore flags and events and passes
     * the GET_BACK_FROM_BLOCKED type to UnblockOperationActivity.
     */
    private void showRestoreDialog(final List<String> paths) {
        if (UtilityMethods.isEmptyCollection(paths)) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.Dialog1);
        dialog.setContentView(R.layout.blocked_unblock_confirmation_popup);
        TextView message = dialog.findViewById(R.id.message);
        message.setText(getString(R.string.unblock_d_images, paths.size()));
        TextView unblock = dialog.findViewById(R.id.unblock);
        TextView cancel = dialog.findViewById(R.id.cancel);

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;// Change default width of the popup dialog to max
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (restoreAll) {
                    mGAParams = new Bundle();
                    mGAParams.putString("category", "image_blocker");
                    mGAParams.putString("action", ImagesAnalyticsConstants.Action.RESTORE_ALL);
                    new AnalyticsHandler().logGAEvent(mGAParams);
                }

                if (restoreBtn) {
                    mGAParams = new Bundle();
                    mGAParams.putString("category", "image_blocker");
                    mGAParams.putString("action", ImagesAnalyticsConstants.Action.UNBLOCK_BUTTON);
                    new AnalyticsHandler().logGAEvent(mGAParams);
                }
                restoreAll = false;
                restoreBtn = false;

                for (final String path: paths) {
                    final String tags = map.get(path);
                    if (tags != null && !"-1".equals(tags)) {
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "image_blocker");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.TOTAL_IMAGES_UNBLOCKED);
                        mGAParams.putString("label", tags);
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }
                }

                final Intent intent = new Intent(BlockedImagesActivity.this, UnblockOperationActivity.class);
                intent.putStringArrayListExtra("extra_path_list",
                        (ArrayList<String>) paths);
                intent.putExtra("extra_type",
                        "GET_BACK_FROM_BLOCKED");
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                restoreAll = false;
                restoreBtn = false;
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                restoreAll = false;
                restoreBtn = false;
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The language context is built first and then wrapped by ViewPump, so inflated views get
        // both the chosen locale and ViewPump's inflation hooks.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    public void onClick(View v) {
        // The unblock and delete buttons gather only checked models; when none are selected they
        // show a toast instead of a dialog.
        switch (v.getId()) {
            case R.id.unblock:
                if (mSelectedCount != 0) {
                    restoreBtn = true;
                    final List<String> paths = new ArrayList<String>();
                    // map is cleared so that tags from an earlier selection are not logged.
                    map.clear();
                    for (final ImageModel model : mJunkImageList) {
                        if (model.isChecked()) {
                            paths.add(model.getTrashPath());
                            map.put(model.getTrashPath(), model.getTags());
                        }
                    }
                    showRestoreDialog(paths);
                    return;
                }
                Toast.makeText(BlockedImagesActivity.this, "Please select some images",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.delete:
                if (mSelectedCount != 0) {
                    deleteBtn = true;
                    final List<String> pathsToDelete = new ArrayList<String>();
                    map.clear();
                    for (final ImageModel model : mJunkImageList) {
                        if (model.isChecked()) {
                            pathsToDelete.add(model.getTrashPath());
                            map.put(model.getTrashPath(), model.getTags());
                        }
                    }
                    showDeleteDialog(pathsToDelete);
                    return;
                }
                Toast.makeText(BlockedImagesActivity.this, "Please select some images",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.select_all_layout:
                // An indeterminate (null) header counts as unchecked, so a partial selection
                // becomes select-all; for example, 2 of 5 gives null and all 5 get checked, while
                // 5 of 5 clears them all.
                final boolean yes = selectAll.getState() != null ? selectAll.getState() : false;
                selectAllImages(!yes);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores when this screen was last opened, in epoch milliseconds.
        PrefManager.getInstance(getApplicationContext())
                .putLong("last_time_block_open",
                        System.currentTimeMillis());

        map = new HashMap<>();

        // API 21 and up draw content behind the status bar through layout flags, 19 and 20 use a
        // translucent status bar instead, and older levels get neither.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean(EXTRA_FROM_NOTIFICATION)) {
            PrefManager.getInstance(BlockedImagesActivity.this)
                    .putLong("key_blocked_noti_time", System.currentTimeMillis());

            Bundle gaParams = new Bundle();
            gaParams.putString("category", "notifications");
            gaParams.putString("action", "image_blocked");
            gaParams.putString("label", "opened");
            new AnalyticsHandler().logGAEvent(gaParams);
        }

        // View lookups must follow setContentView, and setData must follow the lookups because it
        // writes to those views.
        setContentView(R.layout.activity_blocked_images);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mainLayout = findViewById(R.id.main_layout);
        footer = findViewById(R.id.footer);
        emptyBg = findViewById(R.id.empty_bg);
        findViewById(R.id.unblock).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        noImageProgressBar = findViewById(R.id.progressBar1);
        selectAllText = findViewById(R.id.select_all_text);
        selectAll = findViewById(R.id.select_all);
        noOfImages = findViewById(R.id.no_of_images);

        findViewById(R.id.select_all_layout).setOnClickListener(this);

        setData();

        //Register Broadcast
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered after the first load, so only later finished broadcasts
        // trigger a reload.
        intentFilter.addAction("blocked.images.operation.finished");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.logGAScreen("blocked_images");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blocked_images_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu actions take every loaded image regardless of its check state and raise the all
        // flag before opening the dialog.
        if (id == R.id.unblock_all) {
            final List<String> paths = new ArrayList<String>();
            map.clear();

            for (final ImageModel model : mJunkImageList) {
                paths.add(model.getTrashPath());
                map.put(model.getTrashPath(), model.getTags());
            }
            restoreAll = true;
            showRestoreDialog(paths);
            return true;
        }

        if (id == R.id.delete_all) {
            final List<String> paths = new ArrayList<String>();
            map = new HashMap<>();

            map.clear();
            for (final ImageModel model : mJunkImageList) {
                paths.add(model.getTrashPath());
                map.put(model.getTrashPath(), model.getTags());
            }
            deleteAll = true;
            showDeleteDialog(paths);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
