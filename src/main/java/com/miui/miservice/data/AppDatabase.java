/*
 * Room database that holds the guide and page-info tables, handed out as one shared instance
 * through getInstance.
 */
package com.miui.miservice.data;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.miui.miservice.data.guide.GuideDao;
import com.miui.miservice.data.guide.PageInfoDao;
import com.service.shared.common.util.AppInitializer;

public abstract class AppDatabase extends RoomDatabase {
    private static final String NAME = "miservice.db";
    private static AppDatabase sInstance;
    private static Application sApplication;

    public abstract GuideDao guideDao();

    public abstract PageInfoDao pageInfoDao();

    /** The running application's database, opened on first use. */
    public static synchronized AppDatabase getInstance() {
        Application application = AppInitializer.getApplication();
        // The database is rebuilt whenever AppInitializer reports a different Application than the
        // cached one, so it uses the current context. The destructive fallback wipes the tables
        // when the schema version changes without a migration.
        if (sInstance == null || sApplication != application) {
            sInstance = Room.databaseBuilder(application, AppDatabase.class, NAME)
                    .fallbackToDestructiveMigration().build();
            sApplication = application;
        }
        return sInstance;
    }

    void onOpened(SupportSQLiteDatabase db) {
        // Records the opened connection on the RoomDatabase base and starts change tracking on it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

}
