/*
 * FIFO of runnables shared between threads: post appends and poll removes the head while holding a
 * lock on the list, and drain pulls entries and runs them one at a time outside that lock.
 */
package com.braletor.render.gl;

import java.util.ArrayList;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

public class EventQueue {
    private Logger logger = LogManager.getLogger(EventQueue.class);
    private ArrayList<Runnable> events;

    public EventQueue() {
        events = new ArrayList<Runnable>();
    }

    /**
     * Returns null when the queue is empty.
     */
    public Runnable poll() {
        synchronized (events) {
            Runnable message = null;
            if (events.size() > 0) {
                message = events.remove(0);
            }
            return message;
        }
    }

    public void post(Runnable message) {
        synchronized (events) {
            events.add(message);
        }
    }

    public void clear() {
        logger.debug("clear events");
        synchronized (events) {
            events.clear();
        }
    }

    /**
     * Runs until poll finds the queue empty, so tasks posted by a running task are run in the same
     * call; a null entry reads as empty and ends the call early.
     */
    public void drain() {
        while (true) {
            Runnable message = poll();
            if (message == null) break;
            logger.debug("handleMessage[begin][this={}]", this);
            message.run();
            logger.debug("handleMessage[end]");
        }
    }
}
