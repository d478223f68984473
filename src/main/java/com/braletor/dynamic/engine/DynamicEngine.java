/*
 * Singleton that owns the render controller, the wallpaper resource loader and a registry of event
 * handlers linking the script side to Java. create must run first: it stores the context, applies
 * the feature-switch overrides and builds the engine, and getInstance and getContext throw until
 * then. A load goes from loadRes to loadResInternal, which packs the path, resource type, scene
 * and switch values into one action map for the renderer. Incoming events pass through
 * dispatchJavaEvent to Java-only consumers and then to one cross handler per event type. The
 * engine handles lock_screen itself: "out" runs the unlock callbacks and then the jump.
 */
package com.braletor.dynamic.engine;

import android.content.Context;
import android.view.View;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.ext.ActionFilter;
import com.braletor.dynamic.engine.ext.DynamicInfo;
import com.braletor.dynamic.engine.ext.ExtensionInfo;
import com.braletor.dynamic.engine.ext.ResultCallback;
import com.braletor.dynamic.engine.ext.SystemActionType;
import com.braletor.dynamic.engine.ext.VersionInfo;
import com.braletor.dynamic.engine.ext.action.ActionConsumer;
import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.dynamic.engine.ext.action.EventSourceGroup;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.dynamic.engine.ext.engine.DynamicScene;
import com.braletor.dynamic.engine.ext.engine.ResourceType;
import com.braletor.dynamic.event.handler.BatteryChangeHandler;
import com.braletor.dynamic.event.handler.I18nHandler;
import com.braletor.dynamic.event.handler.OpenEditHandler;
import com.braletor.dynamic.event.handler.PersistHandler;
import com.braletor.dynamic.event.handler.PhoneSystemEventHandler;
import com.braletor.dynamic.event.handler.ScreenShotHandler;
import com.braletor.dynamic.event.handler.StatHandler;
import com.braletor.dynamic.event.handler.VibrateHandler;
import com.braletor.dynamic.jump.UnlockJumper;
import com.braletor.dynamic.util.ResourcePathHelper;
import com.braletor.dynamic.util.WallpaperResourceLoader;
import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.config.FeatureSwitch;
import com.braletor.dynamic.view.MiniTextureView;
import com.braletor.dynamic.view.WrapperEngineView;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.render.gl.EmptyRenderView;
import com.braletor.render.gl.EventListener;
import com.braletor.render.gl.RenderController;
import com.braletor.render.api.engine.RenderEngine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicEngine implements ActionHandler, EventListener, com.braletor.dynamic.engine.ext.engine.DynamicEngine {

    /**
     * Package-private so the default handlers and ResLoadCallback log through the same logger.
     */
    static Logger logger = LogManager.getLogger(DynamicEngine.class);

    /**
     * Volatile so the double-checked locking in create never hands another thread a reference to a
     * half-built engine.
     */
    private static volatile com.braletor.dynamic.engine.ext.engine.DynamicEngine instance = null;
    /**
     * Assigned in create before the constructor runs, because the constructor reaches getContext
     * through startModule and would otherwise throw.
     */
    private static Context appContext = null;
    /**
     * One handler per EventType. registerHandler always puts, so a later registration for the same
     * type replaces the earlier one.
     */
    private final Map crossHandlers = new ConcurrentHashMap();//跨端执行器
    /**
     * Maps an EventType to a Set of ActionConsumer; dispatchJavaEvent notifies all of them before
     * the cross handler.
     */
    private final Map javaEventHandlers = new ConcurrentHashMap();//仅java端执行器
    /**
     * A HashSet, so adding the same runnable twice keeps one copy and the run order is
     * unspecified. A null entry is allowed and is skipped when the callbacks run.
     */
    private final Set unlockRunnables = new HashSet();

    private ExtensionInfo host;
    /**
     * Starts as lockScreen and changes only through setScene. It shapes the map built on the next
     * load and the get_status reply.
     */
    private DynamicScene resState = DynamicScene.lockScreen;

    /**
     * Set by ResLoadCallback to the onFail runnable of a load that failed; null until then.
     */
    Runnable fallbackRunnable = null;
    private RenderController renderEngine = null;
    WallpaperResourceLoader resLoader = null;
    private WrapperEngineView engineView = null;
    private DynamicInfo uaHandler;
    private VersionInfo appInfoHandler;
    private ResultCallback downloadHandler;
    private ActionFilter actionFilter;

    /**
     * With engine_min on, an EmptyRenderView is used, and it is neither started nor given a
     * listener. Otherwise a RenderController is started with the app context and given this engine
     * as listener, so onEvent receives its timeouts. The handlers are registered in order and
     * later registrations replace earlier ones for the same event type, so this engine, registered
     * last, takes precedence for its own type. The three default handlers keep the getters
     * non-null until the host supplies its own.
     */
    private DynamicEngine(ExtensionInfo host) {
        this.host = host;
        resLoader = new WallpaperResourceLoader();
        if (FeatureSwitch.engine_min.isEnabled()) {
            renderEngine = new EmptyRenderView();
        } else {
            renderEngine = new RenderController();
            renderEngine.startModule(getContext());
            renderEngine.setListener(this);
        }
        EngineVersion.logVersion();
        registerHandler(new I18nHandler());
        registerHandler(new StatHandler());
        registerHandler(new PhoneSystemEventHandler());
        registerHandler(new VibrateHandler());
        registerHandler(new PersistHandler());
        registerHandler(new OpenEditHandler());
        registerHandler(new ScreenShotHandler());
        registerHandler(new BatteryChangeHandler());
        registerHandler(this);
        setUaHandler(new DefaultUaHandler(this));
        setAppInfoHandler(new DefaultAppInfoHandler(this));
        setDownloadHandler(new DefaultDownloadHandler(this));
    }

    /**
     * Throws RuntimeException until create has finished building the engine.
     */
    public static com.braletor.dynamic.engine.ext.engine.DynamicEngine getInstance() {
        if (instance == null)
            throw new RuntimeException("bad");
        else
            return instance;
    }

    /**
     * Double-checked locking means only the first successful call uses its context and
     * extensionInfo; later calls return the same instance and ignore their arguments. The order
     * matters: the context is stored first for the constructor, and the switches are applied
     * before LogManager reads log and before the constructor reads engine_min. use_texture_view is
     * forced off when MiniTextureView reports no support, and instance is published only after
     * construction completes.
     */
    public static com.braletor.dynamic.engine.ext.engine.DynamicEngine create(Context context, ExtensionInfo extensionInfo) {
        if (instance == null) {
            synchronized (DynamicEngine.class) {
                if (instance == null) {
                    logger.debug("doCreate[begin]");
                    appContext = context;
                    //Flag校准
                    FeatureSwitch.applySwitches(extensionInfo.getCreatorOverrideSwitches(), extensionInfo.getDistributeOverrideSwitches());
                    LogManager.configure(FeatureSwitch.log.isEnabled(), null);
                    if (FeatureSwitch.use_texture_view.isEnabled() && !MiniTextureView.isSupported()) {
                        FeatureSwitch.use_texture_view.setEnabled(false);
                        logger.warn("TextureView not support,change to SurfaceView[android version too old]");
                    }
                    instance = new DynamicEngine(extensionInfo);
                    logger.debug("doCreate[end]");
                }
            }
        }
        return instance;
    }

    /**
     * The jump goes ahead when there is no filter, when the key is web or open_app, or when the
     * filter rejects the key. For example, with a filter that accepts home, a home action does not
     * jump. A web action jumps even if the filter accepts it.
     */
    private void dispatchAction(IActionMap actionMap, SystemActionType key) {
        if (actionFilter == null || key == SystemActionType.web || key == SystemActionType.open_app || !actionFilter.accept(key)) {
            UnlockJumper.handleJump(actionMap, key);
        }
    }

    /**
     * A null path clears state: the loader is reset and the renderer's data dropped. Otherwise a
     * null type throws, and the loader is pointed at the resource before its Lua path and search
     * paths are read into the map. Any Throwable, checked ones included, is rethrown unchanged
     * through rethrow.
     */
    private void loadResInternal(String s, ResourceType resourceType) {
        try {
            logger.debug("doLoadRes resPath={},resID={}", s, resourceType);
            if (s == null) {
                resLoader.reset();
                renderEngine.clearData();
            } else {
                if (resourceType == null) {
                    throw new Exception("resType shoule not be null.");
                }
                resLoader.setResource(s, resourceType);
                IActionMap iActionMap = ActionFactory.newActionMap();
                iActionMap.put("res_path", ActionFactory.ofString(resLoader.getLuaResPath()));
                if (resourceType != null) {
                    logger.debug("doLoadRes res_type:{}", resourceType);
                    iActionMap.put("res_type", ActionFactory.ofString(resourceType.name()));
                }

                // unlockType is added only in the magazine scene, and its value is chosen by
                // magazine_unlock_prop; other scenes omit the key.
                if (resState == DynamicScene.lockScreen_magazine) {
                    if (FeatureSwitch.magazine_unlock_prop.isEnabled()) {
                        iActionMap.put("unlockType", ActionFactory.ofString("unlockMagazine"));
                        logger.debug("doloadRes unlockType:unlockMagazine");
                    } else {
                        iActionMap.put("unlockType", ActionFactory.ofString("noUnlockMagazine"));
                        logger.debug("doloadRes unlockType:noUnlock");
                    }
                }
                IActionMap enableMap = ActionFactory.newActionMap();
                // Only the wallpaper scene reports "wallpaper". lockScreen and lockScreen_magazine
                // both report "lock_screen".
                String processState = "lock_screen";
                if (resState == DynamicScene.wallpaper) {
                    logger.debug("doLoadRes resState:wallpaper");
                    processState = "wallpaper";
                }
                iActionMap.put("process_state", ActionFactory.ofString(processState));
                // The renderer's debug_mode flag comes from render_show_status, not from a switch
                // of the same name.
                enableMap.put("debug_mode", ActionFactory.ofBoolean(FeatureSwitch.render_show_status.isEnabled()));
                enableMap.put("engine_fast", ActionFactory.ofBoolean(FeatureSwitch.engine_fast.isEnabled()));
                enableMap.put("engine_jump_unlock", ActionFactory.ofBoolean(FeatureSwitch.engine_jump_unlock.isEnabled()));
                iActionMap.put("function_switch", enableMap);
                iActionMap.put("root_path", ActionFactory.ofString(ResourcePathHelper.getDataDirPath()));
                // The renderer receives a one-element array holding this map, together with the
                // loader's search paths.
                IAction[] allDatas = {iActionMap};
                renderEngine.loadData(allDatas, resLoader.getSearchPaths());
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws RuntimeException until create has stored the context.
     */
    public static Context getContext() {
        if (appContext == null)
            throw new RuntimeException("bad");
        else
            return appContext;
    }

    /**
     * Runs every registered unlock runnable, skipping nulls, before dispatching the jump, so each
     * callback finishes before any jump starts. The runnables are not removed, so each one fires
     * again on every later unlock.
     */
    private void jumpAndUnlock(IActionMap properties, SystemActionType key) {
        logger.debug("jumpAndUnlock unlockType={}", key);
        for (Iterator iter = unlockRunnables.iterator(); iter.hasNext(); ) {
            Runnable runnable = (Runnable) iter.next();
            logger.info("doUnlock run:{}", runnable);
            if (runnable != null) {
                runnable.run();
            }
        }
        dispatchAction(properties, key);
    }

    /**
     * The view is built once, and the z-order arguments take effect only on that first call. Later
     * calls, including getView with false and false, return the same view unchanged.
     */
    public View createView(boolean zOrderOnTop, boolean zOrderMediaOverlay) {
        logger.info("onCreateView zOrderOnTop={} zOrderMediaOverlay={}", zOrderOnTop, zOrderMediaOverlay);
        if (engineView == null) {
            engineView = new WrapperEngineView(getContext());
            engineView.setRenderEngine(getRenderEngine());
            engineView.setZOrder(zOrderOnTop, zOrderMediaOverlay);
        }
        return engineView;
    }

    /**
     * If the event string parses to EventType.empty, the method returns null without notifying
     * anyone. Otherwise each Java consumer is called in turn; one that throws is logged and the
     * rest still run, and their results are discarded.
     */
    public IAction dispatchJavaEvent(IActionMap iActionMap) {
        logger.debug("[" + iActionMap.getEvent() + "] [" + iActionMap.getAction() + "] [call java]");
        EventType eventType = EventType.fromString(iActionMap.getEvent());
        if (eventType != EventType.empty) {
            Set handlers = (Set) javaEventHandlers.get(eventType);
            ActionConsumer dispatcher;
            if (handlers != null) {
                for (Iterator iterator1 = handlers.iterator(); iterator1.hasNext(); ) {
                    dispatcher = (ActionConsumer) iterator1.next();
                    try {
                        dispatcher.consume(iActionMap);
                        logger.info("notify java event:{} handler:{}", eventType, dispatcher);
                    } catch (Exception e) {
                        logger.error(Assignee.songwenjun, e);
                    }
                }
            }
            // Only the cross handler's result goes back to the caller. Without one, a warning is
            // logged and null is returned.
            ActionHandler crossHandler = (ActionHandler) crossHandlers.get(eventType);
            if (crossHandler != null)
                return crossHandler.execute(iActionMap);
            logger.warn("CrossHandler not contains event:{}", eventType);
        }
        return null;
    }

    /**
     * Affects only later loads and get_status replies; the resource already loaded is not rebuilt.
     */
    @Override
    public void setScene(DynamicScene resState) {
        logger.debug("switchResState [mode={}]", resState);
        this.resState = resState;
    }

    public void setUaHandler(DynamicInfo uaHandler) {
        this.uaHandler = uaHandler;
    }

    public void setAppInfoHandler(VersionInfo appInfoHandler) {
        this.appInfoHandler = appInfoHandler;
    }

    public void setDownloadHandler(ResultCallback downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    @Override
    public void setFilter(ActionFilter actionFilter) {
        this.actionFilter = actionFilter;
    }

    /**
     * Duplicates collapse because unlockRunnables is a set. Each added runnable runs on every
     * later jumpAndUnlock, including the one triggered by destroy.
     */
    @Override
    public void setCallback(Runnable runnable) {
        unlockRunnables.add(runnable);
    }

    /**
     * A renderer listener callback, treated as a UI-thread wait timeout. It is reported as
     * "lua_error" through whichever ua handler is current, with the resource id, a tag and the
     * error text, and then the view is told if one exists.
     */
    @Override
    public void onEvent(String error) {
        logger.warn("onUIThreadWaitTimeout event={}", error);
        Map info = new HashMap(3);
        info.put("name", getResName());
        info.put("tag", "onUIThreadWaitTimeout");
        info.put("error", error);
        getUaHandler().report("lua_error", info);
        if (engineView != null)
            engineView.onLuaError("onUIThreadWaitTimeout");
    }

    @Override
    public void loadWithInfo(String resPath, ResourceType resourceType, Runnable onShow) {
        loadRes(resPath, resourceType, onShow, null);
    }

    /**
     * The callback is registered before loading, so a show or fail notification raised during
     * loadData is not missed. Because crossHandlers holds one handler for lua_notify_show, only
     * the latest load's callbacks fire. A load with neither callback leaves the previous one in
     * place.
     */
    public void loadRes(String resPath, ResourceType resourceType, Runnable onShow, Runnable onFail) {
        logger.debug("loadRes resPath:{},res_type:{},resState={}", resPath, resourceType, resState);
        if (onShow != null || onFail != null)
            registerHandler(new ResLoadCallback(this, onShow, resPath, onFail));
        loadResInternal(resPath, resourceType);
        if (engineView != null)
            engineView.resetView();
    }

    /**
     * Loads s as a res_bundle with no onShow or onFail callback.
     */
    @Override
    public void load(String s, Runnable runnable) {
        loadWithInfo(s, ResourceType.res_bundle, null);
    }

    /**
     * A null handler throws. An EventSourceGroup is stored under each of its sources and returns
     * true, or returns false with nothing stored when its sources are null. Any other handler is
     * stored under getEventType. It returns false if that type already had a handler, but still
     * replaces it. For example, a second ResLoadCallback returns false and becomes the one that
     * runs.
     */
    public boolean registerHandler(ActionHandler handler) {
        if (handler == null)
            throw new RuntimeException("bad");
        if (handler instanceof EventSourceGroup) {
            EventType sources[] = ((EventSourceGroup) handler).getSources();
            if (sources == null) {
                return false;
            } else {
                for (int j = 0; j < sources.length; j++) {
                    EventType source = sources[j];
                    crossHandlers.put(source, handler);
                }
                return true;
            }
        }
        if (crossHandlers.containsKey(handler.getEventType())) {
            logger.info("[contains {} listener {}]", handler.getEventType().name(), (handler.getClass()));
            crossHandlers.put(handler.getEventType(), handler);
            return false;
        } else {
            crossHandlers.put(handler.getEventType(), handler);
            logger.info("[register {} listener {}]", (handler.getEventType().name()), (handler.getClass()));
            return true;
        }
    }


    /**
     * Hands the map straight to the renderer's 2D callback; stop uses this to send lock_screen
     * transitions.
     */
    @Override
    public void handleAction(IActionMap iActionMap) {
        renderEngine.dispatch2dCallback(iActionMap);
    }

    public WallpaperResourceLoader getResLoader() {
        return resLoader;
    }

    /**
     * Runs as the cross handler for lock_screen. "out" parses the target string into a
     * SystemActionType, runs the unlock callbacks and the jump, and returns null. "get_status"
     * returns a map with status "out" in the wallpaper scene and "in" otherwise. Any other action
     * returns null.
     */
    @Override
    public IAction execute(IActionMap iActionMap) {
        IActionMap cur = null;
        logger.info("action:{}", iActionMap.getAction());
        if ("out".equals(iActionMap.getAction())) {
            String s = iActionMap.getString("target", null);
            logger.debug("[receive engine unlockSet event][target={}]", s);
            jumpAndUnlock(iActionMap, SystemActionType.fromString(s));
        } else if ("get_status".equals(iActionMap.getAction())) {
            cur = ActionFactory.newActionMap();
            String s = "in";
            if (resState == DynamicScene.wallpaper)
                s = "out";
            cur.put("status", ActionFactory.ofString(s));
            logger.debug("callJava:get_status={}", s);
        }
        return cur;
    }

    @Override
    public RenderEngine getRenderEngine() {
        return renderEngine;
    }

    @Override
    public View getView() {
        return createView(false, false);
    }

    @Override
    public View getContentView() {
        return engineView;
    }

    @Override
    public void pause() {
        renderEngine.pauseSurface(null);
    }

    @Override
    public void resume() {
        renderEngine.onSurfaceRequested(null);
    }

    public String getResName() {
        return resLoader.getResId();
    }

    @Override
    public String getResPath() {
        return resLoader.getResPath();
    }

    /**
     * Clears through the null-path branch of loadResInternal. Exceptions are printed and
     * swallowed, but Errors still propagate.
     */
    @Override
    public void release() {
        logger.debug("clearRes");
        try {
            loadResInternal(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "out" before "in", so the current resource sees its exit before re-entering the lock
     * screen.
     */
    @Override
    public void stop() {
        logger.debug("lockScreenIn[begin]");
        //通知上个灭屏资源卸载
        IActionMap actionMap = ActionFactory.newActionMap();
        actionMap.setEvent(EventType.lock_screen.name());
        actionMap.setAction("out");
        handleAction(actionMap);
        //通知上个灭屏资源进入
        actionMap = ActionFactory.newActionMap();
        actionMap.setEvent(EventType.lock_screen.name());
        actionMap.setAction("in");
        handleAction(actionMap);
        logger.debug("lockScreenIn[end]");
    }

    public DynamicInfo getUaHandler() {
        return uaHandler;
    }

    public VersionInfo getAppInfoHandler() {
        return appInfoHandler;
    }

    public ResultCallback getDownloadHandler() {
        return downloadHandler;
    }

    public ExtensionInfo getHost() {
        return host;
    }

    /**
     * Runs the unlock callbacks and then a home jump with a null action map. If the filter accepts
     * home, the callbacks still run but no jump follows.
     */
    @Override
    public void destroy() {
        jumpAndUnlock(null, SystemActionType.home);
    }

    /**
     * The key this engine is stored under when the constructor registers it.
     */
    @Override
    public EventType getEventType() {
        return EventType.lock_screen;
    }

    /**
     * Holds the onFail runnable of the most recent failed load, or null if no load has failed.
     */
    public Runnable getFallbackRunnable() {
        return fallbackRunnable;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it cannot fail at run time. The RuntimeException
        // return type lets callers write throw rethrow(t), so the compiler sees that path end.
        throw (T) thrown;
    }
}
