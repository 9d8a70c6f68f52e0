/*
 * Keeps a home-screen player widget in step with the music service. onUpdate reads the selected
 * track and the engine from the running service, if there is one, and hands them to updateWidget.
 * updateWidget builds one RemoteViews with themed icons, the track text or a prompt to choose
 * songs, and click intents that send actions to the service or open activities. It then marks the
 * play, shuffle and repeat icons to match the engine and pushes the result to every instance of
 * this provider. A static flag, set by the enable and disable callbacks, onUpdate and
 * checkEnabled, gates updateWidget, so other code can call it at any time and it does nothing
 * while no widget is placed.
 */
package com.syrenor.musicmp3player.views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.syrenor.musicmp3player.R;
import com.syrenor.musicmp3player.app.MyApp;
import com.syrenor.musicmp3player.app.MyTheme;
import com.syrenor.musicmp3player.base.MainActivity;
import com.syrenor.musicmp3player.layout.TracksListActivity;
import com.syrenor.musicmp3player.model.Constant;
import com.syrenor.musicmp3player.model.Track;
import com.syrenor.musicmp3player.player_music.MyPlayerEngine;
import com.syrenor.musicmp3player.player_music.MyPlayerService;
import com.syrenor.musicmp3player.player_music.MyPlaylist;

public class PlayerWidget extends AppWidgetProvider {

    // Static members
    private static final String TAG = "PlayerWidget";
    /**
     * One flag shared by all instances and static callers; it starts false in a new process until
     * onUpdate or checkEnabled sets it.
     */
    private static boolean sEnabled = false;

    /**
     * On enabled.
     */
    @Override
    public void onEnabled(final Context context) {
        sEnabled = true;
    }

    /**
     * On disabled.
     */
    @Override
    public void onDisabled(final Context context) {
        sEnabled = false;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With no running service, both track and engine stay null, so the widget shows the prompt
        // and the default icons.
        Track selectedTrack = null;
        final MyPlayerService service = MyPlayerService.get(context);
        MyPlayerEngine engine = null;
        if (service != null) {
            engine = service.getPlayerEngine();
            final MyPlaylist list = engine.getPlaylist();
            if (list != null) {
                selectedTrack = list.getSelectedTrack();
            }
        }
        // The flag is forced on here so that the check inside updateWidget passes even if
        // onEnabled has not run in this process.
        sEnabled = true;//Значит включен
        updateWidget(context, appWidgetManager, selectedTrack, engine);
    }



