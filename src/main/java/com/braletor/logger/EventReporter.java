/*
 * Receives a named event whose attributes are two-element {key, value} rows.
 */
package com.braletor.logger;

public interface EventReporter {
    void report(String eventName, String[][] categories);
}
