/*
 * Supplies the engine's extension settings: a null main path, render_show_status as the only
 * distribute override switch, and log and so_min as the creator override switches.
 */
package com.selberen.top;

import com.braletor.dynamic.config.FeatureSwitch;
import com.braletor.dynamic.engine.ext.ExtensionInfo;

class AppConfigProvider implements ExtensionInfo {
    final XiXiApp app;
    AppConfigProvider(XiXiApp app) {
        this.app = app;
    }

    @Override
    public String getMainPath() {
        // No sdcard main path.
        return null;
    }

    @Override
    public FeatureSwitch[] getDistributeOverrideSwitches() {
        return (new FeatureSwitch[] { FeatureSwitch.render_show_status });
    }

    @Override
    public FeatureSwitch[] getCreatorOverrideSwitches() {
        return (new FeatureSwitch[] { FeatureSwitch.log, FeatureSwitch.so_min });
    }
}
