package com.kwai.sdk.allin.kwailogtracker;

/**
 * 资源文件id对象
 */
public final class R {

    private R() {

    }
}
