package com.jaldaren.r485.mapsr485companion2;

/**
 * Companion screen of Public Transport (code 22): the basic unlock screen for that code.
 */
public class MainActivityPublicTransport extends MainActivityBasicUnlock {

    @Override
    protected int m_GetAppNumber() {
        return MainActivity.APP_CODE_IN_ARRAY_PUBLIC_TRANSPORT;
    }
}
