/*
 * Routes calls arriving from native code into the Java engine. calljavaService tags an action map
 * with the requested key as its event, and doCallJavaService passes it to the engine's
 * dispatchJavaEvent, returning whatever action the engine gives back. Callers reach the single
 * lazily created instance through getInstance. The key "wallpaper.ad.next", payloads that are not
 * maps, and any Throwable all produce a null result instead of an exception.
 */
package com.gartatra.jni;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.config.Assignee;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

/**
 * 从Native到Java的外观类
 */
public class C2JavaFacade {
    private static Logger logger = LogManager.getLogger(C2JavaFacade.class);

    private C2JavaFacade() {
    }

    private final IAction doCallJavaService(IActionMap inparam) {
        logger.debug("docallJavaService");
        return EngineHolder.getEngine().dispatchJavaEvent(inparam);
    }

    private static C2JavaFacade instance = null;

    /**
     * Synchronized so that concurrent first calls cannot each create their own instance.
     */
    public static synchronized C2JavaFacade getInstance() {
        if (instance == null) {
            instance = new C2JavaFacade();
        }
        return instance;
    }

    /**
     * 从Native到Java调用服务
     * 
     * @param paramKey  参数名称
     * @param paramVal  参数值容器
     */
    public IAction calljavaService(String paramKey, IAction paramVal) {
        logger.debug("calljavaService[begin][key={}]", paramKey);
        IAction ret = null;
        try {
            // This key is refused before the payload is looked at, so even a valid map is not
            // dispatched for it.
            if ("wallpaper.ad.next".equals(paramKey)) {

                logger.error(Assignee.beibei, "calljavaService[end][not support]");
                ret = null;
            } else {
                // A null payload gets a fresh empty map whose only entry is the event.
                if (paramVal == null) {
                    IActionMap inparam = ActionFactory.newActionMap();
                    inparam.setEvent(paramKey);
                    ret = doCallJavaService(inparam);
                    logger.debug("calljavaService[end][action=null]");
                } else {
                    if (paramVal instanceof IActionMap) {
                        IActionMap inparam = (IActionMap) paramVal;
                        // setEvent writes only when no event is stored yet, so a map that already
                        // carries an event keeps it and paramKey is ignored for dispatch.
                        inparam.setEvent(paramKey);
                        ret = doCallJavaService(inparam);
                        logger.debug("calljavaService[end]");
                    } else {
                        logger.error(Assignee.beibei, "calljavaService[end][not support]");
                        ret = null;
                    }
                }
            }
        } catch (Throwable e) {
            logger.error(Assignee.beibei, e);
        }
        return ret;
    }

}
