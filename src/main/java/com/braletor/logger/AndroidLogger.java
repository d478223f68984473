/*
 * Writes log lines to Android's Log, each prefixed with the tag, milliseconds since this class
 * loaded, the thread id and the caller's line number. Verbose to warn output appears only while
 * LogManager.isLoggable() is true. Errors are also sent to LogManager's reporter as
 * "dev_thread_throwable" events, at most 500 per logger, whether or not logging is enabled.
 * Exceptions raised while writing are printed and swallowed instead of reaching the caller.
 */
package com.braletor.logger;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braletor.dynamic.config.Assignee;

import java.io.PrintWriter;
import java.io.StringWriter;

class AndroidLogger extends BaseLogger {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so every logger measures its elapsed time from the same baseline.
     */
    private static final long startNanos = System.nanoTime();

    /**
     * Counts reports from this logger only; past 500, errors still reach logcat but are no longer
     * reported.
     */
    private int reportCount;

    public AndroidLogger(String tag) {
        super(tag);
    }

    // Line number of the first stack frame after the BaseLogger frames, i.e. the caller of the logger.
    private int callerLineNumber() {
        try {
            // Frames before the first BaseLogger frame belong to getStackTrace and this class and
            // are passed over; 0 is returned when no caller frame follows or the walk throws.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            boolean foundLogMethod = false;
            for (StackTraceElement element : stackTraceElements) {
                if (element.getClassName().equals(BaseLogger.class.getName())) {
                    foundLogMethod = true;
                } else if (foundLogMethod) {
                    if (element.getClassName().equals(BaseLogger.class.getName())) {
                        continue;
                    }
                    return element.getLineNumber();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Produces "[tag][elapsed ms][tid_id](line)message", e.g.
     * "[UnlockJumper][1234][tid_1](183)handleJump unlocktype=web".
     */
    private String buildMessage(String tag, String message, Object[] args) {
        long timeDelta = (System.nanoTime() - startNanos) / 1000000;
        String formattedMessage = formatMessage(message, args);
        return "[" + tag + "][" + timeDelta + "][tid_" + Thread.currentThread().getId() +"](" + callerLineNumber() + ")" + formattedMessage;
    }

    @Override
    protected void writeVerbose(final String tag, final String message, final Object[] args, final Throwable throwable) {
        // While logging is off nothing is formatted, so the stack walk and string building are
        // skipped too.
        if (LogManager.isLoggable()) {
            try {
                String msg = buildMessage(tag, message, args);
                if (throwable != null) {
                    Log.v(tag, msg, throwable);
                } else {
                    Log.v(tag, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void writeDebug(String tag, String message, Object[] args, Throwable throwable) {
        if (LogManager.isLoggable()) {
            try {
                String msg = buildMessage(tag, message, args);
                if (throwable != null) {
                    Log.d(tag, msg, throwable);
                } else {
                    Log.d(tag, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void writeInfo(String tag, final String message, final Object[] args, final Throwable throwable) {
        if (LogManager.isLoggable()) {
            try {
                String msg = buildMessage(tag, message, args);
                if (throwable != null) {
                    Log.i(tag, msg, throwable);
                } else {
                    Log.i(tag, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void writeWarn(String tag, String message, Object[] args, Throwable throwable) {
        if (LogManager.isLoggable()) {
            try {
                String msg = buildMessage(tag, message, args);
                if (throwable != null) {
                    Log.w(tag, msg, throwable);
                } else {
                    Log.w(tag, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void writeError(Assignee assignee, String tag, String message, Object[] args, final Throwable throwable) {
        try {
            // Built before the loggable check because the report below needs the message even when
            // logcat output is off.
            String msg = buildMessage(tag, message, args);
            if (LogManager.isLoggable()) {
                // The default assignee, or none, is left out of the prefix, and any other assignee
                // appears as "[assignee]".
                if (assignee != null && assignee != Assignee.songwenjun) {
                    msg = "[" + assignee + "]" + msg;
                }
                if (throwable != null) {
                    Log.e(tag, msg, throwable);
                } else {
                    Log.e(tag, msg);
                }
            }
            EventReporter reporter = LogManager.getReporter();
            // The count rises before the report, so the "count" values sent run from 1 to 500.
            if (reporter != null && reportCount < 500) {
                reportCount++;
                StringWriter sw = new StringWriter();

                String name = "unknown";

                // The "error" field holds the full stack trace and class name when a throwable is
                // given, otherwise the built message with name "unknown".
                if (throwable != null) {
                    throwable.printStackTrace(new PrintWriter(sw));
                    name = throwable.getClass().getName();
                } else {
                    sw.write(msg);
                }

                String error = sw.toString();

                // A missing assignee is reported as the default one, so "author" is always filled.
                if (assignee == null) {
                    assignee = Assignee.songwenjun;
                }

                reporter.report("dev_thread_throwable",
                    new String[][]{
                        {"tag", tag},
                        {"message", msg},
                        {"name", name},
                        {"count", "" + reportCount},
                        {"error", error},
                        {"author", assignee.toString()},
                    });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
