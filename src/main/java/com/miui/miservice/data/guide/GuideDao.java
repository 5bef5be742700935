/*
 * Contract for the stored guide cards: reads are deferred RxJava streams, so callers choose the
 * thread they run on, while deleteAll and insertAll return nothing and do their work when called.
 */
package com.miui.miservice.data.guide;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * The stored guide cards, each with its pages.
 */
public interface GuideDao {
    /** Every card by rank, with its pages; read when subscribed. */
    Observable<List<GuideData>> loadAll();

    /** Removes every card and its pages. */
    void deleteAll();

    void insertAll(List<GuideData> guides);

    /** The card holding the page with this label; an error when none does. */
    Single<GuideData> loadCardGuideByLabel(int label);

    Single<GuideData> loadFuncGuideByLabel(int label);
}
