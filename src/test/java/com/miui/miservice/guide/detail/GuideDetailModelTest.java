/*
 * Tests GuideDetailModel's lookups of stored cards by page label and its write of a card's learned
 * flag, with cards saved through MainModel beforehand. Either lookup finds a card through the
 * label of any of its pages, and a label that no stored card holds produces no item, so Rx.first
 * throws NoSuchElementException.
 */
package com.miui.miservice.guide.detail;

import static com.miui.miservice.Rx.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miui.miservice.Rx;
import com.miui.miservice.data.guide.GuideData;
import com.miui.miservice.data.guide.PageInfo;
import com.miui.miservice.main.MainModel;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class GuideDetailModelTest {
    private final GuideDetailModel model = new GuideDetailModel();

    @Test
    public void findsTheStoredCardByAPageLabelAndStoresItsLearnedFlag() throws Exception {
        // One card with two pages labelled 41 and 42, so lookups by either label should reach the
        // same card.
        GuideData card = new GuideData();
        card.id = 4;
        card.title = "Gestures";
        card.isNew = true;
        PageInfo first = new PageInfo();
        first.index = 1;
        first.label = 41;
        PageInfo second = new PageInfo();
        second.index = 2;
        second.label = 42;
        card.pageInfo = Arrays.asList(first, second);
        new MainModel().saveDataToDB(Arrays.asList(card)).subscribe();
        // The save completes asynchronously; until the card is stored the lookup yields nothing
        // and Rx.first throws, which counts as not ready yet.
        Rx.waitUntil(() -> {
            try {
                return first(model.loadCardGuideDataFromDBByLabel(42)) != null;
            } catch (NoSuchElementException e) {
                return false;
            }
        });

        GuideData found = first(model.loadFuncGuideDataFromDBByLabel(41));
        assertEquals("Gestures", found.getTitle());
        assertTrue(found.isNew());

        // The flag belongs to the card, so after the update both labels lead to a card that is no
        // longer new.
        found.setNew(false);
        TestObserver<Void> learned = model.updateDBLearnTag(found).test();
        Rx.waitUntil(learned::isTerminated);
        learned.assertComplete();
        assertFalse(first(model.loadCardGuideDataFromDBByLabel(42)).isNew());
        assertFalse(first(model.loadCardGuideDataFromDBByLabel(41)).isNew());
    }

    /**
     * The lookup emits nothing for label 999, so Rx.first throws NoSuchElementException.
     */
    @Test(expected = NoSuchElementException.class)
    public void aLabelThatNoStoredCardHoldsIsAnError() throws Exception {
        first(model.loadCardGuideDataFromDBByLabel(999));
    }
}
