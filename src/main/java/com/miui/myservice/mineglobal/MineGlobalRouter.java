package com.miui.myservice.mineglobal;

import com.app.core.common.router.MessageHandler;

public class MineGlobalRouter implements MessageHandler {
    @Override
    public void handleMessage(int what, Object... args) {

    }

    @Override
    public Object handleResponseMessage(int what, Object... args) {
        // Only the mine-global route is answered, with the fragment's class name
        switch (what) {
            case 100663296:
                return MineGlobalFragment.class.getName();
            default:
                return null;
        }
    }
}
