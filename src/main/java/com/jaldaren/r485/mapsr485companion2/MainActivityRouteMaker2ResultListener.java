/*
 * Stores a successful JSON response on the owner and schedules the owner's result-processing
 * runnable on its handler 300 ms later, so processing happens after this callback returns rather
 * than inside it.
 */
package com.jaldaren.r485.mapsr485companion2;

import com.android.volley.Response;

import org.json.JSONObject;

class MainActivityRouteMaker2ResultListener implements Response.Listener<JSONObject>
{
    private final MainActivityRouteMaker2 owner;

    MainActivityRouteMaker2ResultListener(MainActivityRouteMaker2 owner) { this.owner = owner; }

    @Override
    public void onResponse(JSONObject response_openrouteservice) {
        owner.result_openrouteservice = response_openrouteservice;
        owner.handler.postDelayed(owner.m_ProcessResult_openrouteservice_RunnableCode, 300);
    }
}
