package com.syrenor.musicmp3player.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.model.MediaType;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlayerService;
import com.syrenor.musicmp3player.service.SetupService;
import com.syrenor.musicmp3player.views.PlayerWidget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads covers off the main thread into a memory cache and hands them to views on the main thread.
 * Local covers come from the thumbnails SetupService writes to the "covers" directory, else from the
 * media store; the others are downloaded from the track's artwork URL.
 */
public class MyImageUtil {
    private static final String TAG = "MyImageUtil";
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static final int THUMB_SIZE = 200;
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    /** Options for decoding the cached thumbnails. */
    public static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

    private final Context mContext;
    private final File mCoversDir;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Keyed by URL, or by getAudioFilename for local covers; sized in KB. */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };
    /** Thumbnail names of albums with no artwork, shared with SetupService. */
    private final ConcurrentHashMap<String, Object> mFaildedImage = new ConcurrentHashMap<>();

    /** Receives a cover on the main thread; late is true when it was not cached yet. */
    private interface Done {
        void on(Bitmap bmp, boolean late);
    }

    public MyImageUtil(Context context) {
        mContext = context;
        mCoversDir = context.getDir("covers", Context.MODE_PRIVATE);
    }

    public ConcurrentHashMap<String, Object> getmFaildedImage() {
        return mFaildedImage;
    }

    /** The name of an album's thumbnail file in the covers directory. */
    public static String getAudioFilename(long albumId) {
        return "album_" + albumId + ".png";
    }

    /**
     * Reads the media store's art for an album, scaled down by powers of two while it stays at
     * least w by h. Returns null when there is none.
     */
    public static Bitmap getArtworkAudio(Context ctx, long albumId, int w, int h) {
        Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        ContentResolver res = ctx.getContentResolver();
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 1;
            decode(res, uri, opts);
            while (opts.outWidth / (opts.inSampleSize * 2) >= w
                    && opts.outHeight / (opts.inSampleSize * 2) >= h) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            return decode(res, uri, opts);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Bitmap decode(ContentResolver res, Uri uri, BitmapFactory.Options opts)
            throws IOException {
        try (InputStream in = res.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    /** Downloads an image on the calling thread; null for a null url or a failure. */
    public Bitmap loadRemoteImageBig(String url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w(TAG, "cannot load " + url, e);
            return null;
        }
    }

    /** Shows the image at url in view; an empty url clears it. */
    public void loadImage(final String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setTag(null);
            view.setImageDrawable(null);
        } else {
            show(url, remoteImage(url), view);
        }
    }

    /** Shows a local album's cover in view. */
    public void loadImageLocal(long albumId, ImageView view) {
        show(getAudioFilename(albumId), localCover(albumId), view);
    }

    /** Sets the track's thumbnail on the notification, posting it again if it loads later. */
    public void setThumbNotification(final int notifyId, final Notification notification,
            final RemoteViews views, final Track track) {
        loadThumb(track, new Done() {
            @Override
            public void on(Bitmap bmp, boolean late) {
                views.setImageViewBitmap(R.id.image, bmp);
                // Not after a stop, nor over the notification of a newer track.
                if (late && MyPlayerService.hasInstance()
                        && MyApp.getInstance().isPlayingSong(track.getId())) {
                    ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(notifyId, notification);
                }
            }
        });
    }

    /** Sets the track's thumbnail on the widget, updating it again if it loads later. */
    public void setThumbWidget(final AppWidgetManager manager, final RemoteViews views,
            final Track track) {
        loadThumb(track, new Done() {
            @Override
            public void on(Bitmap bmp, boolean late) {
                views.setImageViewBitmap(R.id.image, bmp);
                if (late && MyApp.getInstance().isPlayingSong(track.getId())) {
                    manager.updateAppWidget(new ComponentName(mContext, PlayerWidget.class), views);
                }
            }
        });
    }

    /** Calls done only when the track has a cover. */
    private void loadThumb(Track track, final Done done) {
        Done found = new Done() {
            @Override
            public void on(Bitmap bmp, boolean late) {
                if (bmp != null) {
                    done.on(bmp, late);
                }
            }
        };
        if (MediaType.MEDIA.name().equals(track.getType())) {
            long albumId = Long.parseLong(track.getAlbumId());
            fetch(getAudioFilename(albumId), localCover(albumId), found);
        } else if (!TextUtils.isEmpty(track.getArtworkUrl())) {
            final String url = track.getArtworkUrl();
            fetch(url, remoteImage(url), found);
        }
    }

    private Callable<Bitmap> remoteImage(final String url) {
        return new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return loadRemoteImageBig(url);
            }
        };
    }

    private Callable<Bitmap> localCover(final long albumId) {
        return new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                String name = getAudioFilename(albumId);
                Bitmap bmp = SetupService.retrieveData(new File(mCoversDir, name));
                if (bmp == null && !mFaildedImage.containsKey(name)) {
                    bmp = getArtworkAudio(mContext, albumId, THUMB_SIZE, THUMB_SIZE);
                }
                return bmp;
            }
        };
    }

    /**
     * The view is tagged with the key, so a cover that arrives after the view was reused for
     * another item is dropped.
     */
    private void show(final String key, Callable<Bitmap> source, final ImageView view) {
        view.setTag(key);
        view.setImageDrawable(null);
        fetch(key, source, new Done() {
            @Override
            public void on(Bitmap bmp, boolean late) {
                if (bmp != null && key.equals(view.getTag())) {
                    view.setImageBitmap(bmp);
                }
            }
        });
    }

    /** Calls done at once from the cache, or later on the main thread after loading. */
    private void fetch(final String key, final Callable<Bitmap> source, final Done done) {
        Bitmap cached = mCache.get(key);
        if (cached != null) {
            done.on(cached, false);
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    bmp = source.call();
                } catch (Exception e) {
                    Log.w(TAG, "cannot load " + key, e);
                }
                if (bmp != null) {
                    mCache.put(key, bmp);
                }
                final Bitmap result = bmp;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        done.on(result, true);
                    }
                });
            }
        });
    }
}
