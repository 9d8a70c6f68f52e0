/*
 * Abstract fragment that fills a CursorAdapter from a LoaderManager loader supplied by subclasses
 * through getCursorLoader. When a load finishes, the new cursor is swapped into the adapter. On
 * reset, null is swapped in so the adapter drops its reference. Playing-row broadcasts from
 * BaseFragment reach this adapter through notifyBaseAdapter, and filter forwards text to the
 * adapter's filter.
 */
package com.syrenor.musicmp3player.base;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.Spinner;

import com.syrenor.musicmp3player.app.MyApp;

public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	protected Class<?> clz = this.getClass();
	protected Spinner mTypeSpinner;
	protected ArrayAdapter<String> mAdapterType;
	/**
	 * Hides BaseFragment.mAdapter; getAdapter and filter use this field.
	 */
	protected CursorAdapter mAdapter;
	private MyApp mApp;
	protected AbsListView grid;
	public int getMenuPosition() {
		return menuPosition;
	}
	protected int menuPosition;
	protected int mLayoutPosition;
	protected String id;
	
	protected BaseActivity getMainActivity() {
		return (BaseActivity) getActivity();
	}
	@Override
	protected void notifyBaseAdapter() {
		if (getAdapter() != null)
			getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		mApp = MyApp.getInstance();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return getCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor is ignored, keeping the old one. swapCursor does not close the replaced
		// cursor; the loader owns cursor lifetimes.
		if (getAdapter() != null && cursor != null ) {
			getAdapter().swapCursor(cursor);
			Log.i("onLoadFinished", cursor.getCount() + "");
			
		}
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (getAdapter() != null )
			getAdapter().swapCursor(null);
	}
	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);
	
	
	public void filter(String s) {
		if (mAdapter != null) {
			Log.i("filter", s+"");
			// Filtering runs asynchronously through the CursorAdapter's filter; null text is
			// logged as "null".
			mAdapter.getFilter().filter(s);
		}
	}
	public CursorAdapter getAdapter() {
		return mAdapter;
	}
}
