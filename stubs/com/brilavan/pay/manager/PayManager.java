// Stand-in for the game framework's pay manager (not available here): its certification listener
// and its "exit game".
package com.brilavan.pay.manager;

public class PayManager {
    public interface CCertificationListener {
        void onResult(boolean success);
    }

    private static PayManager instance;
    CCertificationListener certificationListener;
    private Runnable exitGameCallback;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void setCCertificationListener(CCertificationListener listener) {
        certificationListener = listener;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        exitGameCallback = callback;
    }

    /** The framework's side: the game asks to exit. */
    public void openExitGame() {
        if (exitGameCallback != null) {
            exitGameCallback.run();
        } else {
            PayManagerImpl.getInstance().openDefaultExit();
        }
    }
}
