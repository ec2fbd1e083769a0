// Stand-in for com.microblink.secured.IIIIIllIll, an obfuscated internal class of the (older) BlinkID SDK (outside
// code no registry serves), under the name ResourceManager uses. Nothing of the original is decoded: ResourceManager
// calls these two before it touches the native engine, which does not exist here, so they have nothing to do.
package com.microblink.secured;

public final class IIIIIllIll {

    private IIIIIllIll() {
    }

    public static void IIlIlllIIl() {
    }

    public static void lIIIIIlIlI() {
    }
}
