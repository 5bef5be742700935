/*
 * Tests MainModel's network load and database storage of guide cards and banners. A fetched
 * response is saved, read back with its pages and banners, re-saved with fewer pages, and finally
 * deleted. The last test shows how cached cards passed to loadDataFromNet decide each fetched
 * card's new flag and current label.
 */
package com.miui.miservice.main;

import static com.miui.miservice.Rx.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miui.miservice.BackendRule;
import com.miui.miservice.Rx;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.GuideResData;
import com.miui.miservice.data.guide.PageInfo;

import io.reactivex.observers.TestObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainModelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainModel model = new MainModel();
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void guidesFromTheBackEndAreStoredReplacedAndReadBackWithPagesAndBanners() throws Exception {
        // The backend serves two cards; the first is "Camera tips" with two pages.
        GuideResData net = first(model.loadDataFromNet(app, null));
        assertEquals(2, net.getCardList().size());

        // Each save completes once it has written.
        TestObserver<Void> saved = model.saveDataToDB(net.getCardList()).test();
        TestObserver<Void> banners = model.saveBannerDataToDB(app, net.getBannerList()).test();
        Rx.waitUntil(() -> saved.isTerminated() && banners.isTerminated());
        saved.assertComplete();
        banners.assertComplete();

        // On reading back, each page carries its card's id as pageId, and banner descriptions are
        // kept.
        GuideResData stored = first(model.loadDataFromDB(app));
        GuideData camera = stored.getCardList().get(0);
        assertEquals("Camera tips", camera.getTitle());
        assertEquals(2, camera.getPageInfo().size());
        assertEquals(camera.getId(), camera.getPageInfo().get(1).getPageId());
        assertEquals("New features", stored.getBannerList().get(0).getDescription());

        // Re-saving the card with only its first page replaces the stored pages instead of adding
        // to them, and the card count stays at 2.
        camera.setPageInfo(camera.getPageInfo().subList(0, 1));
        model.saveDataToDB(stored.getCardList()).subscribe();
        Rx.waitUntil(() -> {
            java.util.List<GuideData> cards = first(model.loadDataFromDB(app)).getCardList();
            return cards.size() == 2 && cards.get(0).getPageInfo().size() == 1;
        });

        // deleteAllGuideData removes every card, so a later load returns an empty list.
        model.deleteAllGuideData().subscribe();
        Rx.waitUntil(() -> first(model.loadDataFromDB(app)).getCardList().isEmpty());
    }

    @Test
    public void aFetchedCardIsNewWhenItsStoredTwinWasNewOrGainedAPage() throws Exception {
        // Cached card 1 has a single page labelled 101; the fetched card 1 comes back new with
        // current label 102.
        GuideData cached = new GuideData();
        cached.id = 1;
        PageInfo page = new PageInfo();
        page.label = 101;
        cached.pageInfo = Collections.singletonList(page);
        // Cached card 2 copies its pages from a fresh fetch, so nothing changed and the fetched
        // card 2 is not marked new.
        GuideData unchanged = new GuideData();
        unchanged.id = 2;
        unchanged.pageInfo = first(model.loadDataFromNet(app, null)).getCardList().get(1).getPageInfo();

        GuideResData net = first(model.loadDataFromNet(app, Arrays.asList(cached, unchanged)));

        assertTrue(net.getCardList().get(0).isNew());
        assertEquals(102, net.getCardList().get(0).getCurrentLabel());
        assertFalse(net.getCardList().get(1).isNew());
    }
}
