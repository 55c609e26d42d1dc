// Stand-in for the Alibaba feedback SDK's FeedbackAPI (vendor SDK, not served by any registry).
// No feedback screen here: opening it logs the call with the contact it would carry.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {
    private static String contact;

    public static void setDefaultUserContactInfo(String contactInfo) {
        contact = contactInfo;
    }

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "open feedback, contact: " + contact);
    }
}
