/*
 * Holds the fields of one item, all strings except trackCount. It is passed between screens as a
 * Parcelable. writeToParcel puts the twelve strings into one array in a fixed order and then
 * trackCount, and CREATOR reads them back by the same indexes. MySql stores the same twelve
 * strings as favorite table columns, leaving trackCount out. getDurationInt turns the duration
 * string into seconds for the player.
 */
package com.syrenor.musicmp3player.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One item from any source: a song, or an artist, album, user, group or genre carried in the same
 * fields. Parcelable for intents, Serializable because MyPlaylist is.
 */
public class Track implements Parcelable, Serializable {
	/**
	 * Kept fixed; changing it makes tracks serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Together with id, this forms the key of a saved track: the favorite table is UNIQUE on
	 * (track_id, type).
	 */
	private String type;
	private String genre;
	private String artistId;
	private String artistName;
	private String albumId;
	private String albumName;
	private String artworkUrl;
	private String streamUrl;
	private String link;
	private String duration;
	/**
	 * Not a favorite table column, so a track read back through MySql.getTrack has 0 here.
	 */
	private int trackCount;

	public Track() {
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getGenre() { return genre; }
	public void setGenre(String genre) { this.genre = genre; }
	public String getArtistId() { return artistId; }
	public void setArtistId(String artistId) { this.artistId = artistId; }
	public String getArtistName() { return artistName; }
	public void setArtistName(String artistName) { this.artistName = artistName; }
	public String getAlbumId() { return albumId; }
	public void setAlbumId(String albumId) { this.albumId = albumId; }
	public String getAlbumName() { return albumName; }
	public void setAlbumName(String albumName) { this.albumName = albumName; }
	public String getArtworkUrl() { return artworkUrl; }
	public void setArtworkUrl(String artworkUrl) { this.artworkUrl = artworkUrl; }
	public String getStreamUrl() { return streamUrl; }
	public void setStreamUrl(String streamUrl) { this.streamUrl = streamUrl; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
	/** The second line shown under the name: the artist. */
	public String getDesc() { return artistName; }
	public int getTrackCount() { return trackCount; }
	public void setTrackCount(int trackCount) { this.trackCount = trackCount; }

	/**
	 * Duration in seconds. Sources store plain seconds; "m:ss" is read too, and anything else
	 * gives 0.
	 */
	public int getDurationInt() {
		if (duration == null) return 0;
		try {
			// "3:05" splits into ["3", "05"]: 0*60+3 = 3, then 3*60+5 = 185. "185" gives 185, and
			// "185.7" gives 185 because the cast truncates. "" or "abc" makes parseDouble throw,
			// so the result is 0.
			String[] parts = duration.trim().split(":");
			int seconds = 0;
			for (String part : parts) seconds = seconds * 60 + (int) Double.parseDouble(part);
			return seconds;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of this array must match the indexes in createFromParcel, and trackCount must
		// follow it, because the fields are read back in the order they were written.
		dest.writeStringArray(new String[] { id, name, type, genre, artistId, artistName, albumId,
				albumName, artworkUrl, streamUrl, link, duration });
		dest.writeInt(trackCount);
	}

	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
		@Override
		public Track createFromParcel(Parcel in) {
			// Index i holds the i-th string written by writeToParcel; null fields come back as
			// null.
			String[] v = in.createStringArray();
			Track t = new Track();
			t.id = v[0]; t.name = v[1]; t.type = v[2]; t.genre = v[3]; t.artistId = v[4];
			t.artistName = v[5]; t.albumId = v[6]; t.albumName = v[7]; t.artworkUrl = v[8];
			t.streamUrl = v[9]; t.link = v[10]; t.duration = v[11];
			t.trackCount = in.readInt();
			return t;
		}

		@Override
		public Track[] newArray(int size) {
			return new Track[size];
		}
	};
}
