// Stand-in for me.weishu.reflection.Reflection (FreeReflection, lifts the hidden-API restrictions on
// Android P+; not served by any registry). The stand-in lifts nothing and reports so.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    /** Error code: the restriction could not be lifted. */
    public static final int ERROR_UNSEAL = -1;

    private Reflection() {
    }

    /**
     * @return 0 when the hidden-API restriction was lifted, a negative code otherwise; this stand-in
     * always answers {@link #ERROR_UNSEAL}.
     */
    public static int unseal(Context context) {
        return ERROR_UNSEAL;
    }
}
