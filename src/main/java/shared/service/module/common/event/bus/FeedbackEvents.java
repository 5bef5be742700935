/*
 * Two immutable event types, each carrying one value set in its constructor: a question name, or
 * an int state whose meaning is set by whoever posts it.
 */
package shared.service.module.common.event.bus;

/**
 * The feedback screens' bus events.
 */
public class FeedbackEvents {
    /** A question was tapped; its answer opens. */
    public static class QuestionClickEvent {
        public final String questionName;

        public QuestionClickEvent(String questionName) {
            this.questionName = questionName;
        }
    }

    /** The FAQ list's state changed. */
    public static class FaqStateEvent {
        public final int state;

        public FaqStateEvent(int state) {
            this.state = state;
        }
    }
}
