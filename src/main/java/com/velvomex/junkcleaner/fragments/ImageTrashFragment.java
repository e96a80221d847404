/*
 * Shows the images the database marks as trashed in a three-column grid and lets the user restore
 * or permanently delete the selected ones, or empty the whole trash. setUpRecycler reloads the
 * rows and builds an adapter that shares the selection list and the host callback. An
 * "ELEMENT_CHANGED" local broadcast triggers that reload. The delete and restore dialogs log an
 * analytics event and pass the chosen paths to separate activities that do the work. The host
 * activity must implement the callback, and the receiver lives from onCreate until onDetach.
 */
package com.velvomex.junkcleaner.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Activities.DeletingTrashActivity;
import com.velvomex.junkcleaner.Activities.RestoringTrashActivity;
import com.velvomex.junkcleaner.Adapter.TrashImagesAdapter;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ImageTrashModel;

import java.util.ArrayList;
import java.util.List;

public class ImageTrashFragment extends BaseTrashFragment {

    /**
     * Host activity set in onAttach and cleared in onDetach; setUpRecycler calls it without a null
     * check, so a reload after detach would fail.
     */
    private ImageTrashFragmentCallback mListener;

    private View mView;
    /**
     * Backing list handed to the adapter by reference, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<ImageModel> mTrashImages = new ArrayList<>();
    private TrashImagesAdapter myRecyclerViewAdapter;
    /**
     * Paths selected in the grid; the adapter receives this same list, so the public delete and
     * restore actions read the adapter's current selection from it.
     */
    private ArrayList<String> mSelectedImages;
    private Context mContext;

    private Bundle mGAParams;

    public ImageTrashFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the grid from the database on first view creation and on each refresh broadcast,
     * discarding any previous selection.
     */
    private void setUpRecycler(View view) {

        RecyclerView myRecyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);

        // A fresh list is created, so selections made before a refresh are dropped;
        // totalSelected(0) at the end tells the host.
        mSelectedImages = new ArrayList<>();
        mTrashImages.clear();
        // Status 3 marks images that are in the trash
        mTrashImages.addAll(AppDBHelper.getInstance(mContext).getImagesWhereStatus(Constants.TRASH));

        if (!mTrashImages.isEmpty()) {

            myRecyclerView.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.empty_junk_bg).setVisibility(View.GONE);

