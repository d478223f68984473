/*
 * Process-wide on/off flags, each starting from the boolean given in its constant declaration.
 * Because enum constants are singletons, setEnabled changes what every reader sees for the rest of
 * the process. DynamicEngine.create calls applySwitches once, before the engine is built, and
 * later code reads the flags through isEnabled.
 */
package com.braletor.dynamic.config;

public enum FeatureSwitch {

    empty(false, Assignee.liujianghui),
    log(true, Assignee.beibei),
    render_show_status(true, Assignee.beibei),
    engine_fast(false, Assignee.beibei),
    so_min(false, Assignee.beibei),
    engine_sound(true, Assignee.beibei),
    read_sdcard(true, Assignee.beibei),
    use_texture_view(false, Assignee.beibei),
    engine_jump_unlock(false, Assignee.yanlei),
    engine_min(false, Assignee.yanlei),
    magazine_unlock_prop(true, Assignee.yanlei),
    ;

    /**
     * Mutable per constant and not synchronized; its value is whatever the last setEnabled or
     * applySwitches call left.
     */
    private boolean enabled;

    FeatureSwitch(boolean enable, Assignee assignee) {
        this.enabled = enable;
    }

    /**
     * Disables the distribute list first, then enables the creator list, so a switch named in both
     * ends up enabled. A null array is skipped, but a null element throws NullPointerException.
     */
    public static void applySwitches(FeatureSwitch[] creatorOverrideSwitches, FeatureSwitch[] distributeOverrideSwitches) {
        if (distributeOverrideSwitches != null) {
            for (int i = 0; i < distributeOverrideSwitches.length; i++) {
                distributeOverrideSwitches[i].setEnabled(false);
            }
        }

        if (creatorOverrideSwitches != null) {
            for (int i = 0; i < creatorOverrideSwitches.length; i++) {
                creatorOverrideSwitches[i].setEnabled(true);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
