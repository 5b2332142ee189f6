// Stand-in for Google Play services' Status: a status code with a message. The Places stand-in
// (Autocomplete.getStatusFromIntent) uses it to report a failed search.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    /** Stand-in plumbing: made by Autocomplete.getStatusFromIntent. */
    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
