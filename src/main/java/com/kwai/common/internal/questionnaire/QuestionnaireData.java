/*
 * Holds one questionnaire's link, type and key in public mutable fields.
 */
package com.kwai.common.internal.questionnaire;

public class QuestionnaireData {

    public String surveyUrl; // 问卷链接

    public String surveyType; // 问卷类型

    public String surveyKey;  // 问卷key
}
