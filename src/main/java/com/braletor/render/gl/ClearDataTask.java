/*
 * Runnable that clears the owner's search paths, dispatches an entry event with no actions, and
 * only then releases rendering through the render view.
 */
package com.braletor.render.gl;

class ClearDataTask implements Runnable {

    final RenderController owner;
    ClearDataTask(RenderController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.logger.debug("doclearDataAsyn[begin]");
        owner.setSearchPaths(null);
        owner.luaRegistry.dispatch(EventType.entry, null);

        owner.logger.debug("doclearDataAsyn-to clearData");
        owner.renderView.onRenderRelease();
        owner.logger.debug("doclearDataAsyn[end]");
    }
}
