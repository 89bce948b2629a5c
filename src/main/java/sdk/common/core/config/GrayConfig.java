package sdk.common.core.config;

/**
 * Gray (canary) release switch; off unless the host turns it on.
 */
public class GrayConfig {
    /**
     * One instance per process, so a value set here stays until it is set again.
     */
    private static final GrayConfig INSTANCE = new GrayConfig();

    private boolean grayEnabled;

    public static GrayConfig getInstance() {
        return INSTANCE;
    }

    public boolean isGrayEnabled() {
        return grayEnabled;
    }

    public void setGrayEnabled(boolean grayEnabled) {
        this.grayEnabled = grayEnabled;
    }
}
