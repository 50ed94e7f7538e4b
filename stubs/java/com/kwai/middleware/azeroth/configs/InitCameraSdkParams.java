package com.kwai.middleware.azeroth.configs;

/**
 * Stand-in for the Azeroth middleware library's device-capability parameters (the library is not
 * rebuilt here): the values the SDK supplies.
 */
public interface InitCameraSdkParams {
    String getBoardPlatform();

    int getCpuCoreCount();

    int getCpuMaxFrequency();

    Integer getHardwareEncodeTestSuccessResolution();

    Long getHardwareEncodeTestSuccessAverageCostTime();

    Boolean isHardwareEncodeTestResult();

    Boolean isHardwareEncodeCrashHappened();

    long getMemoryTotalSize();

    long getMemoryAvailableSize();

    long getRomTotalSize();

    long getRomAvailableSize();

    String getSocName();

    int getScreenWidth();

    int getScreenHeight();
}
