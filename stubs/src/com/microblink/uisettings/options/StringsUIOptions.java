// Stand-in for com.microblink.uisettings.options.StringsUIOptions of the BlinkID SDK (outside code no registry serves).
package com.microblink.uisettings.options;

public interface StringsUIOptions<T> {
    void setStrings(T strings);
}
