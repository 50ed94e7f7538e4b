/*
 * Lists questionnaires or opens one, the first or by key, with results delivered through a
 * QuestionCallback.
 */
package com.kwai.common.internal.questionnaire;

public interface IQuestionnaire {

    void getQuestionnaireList(QuestionCallback callback);

    void openFirstQuestionnaire(QuestionCallback callback);

    void openQuestionnaireWithKey(String key, QuestionCallback callback);
}
