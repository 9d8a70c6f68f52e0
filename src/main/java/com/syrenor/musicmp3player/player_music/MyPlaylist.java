/*
 * Holds a play queue as a track list plus a play order and a cursor into that order. mPlayOrder
 * maps each play position to an index in playlist, and selected is a position in mPlayOrder, so
 * getSelectedTrack goes from selected to mPlayOrder to playlist. Adding and removing keep the two
 * lists the same length, and remove renumbers the order entries. calculateOrder rebuilds the order
 * as 0, 1, 2 and so on, while selectNext and selectPrev move the cursor with wraparound and
 * setRepeat can hold it in place.
 */
package com.syrenor.musicmp3player.player_music;

import android.util.Log;

import com.syrenor.musicmp3player.model.Track;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyPlaylist implements Serializable {

	private static final String TAG = "Playlist";

	public enum PlaylistPlaybackMode {
		NORMAL, SHUFFLE, REPEAT, SHUFFLE_AND_REPEAT;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * When true, selectNext and selectPrev leave selected unchanged unless their ignoreRepeat
	 * argument is true.
	 */
	private boolean isRepeatTrack;
	private ArrayList<Integer> mPlayOrder = new ArrayList<>();

	private PlaylistPlaybackMode mPlaylistPlaybackMode = PlaylistPlaybackMode.NORMAL;
	protected ArrayList<Track> playlist = null;

	/**
	 * A position in mPlayOrder, not a playlist index; -1 means nothing chosen, which
	 * getSelectedIndex turns into 0 once tracks exist.
	 */
	protected int selected = -1;

	public MyPlaylist() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "Playlist constructor start");
		}
		playlist = new ArrayList<>();
		calculateOrder(true);

		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "Playlist constructor stop");
		}
	}

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return mPlaylistPlaybackMode;
	}

	public void setPlaylistPlaybackMode(PlaylistPlaybackMode playbackMode) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "(Set mode) selected = " + selected);
			Log.d(TAG, "Plyback mode set on: " + playbackMode);
		}
		// A rebuild is forced only when crossing between the shuffle and non-shuffle modes: REPEAT
		// to NORMAL keeps the current order, while NORMAL to SHUFFLE rebuilds it.
		boolean forceRegenerate = false;

		switch (playbackMode) {
		case NORMAL:
		case REPEAT:

			if (mPlaylistPlaybackMode == PlaylistPlaybackMode.SHUFFLE
					|| mPlaylistPlaybackMode == PlaylistPlaybackMode.SHUFFLE_AND_REPEAT)
				forceRegenerate = true;
			break;
		case SHUFFLE:
		case SHUFFLE_AND_REPEAT:

			if (mPlaylistPlaybackMode == PlaylistPlaybackMode.NORMAL
					|| mPlaylistPlaybackMode == PlaylistPlaybackMode.REPEAT)
				forceRegenerate = true;
			break;
		}

		mPlaylistPlaybackMode = playbackMode;
		calculateOrder(forceRegenerate);
	}

	public void addTrack(Track track) {
		playlist.add(track);
		// Runs after the add, so size() - 1 is the new track's own index and the order grows in
		// step with playlist.
		mPlayOrder.add(size() - 1);
	}

	public void addTracks(List<Track> tracks) {
		if (tracks != null) {
			for (Track t : tracks) {
				addTrack(t);
			}
		}
	}

	public boolean isEmpty() {
		return (playlist.size() == 0);
	}

	public void selectNext(boolean ignoreRepeat) {
		if (isEmpty() == false) {
			if (ignoreRepeat) {
				selected++;
			} else {
				if (!isRepeatTrack) {
					selected++;
				}
			}
			// Wraps past the end: with 3 tracks, selected goes 2, then 3, then 0. From the initial
			// -1 the first step lands on 0.
			selected %= playlist.size();
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				Log.d("TAG", "Current (next) selected = " + selected);
			}
		}
	}

	public void selectPrev(boolean ignoreRepeat) {
		if (isEmpty() == false) {
			if (ignoreRepeat) {
				selected--;
			} else {
				if (!isRepeatTrack) {
					selected--;
				}
			}

			// Wraps before the start to the last position: with 3 tracks, 0 becomes -1 and then 2.
			if (selected < 0) {
				selected = playlist.size() - 1;
			}
		}
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d("TAG", "Current (prev) selected = " + selected);
		}
	}

	/**
	 * Set current track index
	 * 
	 * @param index
	 *            track index
	 */
	public void select(int index) {
		if (isEmpty() == false && index >= 0 && index < playlist.size()) {
			// index is a playlist index; indexOf finds the play position that refers to it, which
			// is what selected stores. An out-of-range index leaves selected unchanged.
			selected = mPlayOrder.indexOf(index);
		}
		Log.d("|||", " " + index + " " + playlist.size() + " " + selected);
	}

	/**
	 * Current track index
	 * 
	 * @return track index, or -1 for an empty playlist
	 */
	public int getSelectedIndex() {
		if (isEmpty()) {
			selected = -1;
		}
		if (selected == -1 && isEmpty() == false) {
			selected = 0;
		}
		return selected;
	}

	public Track getSelectedTrack() {
		Track track = null;
		int index = getSelectedIndex();
		// Turns the play position into a playlist index before reading the track; an empty list
		// yields null.
		index = index == -1 ? -1 : mPlayOrder.get(index);
		if (index != -1) {
			track = playlist.get(index);
		}
		return track;
	}

	public void addPlaylistEntry(Track track) {
		if (track != null) {
			playlist.add(track);
			mPlayOrder.add(size() - 1);
		}
	}

	public int size() {
		return playlist == null ? 0 : playlist.size();
	}

	public Track getTrack(int index) {
		return playlist.get(index);
	}

	public Track[] getAllTracks() {
		Track[] out = new Track[playlist.size()];
		playlist.toArray(out);
		return out;
	}

	public List<Track> getPlaylistCopy() {
		return new ArrayList<Track>(playlist);
	}

	public void remove(int position) {
		if (playlist != null && position < playlist.size() && position >= 0) {
			if (selected >= position) {
				selected--;
			}
			playlist.remove(position);
			// The Integer cast removes the entry whose value is position, not the entry at that
			// index. For example, order [0,1,2,3] minus track 1 gives [0,2,3], which the loop then
			// renumbers to [0,1,2].
			mPlayOrder.remove((Integer) position);
			// Entries after the removed track now point one index lower.
			for (int i = 0; i < mPlayOrder.size(); i++) {
				if (mPlayOrder.get(i) > position) {
					mPlayOrder.set(i, mPlayOrder.get(i) - 1);
				}
			}
		}
	}

	/**
	 * Does nothing unless the order is empty or force is set, and otherwise refills mPlayOrder
	 * with 0 to size() - 1. A null mode, which a deserialized object can carry, is reset to
	 * NORMAL.
	 */
	private void calculateOrder(boolean force) {
		if (mPlayOrder.isEmpty() || force) {
			int selectedTrack = 0;
			if (!mPlayOrder.isEmpty()) {
				selectedTrack = mPlayOrder.get(getSelectedIndex());
				mPlayOrder.clear();
			}
			for (int i = 0; i < size(); i++) {
				mPlayOrder.add(i, i);
			}
			if (mPlaylistPlaybackMode == null) {
				mPlaylistPlaybackMode = PlaylistPlaybackMode.NORMAL;
			}
			switch (mPlaylistPlaybackMode) {
			case NORMAL:
			case REPEAT:
				break;
			}
		}
	}

	public boolean isLastTrackOnList() {
		return (selected == size() - 1);
	}

	public boolean isLastTrackOnList(boolean ignoreRepeat) {
		return ignoreRepeat;
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();

		// Field initializers do not run on deserialization, so mPlayOrder is null when the stream
		// holds no value for it. The order is then rebuilt from the loaded tracks.
		if (mPlayOrder == null) {
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				Log.d(TAG, "mPlayOrder is NULL");
			}
			mPlayOrder = new ArrayList<Integer>();
			calculateOrder(true);
		}
	}

	public void shuffle() {
		// Reorders the tracks themselves and leaves mPlayOrder untouched, so the same play
		// positions now point at different tracks.
		Collections.shuffle(playlist);
	}

	public void setRepeat(boolean isRepeat) {
		isRepeatTrack = isRepeat;

	}
}
