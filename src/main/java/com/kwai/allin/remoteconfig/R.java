package com.kwai.allin.remoteconfig;

public final class R {
    private R(){}
}
