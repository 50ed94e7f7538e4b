/*
 * Push action codes carried as int values: UNKNOWN is 0 and CLICK is 1.
 */
package com.kwai.common.push;

public enum PushAction {
    UNKNOWN(0),
    CLICK(1),
    ;
    public int value;

    PushAction(int value) {
        this.value = value;
    }
}
