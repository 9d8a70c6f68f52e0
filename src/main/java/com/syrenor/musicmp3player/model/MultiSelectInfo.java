/*
 * Gathers what a multi-selection applies to: its media type, a playlist name, a favorite flag, and
 * a map of the selected ids. Each field is read and written only through its getter and setter,
 * and the map is kept by reference rather than copied.
 */
package com.syrenor.musicmp3player.model;

import java.util.HashMap;

public class MultiSelectInfo {

	private MediaType mMediaType;
	private String mPlaylistName;
	private boolean mIsFavorite;
	private HashMap<String, String> mSelectedIds;
	
	public String getmPlaylistName() {
		return mPlaylistName;
	}
	public void setmPlaylistName(String mPlaylistName) {
		this.mPlaylistName = mPlaylistName;
	}
	public boolean ismIsFavorite() {
		return mIsFavorite;
	}
	public void setmIsFavorite(boolean mIsFavorite) {
		this.mIsFavorite = mIsFavorite;
	}
	public HashMap<String, String> getmSelectedIds() {
		return mSelectedIds;
	}
	public void setmSelectedIds(HashMap<String, String> mSelectedIds) {
		this.mSelectedIds = mSelectedIds;
	}
	public MediaType getmMediaType() {
		return mMediaType;
	}
	public void setmMediaType(MediaType mMediaType) {
		this.mMediaType = mMediaType;
	}

	/**
	 * Calls name() on the media type and toString() on the map, so both must be set first or a
	 * NullPointerException is thrown.
	 */
	@Override
	public String toString() {
		return "MultiSelectInfo [mMediaType=" +mMediaType.name()+ "mPlaylistName=" + mPlaylistName
				+ ", mIsFavorite=" + mIsFavorite + ", mSelectedIds="
				+ mSelectedIds.toString()+ "]";
	}

}
