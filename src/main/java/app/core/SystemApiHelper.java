/*
 * Static pass-throughs to platform APIs: a SIM's network code, an async trace section and
 * notification bubble metadata.
 */
package app.core;

import android.app.Notification;
import android.telephony.SubscriptionInfo;

public final class SystemApiHelper {

    public static String getMncString(SubscriptionInfo info) {
        return info.getMncString();
    }

    public static void beginAsyncSection(int cookie, String methodName) {
        // The platform call takes the name first and the cookie second, the reverse of this
        // method's order.
        android.os.Trace.beginAsyncSection(methodName, cookie);
    }

    public static void setBubbleMetadata(
            Notification.Builder builder, Notification.BubbleMetadata metadata) {
        builder.setBubbleMetadata(metadata);
    }
}
