/*
 * Reports a failed route request back to its owner. When the owner's debug mode is above zero, it
 * turns the Volley error type into a readable description and appends it, with the error's own
 * message, to the owner's debug log. It then copies the whole log to the clipboard. In every case
 * it finishes by passing the request URL to the owner's URL-testing method.
 */
package com.jaldaren.r485.mapsr485companion2;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

class MainActivityRouteMaker2ErrorListener implements Response.ErrorListener {
    private final MainActivityRouteMaker2 owner;
    /**
     * URL of the request this listener belongs to; it is kept so it can be handed back to the
     * owner after a failure.
     */
    private final String aURL;
    MainActivityRouteMaker2ErrorListener(MainActivityRouteMaker2 owner, String aURL) {
        this.owner = owner;
        this.aURL = aURL;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (owner.m_DebugMode > 0) {
            String Error = "Unknown";
            // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
            // before the NetworkError branch or it would get the generic network message; any type
            // not matched keeps "Unknown".
            if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) { Error = "This indicates that the reuest has either time out or there is no connection"; }
            else if (error instanceof AuthFailureError) { Error = "Error indicating that there was an Authentication Failure while performing the request"; }
            else if (error instanceof ServerError) { Error = "Indicates that the server responded with a error response"; }
            else if (error instanceof NetworkError) { Error = "Indicates that there was network error while performing the request"; }
            else if (error instanceof ParseError) { Error = "Indicates that the server response could not be parsed"; }

            // Appends rather than replaces, so the log grows with each error until the owner
            // clears it.
            owner.m_DebugInfo = owner.m_DebugInfo+"\n"+Error+"\n"+error.getLocalizedMessage();
            owner.m_CopyToClipBoard(owner.m_DebugInfo);
        }

        // Runs outside the debug check, so the URL test follows every error whatever the debug
        // setting.
        owner.m_CalculateRoute_openrouteservice_testURL(aURL);
    }
}
