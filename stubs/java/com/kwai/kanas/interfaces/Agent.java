package com.kwai.kanas.interfaces;

/**
 * Stand-in for the Kanas log library's agent: the app's current role context, read anew for each
 * event the library keeps.
 */
public interface Agent {

    String userId();

    String level();

    String gameServerId();

    String gameZoneId();
}
