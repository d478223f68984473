/*
 * Base for action handlers whose execute returns null unless a subclass overrides it to answer
 * specific actions.
 */
package com.braletor.dynamic.event.handler;

import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

public abstract class BaseActionHandler implements ActionHandler {
    
    @Override
    public IAction execute(IActionMap action) {
        return null;
    }

    
}
