/*
 * Reply body of the survey list request; GoogleQuestionManager treats code 0 as success and keeps
 * data.
 */
package com.kwai.sdk.allin.questionnaire;

import com.kwai.common.internal.questionnaire.QuestionnaireData;

import java.util.List;

public class GetQuestionnaireServerData {
    public int code;
    public String message;
    public List<QuestionnaireData> data;
}
