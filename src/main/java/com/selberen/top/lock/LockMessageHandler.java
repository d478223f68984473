/*
 * Handler bound to a given looper that forwards every message to its owning LockScreenHandler, so
 * the handler's dispatchMessage runs on that looper's thread.
 */
package com.selberen.top.lock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LockMessageHandler extends Handler {

    LockMessageHandler(final LockScreenHandler owner, final Looper looper) {
        super(looper);
        this.owner = owner;
    }

    final LockScreenHandler owner;

    @Override
    public void handleMessage(Message msg) {
        owner.dispatchMessage(msg);
    }
}
