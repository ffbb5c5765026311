// Stand-in for the obfuscated key-value store facade com.c.a.g (the library is not served).
// Hands every call on to Hawk (com.orhanobut:hawk 2.0.1), which the app initialises with Hawk.init(context).build().
package com.c.a;

import com.orhanobut.hawk.Hawk;

public final class g {

    private g() {
    }

    /** Stores value under key; a null value removes the key. */
    public static void a(String key, Object value) {
        if (value == null) {
            Hawk.delete(key);
        } else {
            Hawk.put(key, value);
        }
    }

    /** Reads the value stored under key, or def when there is none. */
    public static <T> T b(String key, T def) {
        return Hawk.get(key, def);
    }
}
