package com.kwai.sdk.allin.questionnaire;

public final class R {
    private R() {
    }
}
