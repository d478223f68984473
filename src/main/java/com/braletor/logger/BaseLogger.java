/*
 * Fixes the tag for one logger and turns each public Logger call into one of five abstract write
 * methods, passing either the format arguments or a throwable, with null for the other. It also
 * supplies formatMessage, which subclasses use to fill "{}" placeholders.
 */
package com.braletor.logger;

import com.braletor.dynamic.config.Assignee;

abstract class BaseLogger implements Logger {
    private final String tag;

    BaseLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public final void verbose(String message, Object... args) {
        writeVerbose(tag, message, args, null);
    }

    protected abstract void writeVerbose(String tag, String message, Object[] args, Throwable throwable);

     @Override
     public final void debug(String message, Object... args) {
        writeDebug(tag, message, args, null);
    }

    /**
     * Unlike the varargs overloads this one is not final, so subclasses may override it.
     */
    @Override
    public void debug(String message, Throwable throwable) {
        writeDebug(tag, message, null, throwable);
    }

    protected abstract void writeDebug(String tag, String message, Object[] args, Throwable throwable);

     @Override
     public final void info(String message, Object... args) {
        writeInfo(tag, message, args, null);
    }

    /**
     * Write message to logs.
     *
     * @param tag          The tag of log message.
     * @param message      Message to format.
     * @param args         Format arguments.
     * @param throwable    An exception to log.
     */
    protected abstract void writeInfo(String tag, String message, Object[] args, Throwable throwable);

    @Override
    public final void warn(String message, Object... args) {
        writeWarn(tag, message, args, null);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        writeWarn(tag, message, null, throwable);
    }

    protected abstract void writeWarn(String tag, String message, Object[] args, Throwable throwable);

    @Override
    public final void error(Assignee assignee, String message, Object... args) {
        writeError(assignee, tag, message, args, null);
    }

    @Override
    public final void error(Assignee assignee, String message, Throwable throwable) {
        writeError(assignee, tag, message, null, throwable);
    }

    /**
     * Delegates with a null message; Java resolves this call to the (String, Throwable) overload,
     * not the varargs one.
     */
    @Override
    public final void error(Assignee assignee, Throwable throwable) {
        error(assignee, null, throwable);
    }

    protected abstract void writeError(Assignee assignee, String tag, String message, Object[] args, Throwable throwable);

    /**
     * Replaces each "{}" in turn with the next argument's string form, stopping when arguments or
     * placeholders run out; surplus "{}" stay literal and surplus arguments are dropped. For
     * example "a={} b={}" with [1] gives "a=1 b={}". A null args array, as the throwable overloads
     * pass, throws inside the try, so the message comes back unformatted; a null message returns
     * null.
     */
    String formatMessage(String message, Object[] args) {
        if (message != null) {
            try {
                StringBuilder formattedMessage = new StringBuilder(message.length() + 50);
                int i = 0, pos = 0;
                while (i < args.length && pos != -1) {
                    int nextPos = message.indexOf("{}", pos);
                    if (nextPos == -1) {
                        break;
                    }
                    formattedMessage.append(message.substring(pos, nextPos));
                    formattedMessage.append(args[i]);
                    i++;
                    pos = nextPos + 2;
                }
                formattedMessage.append(message.substring(pos, message.length()));
                return formattedMessage.toString();
            } catch (Exception ignored) {
            }
        }
        return message;
    }

}
