/*
 * Calls ApiClient services against the local backend that BackendRule runs. GuideApi responses
 * pass through RxTransformer.handleResult, which unwraps the data on success and turns a failure
 * into an ApiException with a code. FeedbackApi's log agreement is set and then read back, which
 * shows the state persists between calls.
 */
package core.service.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.miui.miservice.BackendRule;
import com.miui.miservice.Rx;
import com.miui.miservice.data.feedback.FeedbackSecretData;
import com.miui.miservice.data.guide.GuideData;

import core.service.app.api.GuideApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import shared.reactive.compose.transform.RxTransformer;
import shared.service.core.api.FeedbackApi;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void unwrapsASuccessFromTheBackEnd() throws Exception {
        // Rx.first blocks for the first item and rethrows errors, which codeOf relies on.
        GuideData guide = Rx.first(cardGuide("102"));

        assertEquals("Camera tips", guide.title);
        // The second page entry echoes the requested label as the number 102, with index 2.
        assertEquals(102, guide.pageInfo.get(1).label);
        assertEquals(2, guide.pageInfo.get(1).index);
    }

    @Test
    public void aNonZeroCodeIsAnErrorWithThatCode() throws Exception {
        // Label "999" fails with CODE_NOT_FOUND; once the server is stopped, the same valid
        // request fails with CODE_FAILED.
        assertEquals(ApiException.CODE_NOT_FOUND, codeOf(cardGuide("999")));
        backend.server.stop();
        assertEquals(ApiException.CODE_FAILED, codeOf(cardGuide("102")));
    }

    @Test
    public void theLogAgreementThatIsSetIsTheOneLaterChecked() {
        FeedbackApi api = ApiClient.getInstance(2).create(FeedbackApi.class);
        String request = "{\"deviceName\":\"phone\",\"type\":2}";
        // The check starts at isAgree 0. After setSecretInfo with confirm 1 returns result 1, the
        // same check reports 1.
        assertEquals(0, api.checkSecretInfo(request, Schedulers.io()).blockingFirst().isAgree);

        FeedbackSecretData set = api.setSecretInfo("{\"deviceName\":\"phone\",\"type\":2,\"confirm\":1}",
                Schedulers.io()).blockingFirst();
        assertEquals(1, set.result);
        assertEquals(1, api.checkSecretInfo(request, Schedulers.io()).blockingFirst().isAgree);
    }

    private static Observable<GuideData> cardGuide(String label) {
        // Every argument is fixed except the label, so the tests differ only in the label they
        // request.
        return ApiClient.getInstance(1).create(GuideApi.class)
                .getCardGuide("V1", "1.0", "phone", "15", "CN", "com.miui.miservice", label, "en", "US")
                .compose(RxTransformer::handleResult);
    }

    private static int codeOf(Observable<?> request) throws Exception {
        try {
            Rx.first(request);
        } catch (ApiException e) {
            return e.code;
        }
        // fail always throws; the return is there because Java requires a value on every path.
        fail("no error");
        return 0;
    }
}
