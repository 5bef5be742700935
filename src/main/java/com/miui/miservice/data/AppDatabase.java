package com.miui.miservice.data;

import b.p.g_2;

import com.miui.miservice.data.guide.GuideDao;
import com.miui.miservice.data.guide.PageInfoDao;

/**
 * AppDatabase_Impl supplies these DAOs, creating each at most once per database object.
 */
public abstract class AppDatabase extends g_2 {

    public abstract GuideDao guideDao();

    public abstract PageInfoDao pageInfoDao();

}
