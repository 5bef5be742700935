/*
 * Concrete AppDatabase: it creates the SQLite open helper from Room's configuration and names the
 * four tables watched for changes. It also builds one instance of each DAO on first request,
 * shared by all callers.
 */
package com.miui.miservice.data;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.miui.miservice.data.guide.GuideDao;
import com.miui.miservice.data.guide.GuideDao_Impl;
import com.miui.miservice.data.guide.PageInfoDao;
import com.miui.miservice.data.guide.PageInfoDao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
  public volatile GuideDao _guideDao;

  public volatile PageInfoDao _pageInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new DatabaseCallback(this, 2), "702591fafb00384800028b3130682f01", "17350d0b46decc58b58dd139345ad11d");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A null context is rejected first; the configured factory then builds the real helper from
    // the name and the open callback.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name(_name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Observers registered for any of these four table names are told when writes change them.
    return new InvalidationTracker(this, "TestData","GuideData","PageInfo","GuideBannerData");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread; the clearing itself runs on the writable database.
    super.assertNotMainThread();
    DatabaseCallback.clearAllTables(getOpenHelper().getWritableDatabase());
  }

  @Override
  public GuideDao guideDao() {
    // Double-checked lazy creation: the volatile read skips locking once the field is set, and the
    // second check under the lock stops two threads from each building a GuideDao_Impl.
    if (_guideDao != null) {
      return _guideDao;
    } else {
      synchronized(this) {
        if(_guideDao == null) {
          _guideDao = new GuideDao_Impl(this);
        }
        return _guideDao;
      }
    }
  }

  @Override
  public PageInfoDao pageInfoDao() {
    // Same lazy, locked pattern as guideDao, yielding a single PageInfoDao_Impl.
    if (_pageInfoDao != null) {
      return _pageInfoDao;
    } else {
      synchronized(this) {
        if(_pageInfoDao == null) {
          _pageInfoDao = new PageInfoDao_Impl(this);
        }
        return _pageInfoDao;
      }
    }
  }
}
