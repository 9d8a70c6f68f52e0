/*
 * Shows a large picture of the artwork for the Track in the intent, choosing the source from the
 * MediaType extra. MEDIA decodes local album art at 600x600 on the main thread. SOUND_CLOUD
 * rewrites the track's artwork URL, and JAMENDO first asks JamAPI for a cover URL on a worker
 * thread. Both remote paths download through MyImageUtil.loadRemoteImageBig in the background and
 * post the bitmap to the main-thread handler. A missing image shows a toast and finishes, and the
 * progress bar hides only once a bitmap is shown.
 */
package com.syrenor.musicmp3player.layout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.api.JamAPI;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.base.BaseActivity;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.MediaType;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.util.MyImageUtil;

public class PictureActivity extends BaseActivity {

	private Handler mHandler = new Handler();
	private MediaType mType;
	private Track mTrack;
	private ImageView mImage;
	private ProgressBar mProgressBar;
	private String mArtwork;
	private String mAlbumId;
	private MyImageUtil mMyImageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture);
		super.onCreate(savedInstanceState);
		mTrack = getIntent().getParcelableExtra(Constant.EXTRA_TRACK);
		mType = (MediaType) getIntent().getSerializableExtra(Constant.EXTRA_TYPE);
		if (mTrack == null) {
			Toast.makeText(this, R.string.cannot_load_image,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			mImage = (ImageView) findViewById(R.id.image);
			mProgressBar = (ProgressBar) findViewById(R.id.progress);
			mMyImageUtil = MyApp.getInstance().getMyImageUtil();
			ImageView closeButton = (ImageView) findViewById(R.id.cloze);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			loadImage();
		}

	}

	private void loadImage() {
		switch (mType) {
		case MEDIA:
			// Long.valueOf requires the album id string to be numeric.
			Bitmap bmp = MyImageUtil.getArtworkAudio(this, Long.valueOf(mTrack.getAlbumId()),
					600, 600);
			if (bmp != null) {
				mProgressBar.setVisibility(View.GONE);
				mImage.setImageBitmap(bmp);
			} else {
				Toast.makeText(this, R.string.cannot_load_image,
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case SOUND_CLOUD:
			String image = mTrack.getArtworkUrl();
			if (TextUtils.isEmpty(image)) {
				Toast.makeText(this, R.string.cannot_load_image,
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Every occurrence of "large" is replaced, e.g. ".../x-large.jpg" becomes
				// ".../x-t500x500.jpg".
				String imageUrl = image.replace("large", "t500x500");
				loadImage(imageUrl);
			}
			break;
		case JAMENDO:
			// The JamAPI lookup runs off the main thread. loadImage then starts a second thread
			// for the download itself.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String imageUrl = JamAPI.instance.getCoverTrack(mTrack.getAlbumId());
					loadImage(imageUrl);
				}
			}).start();
			break;
		// Other types load nothing, so the progress bar keeps showing.
		default:
			break;
		}
	}

	/**
	 * May be called from the main thread or a worker thread. It always downloads on a new thread
	 * and touches views only inside the posted Runnable.
	 */
	private void loadImage(final String imageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = mMyImageUtil.loadRemoteImageBig(imageUrl);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bmp != null) {
							mProgressBar.setVisibility(View.GONE);
							mImage.setImageBitmap(bmp);
						} else {
							Toast.makeText(PictureActivity.this, R.string.cannot_load_image,
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
			}
		}).start();
	}

}
