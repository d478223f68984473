/*
 * Exposes a main path and two separate arrays of FeatureSwitch override values.
 */
package com.braletor.dynamic.engine.ext;

import com.braletor.dynamic.config.FeatureSwitch;

public interface ExtensionInfo {
    String getMainPath();

    FeatureSwitch[] getDistributeOverrideSwitches();

    FeatureSwitch[] getCreatorOverrideSwitches();
}
