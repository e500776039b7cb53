package com.jaldaren.r485.mapsr485companion2;

/**
 * Companion screen of the To-do Widget (code 24): the basic unlock screen for that code.
 */
public class MainActivityToDoWidget extends MainActivityBasicUnlock {

    @Override
    protected int m_GetAppNumber() {
        return MainActivity.APP_CODE_IN_ARRAY_TO_DO_WIDGET;
    }
}
