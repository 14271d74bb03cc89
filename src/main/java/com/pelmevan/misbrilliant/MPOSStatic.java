/*
 * One static, mutable flag shared across the whole app. The puzzle's tile taps and the quiz's
 * playsound both read it.
 */
package com.pelmevan.misbrilliant;

public class MPOSStatic {
    /**
     * Sounds play only while this is set; it is on unless something turns it off.
     */
    public static boolean soundEnabled = true;
}
