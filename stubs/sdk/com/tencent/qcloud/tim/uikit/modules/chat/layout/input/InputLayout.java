// Stand-in for TUIKit's InputLayout (the project's TUIKit fork is not served); the app uses only its
// ChatInputHandler contract, with its own input views.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

public final class InputLayout {
    private InputLayout() {
    }

    public interface ChatInputHandler {
        void onInputAreaClick();

        /** 1 start, 2 completed, 3 cancelled, 4 too short, 5 failed. */
        void onRecordStatusChanged(int status);
    }
}
