/*
 * Runnable that installs the given entries as the owner's search paths, then dispatches an entry
 * event carrying the actions, so the paths are in place before the dispatch.
 */
package com.braletor.render.gl;

import com.braletor.plugin.card.impl.action.IAction;

class SetEntriesTask implements Runnable {

    final RenderController owner;
    final String[] entries;
    final IAction[] actions;
    SetEntriesTask(RenderController owner, String[] entries, IAction[] actions) {
        super();
        this.owner = owner;
        this.entries = entries;
        this.actions = actions;
    }

    @Override
    public void run() {
        owner.setSearchPaths(entries);
        owner.luaRegistry.dispatch(EventType.entry, actions);
    }
}
