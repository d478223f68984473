/*
 * Turns battery_change action maps into calls on the BatteryChangeReceiver singleton. execute
 * delegates to handle, which matches the action against switch_on, switch_off, pause and resume;
 * any other action does nothing. The incoming map itself is returned as the result.
 */
package com.braletor.dynamic.event.handler;

import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.dynamic.event.handler.battery.BatteryChangeReceiver;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

/**
 * 电量广播开关控制，委托给{@link BatteryChangeReceiver}
 */
public class BatteryChangeHandler implements ActionHandler {


    /**
     * Returns an IActionMap, which execute hands back as its IAction, so an IActionMap is usable
     * wherever an IAction is expected.
     */
    public IActionMap handle(IActionMap actionMap) {
        //获取动作
        String act = actionMap.getAction();
        // Putting the constant first in equals lets a null action fall through every branch
        // instead of throwing.
        if ("switch_on".equals(act)) {
            //打开广播开关
            BatteryChangeReceiver.getInstance().enable();
        } else if ("switch_off".equals(act)) {
            //关闭广播开关
            BatteryChangeReceiver.getInstance().disable();
        } else if ("pause".equals(act)) {
            //暂停广播接收
            BatteryChangeReceiver.getInstance().pause();
        } else if ("resume".equals(act)) {
            //恢复广播接收
            BatteryChangeReceiver.getInstance().resume();
        }
        return actionMap;
    }

    @Override
    public IAction execute(IActionMap actionMap) {
        return handle(actionMap);
    }

    @Override
    public EventType getEventType() {
        return EventType.battery_change;
    }
}
