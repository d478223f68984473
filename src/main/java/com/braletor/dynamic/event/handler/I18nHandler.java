/*
 * Answers two message actions with string results. i18nMessage echoes the action's format argument
 * back, and i18NLanguage returns the current language from LocaleHelper.
 */
package com.braletor.dynamic.event.handler;

import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.plugin.card.impl.action.IStringAction;
import com.braletor.dynamic.engine.ext.action.type.EventType;

public class I18nHandler extends BaseActionHandler {
    
    @Override
    public IAction execute(IActionMap action) {
        IStringAction result = null;
        String actionName = action.getAction();
        // Names are compared case-sensitively, so any other action name, including a differently
        // cased one, leaves the result null.
        if ("i18nMessage".equals(actionName)) {
            result = ActionFactory.ofString(action.getString("format", null));
        }else if ("i18NLanguage".equals(actionName)){
            result = ActionFactory.ofString(LocaleHelper.getLanguage());
        }
        return result;
    }

    @Override
    public EventType getEventType() {
        return EventType.message;
    }

}
