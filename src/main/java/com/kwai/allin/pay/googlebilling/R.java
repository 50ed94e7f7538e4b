package com.kwai.allin.pay.googlebilling;

public final class R {
    private R(){}
}
