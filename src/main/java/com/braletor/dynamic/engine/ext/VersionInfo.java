/*
 * Provides owner information text plus counts of unread SMS messages and missed calls.
 */
package com.braletor.dynamic.engine.ext;

public interface VersionInfo {
    String getOwnerInfo();

    int getUnreadSmsNum();

    int getMissedCallNum();
}
