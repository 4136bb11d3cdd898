/*
 * Saves or loads drawing annotations for a study and series, chosen by the "HANDLE_LITS" extra.
 * "SAVE_LITS" stores the serialized image list through DrawDataStore, commits DrawCache and
 * empties its list. "READ_LITS" loads the stored data and then posts the series id as an event.
 * The work runs on the main thread inside onStartCommand.
 */
package cn.quaderex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import core.base.app.drawing.DrawCache;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.util.EventPoster;
import cn.quaderex.image.annotation.DrawDataStore;

import java.util.ArrayList;

public class SaveDrawCacheService extends Service{
    private String tag=SaveDrawCacheService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null){
            return Service.START_STICKY;
        }
        String str_lits = intent.getStringExtra("HANDLE_LITS");
        // Every non-null intent must carry "HANDLE_LITS", because equals is called on it directly.
        if (str_lits.equals("SAVE_LITS")) {
            ArrayList lists = (ArrayList) intent.getSerializableExtra("Image_List");
            String studyId=intent.getStringExtra("STUDY_ID");
            String seriesId=intent.getStringExtra("SERIES_ID");
            DrawDataStore.saveDrawData(lists,studyId,seriesId);
            DrawCache.commit();
            // The in-memory list is cleared only after the commit, so the next series starts from
            // an empty cache.
            DrawCache.list.clear();
        }else if (str_lits.equals("READ_LITS")) {
            String studyId=intent.getStringExtra("STUDY_ID");
            String seriesId=intent.getStringExtra("SERIES_ID");
            DrawDataStore.loadDrawData(studyId,seriesId);
            // The event is posted after the load, so receivers can tell which series is ready.
            EventPoster.postString(seriesId);
            LogUtils.debug(tag,"SaveDrawCacheService seriesId"+seriesId);
        }
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
