package com.kwai.middleware.azeroth.network;

/**
 * Stand-in for the Azeroth middleware library's default API parameters (the library is not
 * rebuilt here); the SDK only creates one.
 */
public class BaseApiParams {
}
