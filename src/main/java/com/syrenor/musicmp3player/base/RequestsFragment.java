package com.syrenor.musicmp3player.base;

import android.app.LoaderManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MySettings;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the remote lists: inflates getLayoutID(), starts the loader from getLoader() and loads
 * further pages either from the page buttons (isPagination) or when the list is scrolled to its end.
 */
public abstract class RequestsFragment<T> extends BaseFragment {
	private static final int PAGE_BUTTONS = 10;
	protected AbsListView grid;
	protected View progress;
	protected View failLoad;
	protected List<T> list = new ArrayList<T>();
	protected Class<?> clz = getClass();
	protected boolean isPagination;
	/**
	 * The first load restarts the loader instead of reusing one that already holds a result.
	 */
	protected boolean isForceLoad;
	/**
	 * Without pagination, scrolling to the end loads more rows while fewer than this are held.
	 */
	protected int limit = Integer.MAX_VALUE;
	protected List<TextView> mPaginationList = new ArrayList<TextView>();
	protected View mPaginationView;
	/**
	 * Offset of the next page: a page's offset, raised by a page size after each successful load.
	 */
	private int mCountItems;

	protected abstract LoaderManager.LoaderCallbacks<List<T>> getLoader();

	protected abstract void clearAdapter();

	protected int getLayoutID() {
		return R.layout.fragment_requests;
	}

	public int getCountItems() {
		return mCountItems;
	}

	protected void setCountItems() {
		mCountItems += MySettings.ITEMS_COUNT;
	}

	protected void onLoadFinishedHook(List<T> data) {
	}

	public String getIds() {
		Bundle args = getArguments();
		return args == null ? null : args.getString(Constant.EXTRA_ARTIST_ID);
	}

	public String getQuery() {
		Bundle args = getArguments();
		return args == null ? null : args.getString(Constant.EXTRA_QUERY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutID(), container, false);
		grid = (AbsListView) view.findViewById(R.id.grid);
		progress = view.findViewById(R.id.progress);
		failLoad = view.findViewById(R.id.failLoad);
		mPaginationView = view.findViewById(R.id.pagination);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				runPlayer((List<Track>) list, position);
			}
		});
		if (isPagination) {
			mPaginationView.setVisibility(View.VISIBLE);
			for (int i = 0; i < PAGE_BUTTONS; i++) {
				TextView page = new TextView(getActivity());
				page.setText(String.valueOf(i + 1));
				page.setGravity(Gravity.CENTER);
				page.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				final int index = i;
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPage(index);
					}
				});
				((ViewGroup) mPaginationView).addView(page);
				mPaginationList.add(page);
			}
			markPage(0);
		} else {
			grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					// Stops after a short page (fewer rows than the offset has grown by) and
					// while a load is running (its progress is shown).
					if (total > 0 && first + visible >= total && list.size() < limit
							&& list.size() == mCountItems && progress.getVisibility() != View.VISIBLE)
						load();
				}
			});
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loaders start nothing themselves, so each load is forced.
		LoaderManager lm = getLoaderManager();
		(isForceLoad ? lm.restartLoader(0, null, getLoader()) : lm.initLoader(0, null, getLoader())).forceLoad();
	}

	/**
	 * Empties the list and loads page index (0-based) at its own offset.
	 */
	private void showPage(int index) {
		clearAdapter();
		list.clear();
		mCountItems = index * MySettings.ITEMS_COUNT;
		markPage(index);
		load();
	}

	private void markPage(int index) {
		for (int i = 0; i < mPaginationList.size(); i++) {
			TextView page = mPaginationList.get(i);
			page.setTextColor(i == index ? MyTheme.currentColor : getResources().getColor(R.color.gray));
			page.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	private void load() {
		failLoad.setVisibility(View.GONE);
		getLoaderManager().restartLoader(0, null, getLoader()).forceLoad();
	}
}
