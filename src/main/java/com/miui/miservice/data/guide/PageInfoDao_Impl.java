/*
 * Writes card pages in batches: one OR REPLACE insert per page inside a single transaction, so the
 * whole list commits or none of it does.
 */
package com.miui.miservice.data.guide;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class PageInfoDao_Impl implements PageInfoDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<PageInfo> insertionAdapter;

    public PageInfoDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PageInfo>(database) {
            @Override
            public String createQuery() {
                // Replacing on the (pageId, index) key lets a card's pages be rewritten in place,
                // e.g. re-inserting (3, 0) with a new label overwrites the old row.
                return "INSERT OR REPLACE INTO `PageInfo` (`pageId`,`index`,`label`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PageInfo page) {
                statement.bindLong(1, page.pageId);
                statement.bindLong(2, page.index);
                statement.bindLong(3, page.label);
            }
        };
    }

    @Override
    public void insertAll(List<PageInfo> pages) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(pages);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
