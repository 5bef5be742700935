/*
 * Room DAO for guide cards. Each card row read by query is completed with its PageInfo rows by
 * pagesOf inside one transaction, so a card and its pages come from the same snapshot. Reads run
 * only when subscribed, on the subscriber's thread; writes run at once on the caller's thread,
 * each batch in its own transaction. Inserts write only GuideData rows, so pages go through
 * PageInfoDao.
 */
package com.miui.miservice.data.guide;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class GuideDao_Impl implements GuideDao {
    /**
     * Matches a card through any of its pages; with no ORDER BY, when several cards hold the label
     * SQLite may return any one of them.
     */
    private static final String CARD_BY_LABEL = "SELECT `GuideData`.* FROM `GuideData` JOIN `PageInfo`"
            + " ON `PageInfo`.`pageId` = `GuideData`.`id` WHERE `PageInfo`.`label` = ? LIMIT 1";

    public final RoomDatabase database;
    public final EntityInsertionAdapter<GuideData> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<GuideData> updateAdapter;

    public GuideDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<GuideData>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a card whose id already exists is overwritten instead of
                // failing the batch.
                return "INSERT OR REPLACE INTO `GuideData` (`id`,`pageCount`,`description`,`rank`,`title`,`url`,"
                        + "`icon`,`currentLabel`,`isNew`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GuideData guide) {
                bindGuide(statement, guide);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<GuideData>(database) {
            @Override
            public String createQuery() {
                // Slot 10 selects the row and takes the same guide.id as slot 1, so the id itself
                // never changes through this statement.
                return "UPDATE OR ABORT `GuideData` SET `id` = ?,`pageCount` = ?,`description` = ?,`rank` = ?,"
                        + "`title` = ?,`url` = ?,`icon` = ?,`currentLabel` = ?,`isNew` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GuideData guide) {
                bindGuide(statement, guide);
                statement.bindLong(10, guide.id);
            }
        };
    }

    /**
     * Slots 1 to 9 follow the column order shared by the INSERT and UPDATE statements, so moving a
     * column in one means moving it here and in both queries. Booleans are stored as 1 or 0.
     */
    static void bindGuide(SupportSQLiteStatement statement, GuideData guide) {
        statement.bindLong(1, guide.id);
        statement.bindLong(2, guide.pageCount);
        bindText(statement, 3, guide.description);
        statement.bindLong(4, guide.rank);
        bindText(statement, 5, guide.title);
        bindText(statement, 6, guide.url);
        bindText(statement, 7, guide.icon);
        statement.bindLong(8, guide.currentLabel);
        statement.bindLong(9, guide.isNew ? 1 : 0);
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        // Null text is bound as SQL NULL explicitly, since bindString accepts only non-null
        // values.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public Observable<List<GuideData>> loadAll() {
        // fromCallable emits the whole list once and completes; each new subscription runs the
        // query again, and later table changes are not pushed.
        return Observable.fromCallable(() -> query("SELECT * FROM `GuideData` ORDER BY `rank`", null));
    }

    @Override
    public void deleteAll() {
        database.beginTransaction();
        try {
            // Both deletes commit together or not at all; an exception before
            // setTransactionSuccessful rolls back both tables.
            database.compileStatement("DELETE FROM `PageInfo`").executeUpdateDelete();
            database.compileStatement("DELETE FROM `GuideData`").executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<GuideData> guides) {
        database.beginTransaction();
        try {
            // The whole list commits in one transaction, so a failing row rolls back every card;
            // the cards' pageInfo lists are not written.
            insertionAdapter.insert(guides);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Single<GuideData> loadCardGuideByLabel(int label) {
        return loadByLabel(label);
    }

    @Override
    public Single<GuideData> loadFuncGuideByLabel(int label) {
        return loadByLabel(label);
    }

    private Single<GuideData> loadByLabel(int label) {
        // Example: a PageInfo row (pageId 3, index 0, label 7) makes label 7 return card 3 with
        // its pages; with no matching row the NoSuchElementException reaches the subscriber as
        // onError.
        return Single.fromCallable(() -> {
            List<GuideData> guides = query(CARD_BY_LABEL, label);
            if (guides.isEmpty()) {
                throw new NoSuchElementException("no guide holds label " + label);
            }
            return guides.get(0);
        });
    }

    /** Runs a card query (with at most one int argument) and reads each card's pages. */
    private List<GuideData> query(String sql, Integer argument) {
        // The argument count must equal the number of placeholders in sql: 0 for the list query, 1
        // for CARD_BY_LABEL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, argument == null ? 0 : 1);
        if (argument != null) {
            query.bindLong(1, argument);
        }
        List<GuideData> guides = new ArrayList<>();
        // One transaction spans the card cursor and every pagesOf read; try-with-resources closes
        // the cursor before the finally ends the transaction and releases the query, which must
        // not be used afterwards.
        database.beginTransaction();
        try (Cursor cursor = database.query(query)) {
            while (cursor.moveToNext()) {
                GuideData guide = new GuideData();
                guide.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                guide.pageCount = cursor.getInt(cursor.getColumnIndexOrThrow("pageCount"));
                guide.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                guide.rank = cursor.getInt(cursor.getColumnIndexOrThrow("rank"));
                guide.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                guide.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                guide.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                guide.currentLabel = cursor.getInt(cursor.getColumnIndexOrThrow("currentLabel"));
                // Any nonzero stored value reads as true, matching the 1 or 0 written by
                // bindGuide.
                guide.isNew = cursor.getInt(cursor.getColumnIndexOrThrow("isNew")) != 0;
                guide.pageInfo = pagesOf(guide.id);
                guides.add(guide);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            query.release();
        }
        return guides;
    }

    /**
     * pageId is the card's id; pages come back sorted by index, or as an empty list for a card
     * with none, read inside the caller's transaction.
     */
    private List<PageInfo> pagesOf(int pageId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM `PageInfo` WHERE `pageId` = ? ORDER BY `index`", 1);
        query.bindLong(1, pageId);
        List<PageInfo> pages = new ArrayList<>();
        try (Cursor cursor = database.query(query)) {
            while (cursor.moveToNext()) {
                PageInfo page = new PageInfo();
                page.pageId = cursor.getInt(cursor.getColumnIndexOrThrow("pageId"));
                page.index = cursor.getInt(cursor.getColumnIndexOrThrow("index"));
                page.label = cursor.getInt(cursor.getColumnIndexOrThrow("label"));
                pages.add(page);
            }
        } finally {
            query.release();
        }
        return pages;
    }
}
