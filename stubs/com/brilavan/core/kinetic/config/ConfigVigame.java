// Stand-in for the mediation framework's game config: the screen orientation of the host application.
package com.brilavan.core.kinetic.config;

import com.brilavan.core.kinetic.api.CoreManager;

public class ConfigVigame {
    private static final ConfigVigame INSTANCE = new ConfigVigame();

    public static ConfigVigame getInstance() {
        return INSTANCE;
    }

    // android.content.res.Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
    public int getScreenOrientation() {
        return CoreManager.getInstance().getApplication().getResources().getConfiguration().orientation;
    }
}
