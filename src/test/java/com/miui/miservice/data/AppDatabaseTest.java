package com.miui.miservice.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miui.miservice.data.guide.GuideDao_Impl;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final AppDatabase db = AppDatabase.getInstance();

    @Test
    public void storesReadsUpdatesAndClearsGuidesWithTheirPages() {
        onIo(() -> {
            db.guideDao().deleteAll();
            db.guideDao().insertAll(Arrays.asList(guide(7, 2, "Camera"), guide(3, 1, "Battery")));
            db.pageInfoDao().insertAll(Arrays.asList(page(7, 2, 702), page(7, 1, 701), page(3, 1, 301)));
        });

        List<GuideData> guides = db.guideDao().loadAll().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(2, guides.size());
        assertEquals("Battery", guides.get(0).title);
        assertEquals(2, guides.get(1).pageInfo.size());
        assertEquals(701, guides.get(1).pageInfo.get(0).label);
        assertTrue(guides.get(1).isNew);

        GuideData camera = db.guideDao().loadCardGuideByLabel(702).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(7, camera.id);
        camera.isNew = false;
        onIo(() -> {
            GuideDao_Impl dao = (GuideDao_Impl) db.guideDao();
            dao.database.beginTransaction();
            try {
                dao.updateAdapter.handle(camera);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        });
        assertFalse(db.guideDao().loadFuncGuideByLabel(701).subscribeOn(Schedulers.io()).blockingGet().isNew);

        onIo(db::clearAllTables);
        assertTrue(db.guideDao().loadAll().subscribeOn(Schedulers.io()).blockingFirst().isEmpty());
    }

    @Test(expected = NoSuchElementException.class)
    public void aLabelNoCardHoldsIsAnError() {
        onIo(() -> db.guideDao().deleteAll());
        db.guideDao().loadCardGuideByLabel(5).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static void onIo(Action action) {
        Completable.fromAction(action).subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static GuideData guide(int id, int rank, String title) {
        GuideData guide = new GuideData();
        guide.id = id;
        guide.rank = rank;
        guide.title = title;
        guide.url = "https://pages.example/" + id + "/";
        guide.isNew = true;
        return guide;
    }

    private static PageInfo page(int pageId, int index, int label) {
        PageInfo page = new PageInfo();
        page.pageId = pageId;
        page.index = index;
        page.label = label;
        return page;
    }
}
