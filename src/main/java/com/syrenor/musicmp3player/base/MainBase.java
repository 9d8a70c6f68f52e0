package com.syrenor.musicmp3player.base;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.util.MyUtils;

/**
 * Base of the six main pages: a row that switches between them, the player bar switch, the
 * filter button and a container (R.id.container) that shows the page's chosen list.
 */
public class MainBase extends Fragment {
	protected int mLayout = R.layout.fragment_main;
	protected Spinner mTypeSpinner;
	protected ArrayAdapter<String> mAdapterType;
	/**
	 * Hidden by default; shown by pages whose lists are DBFragments.
	 */
	protected View mFilterButton;
	private ImageButton mSwitchPlayerBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(mLayout, container, false);
		initPages((LinearLayout) rootView.findViewById(R.id.pages));
		mFilterButton = rootView.findViewById(R.id.filterButton);
		mFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilter();
			}
		});
		mSwitchPlayerBar = (ImageButton) rootView.findViewById(R.id.switchPlayerBar);
		mSwitchPlayerBar.setImageResource(getPlayerBar().getVisibility() == View.VISIBLE
				? R.drawable.ic_close_bar : R.drawable.ic_open_bar);
		mSwitchPlayerBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isClosePlayerBar()) {
					MyUtils.setFadeIn(getPlayerBar());
					mSwitchPlayerBar.setImageResource(R.drawable.ic_close_bar);
				}
			}
		});
		return rootView;
	}

	/**
	 * One button per page, in MainActivity's "SELECTED_PAGE" order; the stored page is marked.
	 */
	private void initPages(LinearLayout pages) {
		String[] names = getResources().getStringArray(R.array.main_pages);
		int selected = MyUtils.getPrefInt(getActivity(), Constant.SELECTED_PAGE, 5);
		for (int i = 0; i < names.length; i++) {
			TextView page = new TextView(getActivity());
			page.setText(names[i]);
			page.setGravity(Gravity.CENTER);
			page.setMaxLines(2);
			page.setTextSize(10);
			page.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			if (i == selected) {
				page.setTextColor(MyTheme.currentColor);
				page.setTypeface(null, Typeface.BOLD);
			}
			final int index = i;
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored in MainActivity's preferences, then opened by its own setup.
					MainActivity activity = (MainActivity) getActivity();
					MyUtils.putPrefInt(activity, Constant.SELECTED_PAGE, index);
					activity.setup();
				}
			});
			pages.addView(page);
		}
	}

	/**
	 * The typed text goes to the shown list when it is a DBFragment.
	 */
	private void showFilter() {
		final EditText edit = new EditText(getActivity());
		edit.setSingleLine();
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.filter)
				.setView(edit)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Fragment page = getChildFragmentManager().findFragmentById(R.id.container);
						if (page instanceof DBFragment)
							((DBFragment) page).filter(edit.getText().toString());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private View getPlayerBar() {
		return ((PlayerActivity) getActivity()).getPlayerBar();
	}

	/**
	 * Hides an open player bar; returns true if it was open.
	 */
	protected boolean isClosePlayerBar() {
		boolean result = false;
		if (getPlayerBar().getVisibility() == View.VISIBLE) {
			MyUtils.setFadeOut(getPlayerBar());
			mSwitchPlayerBar.setImageResource(R.drawable.ic_open_bar);
			result = true;
		}
		return result;
	}

	/**
	 * Shows the page in this fragment's own container; null is ignored.
	 */
	protected void changePage(Fragment fragment) {
		if (fragment != null)
			getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}
