/*
 * Stand-in for the StartApp ad SDK's banner (an outside ad service that is not rebuilt): an empty
 * view of no size, so the layout that holds it shows no ad.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
	public Banner(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A plain View takes all the room a wrap_content parent offers.
		setMeasuredDimension(0, 0);
	}
}
