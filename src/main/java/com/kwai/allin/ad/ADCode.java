package com.kwai.allin.ad;

/**
 * Result codes of ad loads and plays, as passed to OnADListener and on to the game: 0 is success.
 */
public class ADCode {

    public static final int SUCCESS = 0;
    /** The ad platform could not load an ad for the slot. */
    public static final int LOAD_FAIL = 101;
    /** The slot id is empty. */
    public static final int PARAM_ERROR = 102;
    /** No ad platform set up (ADApi.addParams) serves this ad type. */
    public static final int NO_PLATFORM = 103;
    /** The slot is already being loaded. */
    public static final int LOADING = 104;
    /** A video ad was closed before its end, so no reward. */
    public static final int NOT_COMPLETE = 105;

    public static String code2msg(int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case LOAD_FAIL:
                return "ad load failed";
            case PARAM_ERROR:
                return "ad slot id is empty";
            case NO_PLATFORM:
                return "no ad platform set up for this ad type";
            case LOADING:
                return "ad slot is already loading";
            case NOT_COMPLETE:
                return "ad closed before its end";
            default:
                return "unknown ad error: " + code;
        }
    }
}
