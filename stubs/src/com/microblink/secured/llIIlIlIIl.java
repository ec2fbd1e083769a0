// Stand-in for com.microblink.secured.llIIlIlIIl, an obfuscated internal class of the (older) BlinkID SDK (outside
// code no registry serves), under the name ResourceManager uses: the assets the native engine loads, by name and
// path. There is no native engine here, so there are none.
package com.microblink.secured;

import java.util.Collections;
import java.util.Map;

public final class llIIlIlIIl {

    public static final Map<String, String> llIIIlllll = Collections.emptyMap();

    private llIIlIlIIl() {
    }
}
