// Stand-in for the Facebook SDK (see FacebookSdk): a Graph API answer; the app reads nothing of it.
package com.facebook;

public class GraphResponse {
}
