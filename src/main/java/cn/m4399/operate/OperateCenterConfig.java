/*
 * Settings for the operate center, built through the nested Builder. The constructor keeps the
 * application context rather than the one passed, so a config built from an Activity does not hold
 * on to that Activity. Builder writes straight into a single config object and build returns that
 * same object, so setter calls made on the builder after build still change it.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    private final Context context;
    private boolean debugEnabled;
    private String gameKey;
    private int orientation;

    private OperateCenterConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getGameKey() {
        return gameKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class Builder {
        private final OperateCenterConfig config;

        public Builder(Context context) {
            config = new OperateCenterConfig(context);
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            config.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
