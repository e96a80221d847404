/*
 * Shows the videos that the database holds at status 3 in a three-column grid, and turns the
 * host's delete, empty-trash and restore commands into confirm dialogs. Each dialog hands a path
 * list to DeletingTrashActivity or RestoringTrashActivity. The host activity must implement
 * TrashVideoAdapter.ItemSelectCallBackVideo; onAttach stores it as mListener, and setUpRecycler
 * passes it to the adapter and resets its count. The list instance given to the adapter as the
 * selection is the one the delete and restore commands later read. An ELEMENT_CHANGED_VIDEO local
 * broadcast, registered in onCreate and unregistered in onDetach, rebuilds the grid while a view
 * and a listener exist.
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
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Activities.DeletingTrashActivity;
import com.velvomex.junkcleaner.Activities.RestoringTrashActivity;
import com.velvomex.junkcleaner.Adapter.TrashVideoAdapter;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Video tab of the trash: the Videos rows with ResponseStatus 3, reloaded on every
 * ELEMENT_CHANGED_VIDEO broadcast. The video twin of ImageTrashFragment.
 */
public class VideoTrashFragment extends BaseTrashFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; the refresh receiver skips work
     * while it is null.
     */
    private TrashVideoAdapter.ItemSelectCallBackVideo mListener;

    /**
     * Root view stored by onCreateView; it is null before that, which the refresh receiver checks
     * before rebuilding.
     */
    private View mView;
    /**
     * Final list refilled in place by setUpRecycler; isEmpty and showEmptyTrashDialog read
     * whatever the last rebuild loaded.
     */
    private final List<VideoModel> mTrashVideos = new ArrayList<>();
    /**
     * Replaced by a new list on every rebuild, so a refresh drops any selection; the same instance
     * goes to the adapter and to the delete and restore dialogs.
     */
    private ArrayList<String> mSelectedVideos = new ArrayList<>();
    /**
     * Set to the hosting activity in onCreate and used for the database, dialogs, intents and the
     * broadcast manager.
     */
    private Context mContext;

    public VideoTrashFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the grid from the database and drops the current selection.
     */
    private void setUpRecycler(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.video_trash_recycler);
        View emptyBg = view.findViewById(R.id.video_trash_empty);

        // A new instance rather than clear(), so the previous adapter's list is left alone and the
        // new grid starts with nothing selected.
        mSelectedVideos = new ArrayList<>();
        mTrashVideos.clear();
        // Status 3 marks videos that are in the trash
        mTrashVideos.addAll(AppDBHelper.getInstance(mContext).getVideoWhereStatus(3));

        // A new adapter and layout manager are built on every rebuild, not reused.
        if (!mTrashVideos.isEmpty()) {
            final TrashVideoAdapter adapter = new TrashVideoAdapter(mContext, mTrashVideos, 3, mSelectedVideos, mListener);
            // Three columns. getSpanSize gives 1 to GRID_ITEM cells and 3 to every other view
            // type, so a header followed by 7 videos lays out as one full-width row and then rows
            // of 3, 3 and 1.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The notice and the select-all header span the full row.
                    return adapter.getItemViewType(position) == adapter.GRID_ITEM ? 1 : 3;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyBg.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the recycler's place in the layout while the empty background is
            // shown.
            recyclerView.setVisibility(View.INVISIBLE);
            emptyBg.setVisibility(View.VISIBLE);
            // The host is asked to update its buttons only when it also implements
            // ImageTrashFragment.ImageTrashFragmentCallback; otherwise the empty state changes
            // nothing else.
            if (mListener instanceof ImageTrashFragment.ImageTrashFragmentCallback) {
                ((ImageTrashFragment.ImageTrashFragmentCallback) mListener).setButtonVisibility();
            }
        }
        // Runs on both branches, so the host's selection count matches the empty selection list
        // created above.
        mListener.totalSelected(0);
    }

    /**
     * Returns at once for a null or empty list, so the command does nothing when no video is
     * selected.
     */
    private void showDeleteDialog(final List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);
        dialog.setContentView(R.layout.image_trash_delete_popup);
        ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.trash_delete_videos, paths.size()));
        fillWidth(dialog);
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the dialog closes, with paths.size() as its value.
                logTrashAction("delete_video", paths.size());
                dialog.dismiss();
                Intent deletingIntent = new Intent(mContext, DeletingTrashActivity.class);
                deletingIntent.putExtra("extra_type", "type_video");
                // Copied into an ArrayList because putStringArrayListExtra needs one, while paths
                // is typed as any List.
                deletingIntent.putStringArrayListExtra("extra_path_list", new ArrayList<>(paths));
                startActivity(deletingIntent);
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any exception thrown by show() is printed, and the dialog is then simply not shown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the delete dialog, but with the restore popup and RestoringTrashActivity; a
     * null or empty list returns at once.
     */
    private void showRestoreDialog(final List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);
        dialog.setContentView(R.layout.image_trash_restore_popup);
        ((TextView) dialog.findViewById(R.id.message)).setText(getString(R.string.trash_restore_videos, paths.size()));
        fillWidth(dialog);
        dialog.findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logTrashAction("restore_video", paths.size());
                dialog.dismiss();
                Intent restoringIntent = new Intent(mContext, RestoringTrashActivity.class);
                restoringIntent.putStringArrayListExtra("extra_path_list", new ArrayList<>(paths));
                restoringIntent.putExtra("extra_type", "type_video");
                startActivity(restoringIntent);
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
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

    /**
     * Copies the window's current attributes, then sets width MATCH_PARENT and height
     * WRAP_CONTENT, so the dialog spans the screen and fits its content. It does nothing when the
     * dialog has no window.
     */
    private static void fillWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Sends one analytics event with category "wa_trash", the action name, and the item count as a
     * long value.
     */
    private void logTrashAction(String action, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("category", "wa_trash");
        bundle.putString("action", action);
        bundle.putLong("value", count);
        new AnalyticsHandler().logGAEvent(bundle);
    }

    @Override
    public boolean isEmpty() {
        // Also true before the first load, since the list starts empty.
        return mTrashVideos.isEmpty();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws for a host without the callback, so mListener is non-null from attach until
        // onDetach clears it.
        if (context instanceof TrashVideoAdapter.ItemSelectCallBackVideo) {
            mListener = (TrashVideoAdapter.ItemSelectCallBackVideo) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement TrashVideoAdapter.ItemSelectCallBackVideo");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // This registration pairs with the unregister call in onDetach, which uses the same
        // receiver object.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRefreshReceiver, new IntentFilter("ELEMENT_CHANGED_VIDEO"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_video_trash_bin, container, false);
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
        // Passes the live selection list; the dialog method returns at once when nothing is
        // selected.
        showDeleteDialog(mSelectedVideos);
    }

    /**
     * Deletes every video in the trash, not only the selected ones.
     */
    @Override
    public void showEmptyTrashDialog() {
        // Collects the trash path of every loaded video, so the dialog count equals the whole
        // trash size.
        List<String> all = new ArrayList<>();
        for (VideoModel video : mTrashVideos) {
            all.add(video.getTrashPath());
        }
        showDeleteDialog(all);
    }

    @Override
    public void showRestoreDialog() {
        // Passes the live selection list; an empty selection shows no dialog.
        showRestoreDialog(mSelectedVideos);
    }

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips rebuilds before onCreateView has stored a view, and after onDetach has cleared
            // the listener.
            if ("ELEMENT_CHANGED_VIDEO".equals(intent.getAction()) && mView != null && mListener != null) {
                setUpRecycler(mView);
            }
        }
    };
}
