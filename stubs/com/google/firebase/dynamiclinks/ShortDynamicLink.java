// Stand-in for Firebase Dynamic Links (not served here): the result of building a link to share.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only the short link, whereas the Firebase interface also gives a preview link and warnings.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}
