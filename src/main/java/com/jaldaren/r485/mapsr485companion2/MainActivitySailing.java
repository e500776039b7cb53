package com.jaldaren.r485.mapsr485companion2;

/**
 * Companion screen of Sailing Waypoints (code 29): the basic unlock screen for that code.
 */
public class MainActivitySailing extends MainActivityBasicUnlock {

    @Override
    protected int m_GetAppNumber() {
        return MainActivity.APP_CODE_IN_ARRAY_SAILING;
    }
}