    /**
     * This method will check to see if the widget is enabled. If it is not
     * enabled then it will set sEnabled to false
     *
     * @param context Context that is enabled or disabled.
     * @param appWidgetManager widget manager
     */
    public static void checkEnabled(Context context, AppWidgetManager appWidgetManager) {
        // True only when at least one instance of this provider is placed; zero ids turns later
        // updateWidget calls into no-ops.
        sEnabled = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                PlayerWidget.class)).length != 0;
    }

    /**
     * Needs sEnabled to be true, or it returns without touching any view; track and engine may
     * each be null.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, Track track, MyPlayerEngine engine) {

        // Check if the widget is enabled first
        if(sEnabled){
            // Create the remote views
            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_player);

            // Default icons are set first; the engine block below may replace the play, shuffle
            // and repeat images.
            views.setImageViewResource(R.id.play, MyTheme.play);
            views.setImageViewResource(R.id.next, MyTheme.next);
            views.setImageViewResource(R.id.prev, MyTheme.prev);
            views.setImageViewResource(R.id.playlist, MyTheme.playlist);
            views.setImageViewResource(R.id.stop, MyTheme.stop);
            views.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
            views.setImageViewResource(R.id.repeat, MyTheme.repeat);

            // Without a track the control bar is hidden and only the title shows the prompt; desc
            // and the thumbnail are left as they are.
            if (track == null) {
                //Надпись что нет песни
                views.setViewVisibility(R.id.title, View.VISIBLE);
                //Убьрать панель кнопок
                views.setViewVisibility(R.id.playerBarControlls, View.GONE);
                views.setTextViewText(R.id.title, context.getText(R.string.choose_songs));
            } else {
                //Такскак кнопки работают - покажем
                views.setViewVisibility(R.id.playerBarControlls, View.VISIBLE);

                // Make the information visible
                views.setViewVisibility(R.id.title, View.VISIBLE);

                // This branch also shows the control bar again, which undoes the GONE set in the
                // no-track case.
                views.setTextViewText(R.id.title, track.getName());
                views.setTextViewText(R.id.desc, track.getDesc());

                //-------------Картинка-----------------------------------------------------------
                MyApp.getInstance().getMyImageUtil().setThumbWidget(appWidgetManager, views, track);

            }

            //открыть главную активити
            Intent launchIntent = new Intent(context, MainActivity.class);
            // The MAIN action and LAUNCHER category make this intent match the one used to launch
            // the app.
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 0,
                    launchIntent, 0);
            views.setOnClickPendingIntent(R.id.openApp, activityPendingIntent);




            //перемешать
            Intent intentShuffle = new Intent(context, MyPlayerService.class);
            intentShuffle.setAction(Constant.ACTION_SHUFFLE);
            // All service intents use request code 0; they still give distinct PendingIntents
            // because each carries a different action.
            PendingIntent pendingIntentShuffle = PendingIntent.getService(context, 0, intentShuffle, 0);
            views.setOnClickPendingIntent(R.id.shuffle, pendingIntentShuffle);
            //повторить
            Intent intentRepeat = new Intent(context, MyPlayerService.class);
            intentRepeat.setAction(Constant.ACTION_REPEAT);
            PendingIntent pendingIntentRepeat = PendingIntent.getService(context, 0, intentRepeat, 0);
            views.setOnClickPendingIntent(R.id.repeat, pendingIntentRepeat);


            //Кнопка  стоп
            Intent intentStop = new Intent(context, MyPlayerService.class);
            intentStop.setAction(Constant.ACTION_STOP);
            PendingIntent pendingIntentStop = PendingIntent.getService(context, 0, intentStop, 0);
            views.setOnClickPendingIntent(R.id.stop, pendingIntentStop);


            //Кнопка назад
            Intent intentPrev = new Intent(context, MyPlayerService.class);
            intentPrev.setAction(Constant.ACTION_PREV);
            PendingIntent pendingIntentPrev = PendingIntent.getService(context, 0, intentPrev, 0);
            views.setOnClickPendingIntent(R.id.prev, pendingIntentPrev);

            //Кнопка вперед
            Intent intentNext = new Intent(context, MyPlayerService.class);
            intentNext.setAction(Constant.ACTION_NEXT);
            PendingIntent pendingIntentNext = PendingIntent.getService(context, 0, intentNext, 0);
            views.setOnClickPendingIntent(R.id.next, pendingIntentNext);

            //Кнопка play/pause
            intentNext.setAction(Constant.ACTION_TOGGLE_PLAYBACK);
            PendingIntent pendingIntentToggle = PendingIntent.getService(context, 0, intentNext, 0);
            views.setOnClickPendingIntent(R.id.play, pendingIntentToggle);



            //Кнопка список
            Intent intentList = new Intent(context, TracksListActivity.class);
            // CLEAR_TOP removes any activities above an existing TracksListActivity in the task.
            intentList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntentList = PendingIntent.getActivity(context, 0, intentList, 0);
            views.setOnClickPendingIntent(R.id.playlist, pendingIntentList);

//------------Активить кнопки-------------------------------------------------------------
            if(engine!=null) {
                // While the engine is playing, the play button shows the pause icon; a click sends
                // the toggle action in both states.
                if (engine.isPlaying()) {
                    views.setImageViewResource(R.id.play, MyTheme.pause);
                } else {
                    views.setImageViewResource(R.id.play, MyTheme.play);
                }

                // Each playback mode highlights the icons for its parts, e.g. SHUFFLE_AND_REPEAT
                // gives both active icons; any other value keeps the defaults set above.
                switch (engine.getPlaybackMode()) {
                    case NORMAL:
                        views.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
                        views.setImageViewResource(R.id.repeat, MyTheme.repeat);
                        break;
                    case SHUFFLE:
                        views.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
                        views.setImageViewResource(R.id.repeat, MyTheme.repeat);
                        break;
                    case REPEAT:
                        views.setImageViewResource(R.id.shuffle, MyTheme.shuffle);
                        views.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
                        break;
                    case SHUFFLE_AND_REPEAT:
                        views.setImageViewResource(R.id.shuffle, MyTheme.shuffleAciveWhite);
                        views.setImageViewResource(R.id.repeat, MyTheme.repeatAciveWhite);
                        break;
                    default:
                        break;
                }
            }

            // Tell the app widget manager to perform an update
            // on the current app widget

            ComponentName thisWidget = new ComponentName(context, PlayerWidget.class);
            // Updating by ComponentName applies the views to every placed instance, not only to
            // the ids passed to onUpdate.
            appWidgetManager.updateAppWidget(thisWidget, views);
        }
    }
}
