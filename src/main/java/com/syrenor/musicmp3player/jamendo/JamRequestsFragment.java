/*
 * Supplies the loader callbacks that subclasses get from getLoader. Creating a load shows the
 * progress bar and starts a JamRequestsLoader bound to this fragment. A finished load appends the
 * results to both the adapter and list, or shows the failure view.
 */
package com.syrenor.musicmp3player.jamendo;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.syrenor.musicmp3player.base.RequestsFragment;

import java.util.List;

public abstract class JamRequestsFragment<T> extends RequestsFragment<T> {

    protected LoaderManager.LoaderCallbacks<List<T>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<T>>() {
        @Override
        public void onLoaderReset(Loader<List<T>> loader) {
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
            // The loader returns null when no branch matches this fragment's class. An empty but
            // non-null list counts as success and adds nothing.
            if (data != null) {
                setCountItems();
                //noinspection unchecked
                ((ArrayAdapter) mAdapter).addAll(data);
                mAdapter.notifyDataSetChanged();
                list.addAll(data);
            } else {
                failLoad.setVisibility(View.VISIBLE);
            }
            // The progress bar is hidden on both paths, and the hook runs even when data is null,
            // so any override must handle null.
            progress.setVisibility(View.GONE);
            onLoadFinishedHook(data);
        }

        @Override
        public Loader<List<T>> onCreateLoader(int id, Bundle args) {
            progress.setVisibility(View.VISIBLE);
            return new JamRequestsLoader<List<T>>(getActivity(), JamRequestsFragment.this);
        }
    };

    @Override
    protected LoaderManager.LoaderCallbacks<List<T>> getLoader() {
        return loaderCallbacks;
    }
}
