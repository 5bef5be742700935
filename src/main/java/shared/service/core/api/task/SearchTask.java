/*
 * Implements the three SearchStep stages for a single query string: loadFromNet calls the search
 * endpoint through handleResult, cacheAnswer stores the result in the model's mAnswerListMap under
 * the query, and filterAnswer rewrites the answer's question list in place.
 */
package shared.service.core.api.task;

import android.text.TextUtils;

import com.miui.miservice.common.launcher.ModuleApplication;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.data.feedback.FeedbackFAQData;
import com.miui.miservice.data.feedback.FeedbackRelativeQuestionDataItem;
import com.miui.miservice.feedback.contact.FeedbackFAQModel;

import java.util.ArrayList;

import core.service.app.net.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import shared.reactive.compose.transform.RxTransformer;
import shared.service.core.api.FeedbackApi;
import shared.service.core.search.SearchStep;

/**
 * One search of the FAQ for a query: the back end answers what the model has not cached, the
 * answer is cached per query, and questions without a title are dropped.
 */
public class SearchTask implements SearchStep {
    public final FeedbackFAQModel model;
    public final String query;

    public SearchTask(FeedbackFAQModel model, String query) {
        this.model = model;
        this.query = query;
    }

    @Override
    public ObservableSource<FeedbackFAQData> loadFromNet(Throwable cacheMiss) {
        // ApiClient 2 is the feedback back end; through handleResult, failures and non-zero codes
        // arrive as ApiException and the answer arrives on the main thread.
        return ApiClient.getInstance(2).create(FeedbackApi.class)
                .search(AppUtils.getDeviceInfo(ModuleApplication.sInstance).toString(), query)
                .compose(RxTransformer::handleResult);
    }

    @Override
    public ObservableSource<FeedbackFAQData> cacheAnswer(FeedbackFAQData answer) {
        // A later search with the same query overwrites the entry; the same object is passed on,
        // so filtering after this step also changes the cached answer.
        model.mAnswerListMap.put(query, answer);
        return Observable.just(answer);
    }

    @Override
    public ObservableSource<FeedbackFAQData> filterAnswer(FeedbackFAQData answer) {
        // A null question list becomes an empty one, so later readers need no null check; example:
        // titles "a", "" and "b" leave "a" and "b".
        ArrayList<FeedbackRelativeQuestionDataItem> titled = new ArrayList<>();
        if (answer.relativeQuestions != null) {
            for (FeedbackRelativeQuestionDataItem question : answer.relativeQuestions) {
                if (!TextUtils.isEmpty(question.title)) {
                    titled.add(question);
                }
            }
        }
        answer.relativeQuestions = titled;
        return Observable.just(answer);
    }
}
