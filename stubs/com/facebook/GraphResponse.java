// Stand-in for the Facebook SDK's GraphResponse: the response that comes with a Graph request's result.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
