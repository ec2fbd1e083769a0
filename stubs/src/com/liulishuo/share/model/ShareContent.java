// Stand-in for com.liulishuo.share.model.ShareContent of ShareLoginLib (outside code no registry serves):
// what is shared, as the Intent extras a share sheet takes.
package com.liulishuo.share.model;

import android.content.Intent;

public interface ShareContent {

    /** Fills an ACTION_SEND intent with this content. */
    void fill(Intent send);
}
