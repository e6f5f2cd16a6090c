// Stand-in for TUIKit's custom-face (sticker group) configuration (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.config;

/** Extra sticker groups for the face panel. The app sets none, and the panel shows the built-in faces only. */
public class CustomFaceConfig {
}