            // Span count 3 must match the layout manager's column count, or the span lookup below
            // would not fill rows correctly.
            myRecyclerView.setAdapter(myRecyclerViewAdapter = new TrashImagesAdapter(mContext, mTrashImages, 3, mSelectedImages, mListener));
            myRecyclerView.setLayoutManager(mLayoutManager);

            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // View types 0 and 1 span the full row
                    switch (myRecyclerViewAdapter.getItemViewType(position)) {
                        case 0:
                        case 1:
                            // Returning the full span count of 3 makes the item take a whole row;
                            // other items take one of the three columns.
                            return 3;
                        default:
                            return 1;
                    }
                }
            });

        } else {

            myRecyclerView.setVisibility(View.INVISIBLE);
            LinearLayout emptyBg = mView.findViewById(R.id.empty_junk_bg);
            emptyBg.setVisibility(View.VISIBLE);
            // Lets the host adjust its buttons when there is nothing in the trash.
            mListener.setButtonVisibility();
        }

        mListener.totalSelected(0);
    }


    /**
     * Returns without a dialog for a null or empty list, so delete with nothing selected is a
     * no-op.
     */
    private void showDeleteDialog(List<String> urlsToDelete) {

        if (UtilityMethods.isEmptyCollection(urlsToDelete))
            return;

        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);
        dialog.setContentView(R.layout.image_trash_delete_popup);

        TextView messageTv = dialog.findViewById(R.id.message);
        // The message is formatted with the item count, e.g. 4 selected paths fill the string's
        // placeholder with 4.
        messageTv.setText(getString(R.string.delete_image, urlsToDelete.size()));

        TextView delete = dialog.findViewById(R.id.delete);
        TextView cancel = dialog.findViewById(R.id.cancel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Copying the existing attributes first keeps the dialog style's other window settings
            // while widening it to full width.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGAParams = new Bundle();
                mGAParams.putString("category", "wa_trash");
                mGAParams.putString("action", "delete");
                mGAParams.putLong("value", urlsToDelete.size());
                new AnalyticsHandler().logGAEvent(mGAParams);

                dialog.dismiss();
                Intent deletingIntent = new Intent(mContext, DeletingTrashActivity.class);
                deletingIntent.putExtra("extra_type", "type_image");
                // Both callers in this file pass an ArrayList, which the cast relies on.
                deletingIntent.putStringArrayListExtra("extra_path_list", (ArrayList<String>) urlsToDelete);
                startActivity(deletingIntent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // If show throws, the stack trace is printed and no dialog appears.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showDeleteDialog, but the confirmed paths go to the restoring activity and the
     * deleted-count preference is lowered first.
     */
    private void showRestoreDialog(List<String> urlsToDelete) {

        if (UtilityMethods.isEmptyCollection(urlsToDelete))
            return;

        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);
        dialog.setContentView(R.layout.image_trash_restore_popup);

        TextView messageTv = dialog.findViewById(R.id.message);
        messageTv.setText(getString(R.string.str_restore_msg, urlsToDelete.size()));

        TextView restore = dialog.findViewById(R.id.restore);
        TextView cancel = dialog.findViewById(R.id.cancel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGAParams = new Bundle();
                mGAParams.putString("category", "wa_trash");
                mGAParams.putString("action", "restore");
                mGAParams.putLong("value", urlsToDelete.size());
                new AnalyticsHandler().logGAEvent(mGAParams);

                // Update total deleted count
                int count = PrefManager.getInstance(mContext).getInt("key_total_deleted");
                // Restored items no longer count as deleted; e.g. a stored 5 minus 8 restored
                // gives -3, which is stored as 0 so the count never goes negative.
                count = count - urlsToDelete.size();

                if (count < 0)
                    PrefManager.getInstance(mContext).putInt("key_total_deleted", 0);
                else
                    PrefManager.getInstance(mContext).putInt("key_total_deleted", count);

                dialog.dismiss();
                Intent restoringIntent = new Intent(mContext, RestoringTrashActivity.class);
                restoringIntent.putStringArrayListExtra("extra_path_list", (ArrayList<String>) urlsToDelete);
                restoringIntent.putExtra("extra_type", "type_image");
                startActivity(restoringIntent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEmpty() {
        // Null-tolerant, although the field is initialised at declaration and only cleared and
        // refilled afterwards.
        return (mTrashImages == null
                || mTrashImages.isEmpty());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the callback, since
        // every selection and visibility update goes through it.
        if (context instanceof ImageTrashFragmentCallback) {
            mListener = (ImageTrashFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getLifecycleActivity();

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ELEMENT_CHANGED");
        // Registered here and unregistered in onDetach; both use the context captured at this
        // point.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRefreshReceiver, mIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_image_trash, container, false);
        // The layout is inflated and assigned to mView before setUpRecycler reads it for the
        // empty-state view.
        setUpRecycler(mView);
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshReceiver);
        mListener = null;
    }

    @Override
    public void showDeleteDialog() {
        // Acts on the current grid selection; nothing happens if none is selected.
        showDeleteDialog(mSelectedImages);
    }

    @Override
    public void showEmptyTrashDialog() {

        // An empty trash shows no dialog.
        if (UtilityMethods.isEmptyCollection(mTrashImages))
            return;

        // Collects every trashed image's trash path, ignoring the selection, so confirming deletes
        // the whole trash.
        List<String> allUrlList = new ArrayList<>();
        for (ImageTrashModel trashModel : mTrashImages)
            allUrlList.add(trashModel.getTrashPath());

        showDeleteDialog(allUrlList);
    }

    @Override
    public void showRestoreDialog() {
        showRestoreDialog(mSelectedImages);
    }

    /**
     * Reloads the grid from the database whenever another component broadcasts "ELEMENT_CHANGED",
     * e.g. after a delete or restore finishes elsewhere.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ELEMENT_CHANGED")) {
                setUpRecycler(mView);
            }
        }
    };

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface ImageTrashFragmentCallback extends TrashImagesAdapter.ItemSelectCallBack {
        /**
         * Called when the trash is found empty, so the host can update its button visibility.
         */
        void setButtonVisibility();
    }
}
