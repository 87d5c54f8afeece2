// Stand-in for the Facebook SDK's LoggingBehavior: kinds of SDK logging.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
