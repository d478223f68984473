/*
 * Runnable that hands one action map to the owner's Lua registry as a callback event, wrapped as a
 * one-element IAction array, when run.
 */
package com.braletor.render.gl;

import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

class ActionTask implements Runnable {

    final RenderController owner;
    final IActionMap map;
    ActionTask(RenderController owner, IActionMap map) {
        super();
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void run() {
        owner.luaRegistry.dispatch(EventType.callback, new IAction[]{map});
    }
}
