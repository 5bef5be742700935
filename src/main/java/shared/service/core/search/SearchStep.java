/*
 * Each step returns an ObservableSource, so each can be plugged into an Rx chain operator;
 * loadFromNet takes the Throwable reporting the cache miss.
 */
package shared.service.core.search;

import com.miui.miservice.data.feedback.FeedbackFAQData;

import io.reactivex.ObservableSource;

/**
 * The steps of one FAQ search: load (when nothing is cached), cache, then filter the answer.
 */
public interface SearchStep {
    ObservableSource<FeedbackFAQData> loadFromNet(Throwable cacheMiss);

    ObservableSource<FeedbackFAQData> cacheAnswer(FeedbackFAQData answer);

    ObservableSource<FeedbackFAQData> filterAnswer(FeedbackFAQData answer);
}
