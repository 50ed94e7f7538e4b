/*
 * Implements IQuestionnaire by forwarding each of its three calls unchanged to
 * GoogleQuestionManager's static methods, so every instance shares one cached survey list and
 * callbacks receive the same codes.
 */
package com.kwai.sdk.allin.questionnaire;

import com.kwai.common.internal.questionnaire.IQuestionnaire;
import com.kwai.common.internal.questionnaire.QuestionCallback;

public class QuestionnaireImpl implements IQuestionnaire {
    @Override
    public void getQuestionnaireList(final QuestionCallback callback) {
        GoogleQuestionManager.getQuestionnaireList(callback);
    }

    @Override
    public void openFirstQuestionnaire(QuestionCallback callback) {
        GoogleQuestionManager.openFirstQuestionnaire(callback);
    }

    @Override
    public void openQuestionnaireWithKey(String key, QuestionCallback callback) {
        GoogleQuestionManager.openQuestionnaireWithKey(key, callback);
    }
}
