/*
 * Abstract base for trash-list fragments, which report whether they are empty and show the
 * empty-trash, delete and restore dialogs.
 */
package com.velvomex.junkcleaner.fragments;

import androidx.fragment.app.Fragment;

public abstract class BaseTrashFragment extends Fragment {

    public abstract boolean isEmpty();
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public abstract void showEmptyTrashDialog();

    public abstract void showDeleteDialog();

    public abstract void showRestoreDialog();
}
