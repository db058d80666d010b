/*
 * Package-private Tracker subclass that each TaskThread creates to send its requests.
 */
package mobi.evnevik.android.fw3.ad;

import android.content.Context;

import mobi.evnevik.android.fw3.net.Tracker;

final class RequestSender extends Tracker {
    RequestSender(final Context context) {
        super(context);
    }
}
