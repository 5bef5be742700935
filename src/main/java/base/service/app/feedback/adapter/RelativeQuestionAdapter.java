package base.service.app.feedback.adapter;

import shared.service.module.feedback.adapter.QuestionAdapter;

/**
 * The questions related to an answer; a tap opens that question's answer.
 */
public class RelativeQuestionAdapter extends QuestionAdapter {
}
