// Stand-in for TUIKit's C2CChatManagerKit (the project's TUIKit fork is not served): the shared
// one-to-one chat kit.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

public class C2CChatManagerKit extends ChatManagerKit {
    private static C2CChatManagerKit instance;

    private C2CChatManagerKit() {
    }

    public static synchronized C2CChatManagerKit getInstance() {
        if (instance == null) {
            instance = new C2CChatManagerKit();
        }
        return instance;
    }
}
