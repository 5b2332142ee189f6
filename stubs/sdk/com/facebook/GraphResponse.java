// Stand-in for the Facebook SDK's GraphResponse. The app only passes it along, so it carries
// nothing; GraphRequest hands one to its callback next to the JSON answer.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
