package com.kwai.allin.firebase;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

  private R() {}
}
