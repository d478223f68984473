package com.braletor.logger;

import com.braletor.dynamic.config.Assignee;

/**
 * This is the interface for logger
 */
public interface Logger {
    /**
     * Log verbose messages.
     */
    void verbose(String message, Object... args);

    /**
     * Log debug messages.
     */
    void debug(String message, Object... args);

    /**
     * Output debug messages with trace data(throwable).
     */
    void debug(String message, Throwable throwable);

    /**
     * Log info messages.
     */
    void info(String message, Object... args);

    /**
     * Log warn messages.
     */
    void warn(String message, Object... args);

    /**
     * Log warn messages with throwable.
     */
    void warn(String message, Throwable throwable);

    /**
     * Log error messages with assignee and throwable.
     */
    void error(Assignee assignee, String message, Throwable throwable);

    /**
     * Log error with assignee and throwable
     */
    void error(Assignee assignee, Throwable throwable);

    /**
     * Log error messages.
     */
    void error(Assignee assignee, String message, Object... args);
}
