/*
 * Supplies the SQL that creates, drops and empties the four tables, and hands each open back to
 * AppDatabase. TABLES drives both the drop and the clear loops, so a table added to
 * createAllTables must be added there too.
 */
package com.miui.miservice.data;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The schema of the app's database: the tables of TestData, GuideData, PageInfo and GuideBannerData
 * (a card's pages are the PageInfo rows whose pageId is the card's id).
 */
public class DatabaseCallback extends RoomOpenHelper.Delegate {
    private static final String[] TABLES = {"TestData", "GuideData", "PageInfo", "GuideBannerData"};
    private final AppDatabase database;

    /**
     * The version is handed to Room's open helper as the schema version.
     */
    public DatabaseCallback(AppDatabase database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call leave existing tables and their rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TestData` (`id` INTEGER NOT NULL, `string` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `GuideData` (`id` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL,"
                + " `description` TEXT, `rank` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `icon` TEXT,"
                + " `currentLabel` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The composite key allows one row per page position of a card, e.g. (3, 0) and (3, 1) are
        // the first two pages of card 3.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PageInfo` (`pageId` INTEGER NOT NULL, `index` INTEGER NOT NULL,"
                + " `label` INTEGER NOT NULL, PRIMARY KEY(`pageId`, `index`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `GuideBannerData` (`id` INTEGER NOT NULL, `imgUrl` TEXT,"
                + " `navigationUrl` TEXT, `description` TEXT, PRIMARY KEY(`id`))");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.onOpened(db);
    }

    @Override
    public void validateMigration(SupportSQLiteDatabase db) {
    }

    /** Empties every table in one transaction. */
    static void clearAllTables(SupportSQLiteDatabase db) {
        // Wrapping the deletes means a failure on any table rolls back the others, so the tables
        // are never left half emptied.
        db.beginTransaction();
        try {
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
