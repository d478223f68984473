package com.braletor.dynamic.engine.ext;

import com.braletor.dynamic.config.FeatureSwitch;

public interface ExtensionInfo {
    String getName();

    FeatureSwitch[] getActions();

    FeatureSwitch[] getDeclaredActions();
}
