/*
 * Receives either the questionnaire list or a failure code with a message.
 */
package com.kwai.common.internal.questionnaire;

import java.util.List;

public interface QuestionCallback {
    void onSuccess(List<QuestionnaireData> list);

    void onFail(int code, String str);
}
