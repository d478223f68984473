/*
 * Implements every Logger method as an empty body; LogManager returns one shared instance for a
 * null class or tag, so callers can log without checking for null and nothing is written or
 * reported.
 */
package com.braletor.logger;

import com.braletor.dynamic.config.Assignee;

class NoOpLogger implements Logger {
    @Override
    public void verbose(String message, Object... args) {
    }

    @Override
    public void debug(String message, Object... args) {
    }

    @Override
    public void debug(String message, Throwable throwable) {

    }

    @Override
    public void info(String message, Object... args) {
    }

    @Override
    public void warn(String message, Object... args) {
    }

    @Override
    public void warn(String message, Throwable throwable) {
    }

    @Override
    public void error(Assignee assignee, String message, Throwable throwable) {
    }

    @Override
    public void error(Assignee assignee, Throwable throwable) {
    }

    @Override
    public void error(Assignee assignee, String message, Object... args) {
    }
}
