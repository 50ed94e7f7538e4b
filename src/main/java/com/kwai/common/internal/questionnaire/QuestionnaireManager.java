/*
 * Routes questionnaire calls to an implementation loaded by reflection, behind a lazily created
 * singleton. The static initializer tries once to instantiate the implementation class by name. On
 * any failure the delegate stays null, and every call then fails through the callback with code
 * 400 instead of throwing. The delegate is static, so every caller shares it.
 */
package com.kwai.common.internal.questionnaire;

import com.kwai.common.internal.log.Flog;

public class QuestionnaireManager implements IQuestionnaire {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile QuestionnaireManager INSTANCE = null;
    private static IQuestionnaire iQuestionnaire;

    public static QuestionnaireManager getInstance() {
        if (INSTANCE == null) {
            synchronized (QuestionnaireManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QuestionnaireManager();
                }
            }
        }
        return INSTANCE;
    }

    static {
        try {
            // The named class needs an accessible no-arg constructor and must implement
            // IQuestionnaire. A missing class or a failed cast lands in the catch and leaves the
            // delegate null.
            iQuestionnaire = (IQuestionnaire) Class.forName("com.kwai.sdk.allin.questionnaire.QuestionnaireImpl").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e("QuestionnaireManager", "QuestionnaireImpl class init fail, msg = " + e.getMessage());
        }
    }

    @Override
    public void getQuestionnaireList(QuestionCallback callback) {
        if (iQuestionnaire == null) {
            callback.onFail(400, "QuestionnaireImpl class null");
        } else {
            iQuestionnaire.getQuestionnaireList(callback);
        }
    }

    @Override
    public void openFirstQuestionnaire(QuestionCallback callback) {
        // Like getQuestionnaireList, this path reports failure through the callback when no
        // implementation loaded, in addition to a log line.
        if (iQuestionnaire == null) {
            Flog.e("QuestionnaireManager", "QuestionnaireImpl class init fail");
            callback.onFail(400, "QuestionnaireImpl class null");
        } else {
            iQuestionnaire.openFirstQuestionnaire(callback);
        }
    }

    @Override
    public void openQuestionnaireWithKey(String key, QuestionCallback callback) {
        if (iQuestionnaire == null) {
            Flog.e("QuestionnaireManager", "QuestionnaireImpl class init fail");
            callback.onFail(400, "QuestionnaireImpl class null");
        } else {
            iQuestionnaire.openQuestionnaireWithKey(key, callback);
        }
    }
}
