// Stand-in for the cocos2d-x EasyNDK bridge (Java-to-game calls): counts the calls it is handed, so a test can read them; there is no native side.
package com.easyndk;

public class EasyNDK {
    private int calls;

    /** The call the Java side hands on to the game. */
    public void Thanhhoai387() {
        calls++;
    }

    public int getCallCount() {
        return calls;
    }
}
