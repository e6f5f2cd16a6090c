// Stand-in for the TUIKit fork's TUIKitConfigs (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
    /** The user's stranger-message clean-up flag (1: done), set from the backend's user info. */
    public static int is_clear_stranger;
    /** Age in milliseconds past which unanswered stranger messages are cleaned up, from the backend. */
    public static long Strager_Discard_time;

    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();

    private GeneralConfig generalConfig = new GeneralConfig();
    private CustomFaceConfig customFaceConfig;

    private TUIKitConfigs() {
    }

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
    }

    public CustomFaceConfig getCustomFaceConfig() {
        return customFaceConfig;
    }

    public void setCustomFaceConfig(CustomFaceConfig customFaceConfig) {
        this.customFaceConfig = customFaceConfig;
    }
}
