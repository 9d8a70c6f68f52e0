/*
 * Collects a playlist name in a title-less window and returns it to the caller; it does not create
 * the playlist itself. onCreate wires the views and schedules the soft keyboard. The save listener
 * accepts any non-empty text, sets RESULT_OK with the name under Constant.EXTRA_ALBUM_TITLE and
 * finishes. Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.syrenor.musicmp3player.layout;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.model.Constant;

public class MakePlaylistActivity extends Activity {

	public static final String TAG = "CreatePlaylistActivity";
	private EditText mPlaylist;
	private TextView mPrompt;
	private Button mSaveButton;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_playlist);
		// Width fills the screen while height shrinks to the content, so the layout shows as a
		// short strip instead of a full-screen page.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mPrompt = (TextView) findViewById(R.id.prompt);
		mPrompt.setBackgroundColor(MyTheme.currentColor);
		
		mPlaylist = (EditText) findViewById(R.id.playlist);
		// The 200 ms delay lets the window attach and focus the field first; a keyboard request
		// made before that can be ignored.
		mPlaylist.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(mPlaylist, 0);
			}
		}, 200);
		
		mSaveButton = (Button) findViewById(R.id.create);
		mSaveButton.setOnClickListener(mOpenClicked);
		
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The create_playlist string is used as a format, with an empty default name filled in.
		String defaultname = "";
		String promptformat = getString(R.string.create_playlist);
		String prompt = String.format(promptformat, defaultname);
		mPrompt.setText(prompt);
	}
	
	private View.OnClickListener mOpenClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// getText().toString() does not return null, so only the length test matters.
        	// Whitespace-only names still pass it.
        	String name = mPlaylist.getText().toString();
			if (name != null && name.length() > 0) {
				setResult(RESULT_OK,new Intent().putExtra(Constant.EXTRA_ALBUM_TITLE, name));
				finish();
			} else {
				Toast.makeText(MakePlaylistActivity.this,
						R.string.empty_field, Toast.LENGTH_LONG).show();
			}
        }
    };
    

}
