package com.miui.miservice.data;

import android.content.Context;

import b.p.f_2;
import b.p.h_2;
import b.r.a.a.e_2;

import com.miui.miservice.data.guide.GuideDao;
import com.miui.miservice.data.guide.GuideDao_Impl;
import com.miui.miservice.data.guide.PageInfoDao;
import com.miui.miservice.data.guide.PageInfoDao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so the unlocked first read in guideDao() sees a fully built DAO set by another
   * thread.
   */
  public volatile GuideDao _guideDao;

  public volatile PageInfoDao _pageInfoDao;

  @Override
  public b.r.a.c_2 a(b.p.a_2 configuration) {
    final h_2 _openCallback = new h_2(configuration, new DatabaseCallback(this, 2), "702591fafb00384800028b3130682f01", "17350d0b46decc58b58dd139345ad11d");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // Fails early on a missing context, before the open config is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final b.r.a.c_2.b_2 _sqliteConfig = new b.r.a.c_2.b_2(_context, _name, _openCallback);
    return ((e_2) configuration.a).a(_sqliteConfig);
  }

  @Override
  public f_2 c() {
    return new f_2(this, "TestData","GuideData","PageInfo","GuideBannerData");
  }

  @Override
  public GuideDao guideDao() {
    // Double-checked locking. The fast path skips the lock once the DAO is set, and the second
    // null check inside the lock stops two threads from each building one.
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
    // Same pattern as guideDao(): at most one PageInfoDao per database object.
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
