/*
 * Builds the welcome message as styled text in which the user licence and privacy policy phrases
 * are blue and clickable, each click opening an in-app web page with a fixed address.
 * getLicenseText reads the three strings from resources. buildLicenseText finds each phrase in the
 * message and attaches spans, and LicenseLinkSpan picks the page from the index it was given.
 */
package so.wisdom.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import so.wisdom.common.R;
import so.wisdom.common.activity.WebActivity;

public class UserLicenseManager {

    private Context context;

    public UserLicenseManager(Context context) {
        this.context = context;
    }

    public SpannableStringBuilder getLicenseText() {
        String licenseText  = context.getString(R.string.alart_welcome_info);
        String userLicense   = context.getString(R.string.str_dialog_user_license);
        String privacyPolicy = context.getString(R.string.str_dialog_privacy_policy);

        return buildLicenseText(licenseText, userLicense, privacyPolicy);
    }

    private int[] findRange(String fullText, String key) {
        // Finds the first occurrence only; if the key is missing start is -1 and end means
        // nothing, which is why callers test start. Example: key "B" in "See A and B" gives {10,
        // 11}.
        int start = fullText.indexOf(key);
        int end   = start + key.length();
        return new int[]{start, end};
    }

    private SpannableStringBuilder buildLicenseText(String fullText, String userLicense, String privacyPolicy) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(fullText);

        // Two span objects are needed because setting an already attached span again only moves
        // it, so one object could not colour both phrases.
        ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#007AFF"));
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(Color.parseColor("#007AFF"));

        int pos1[] = findRange(fullText, userLicense);
        int pos2[] = findRange(fullText, privacyPolicy);

        // A phrase absent from the message is left unstyled and cannot be clicked.
        if (pos1[0] >= 0) {
            // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the phrase join the span, but
            // not text inserted at its start.
            builder.setSpan(new LicenseLinkSpan(0), pos1[0], pos1[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(blueSpan1, pos1[0], pos1[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        if (pos2[0] >= 0) {
            builder.setSpan(new LicenseLinkSpan(1), pos2[0], pos2[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(blueSpan2, pos2[0], pos2[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return builder;
    }

    /**
     * An inner class, so onClick can read the outer context.
     */
    private class LicenseLinkSpan extends ClickableSpan {
        /**
         * 0 selects the user licence; any other value selects the privacy policy.
         */
        int linkIndex;

        LicenseLinkSpan(int linkIndex) {
            this.linkIndex = linkIndex;
        }

        @Override
        public void onClick(View widget) {
            String title;
            String url;

            if (linkIndex == 0) {
                title = context.getString(R.string.str_dialog_user_license);
                url   = "http://license.example/cl/user_license.html";
            } else {
                title = context.getString(R.string.str_dialog_privacy_policy);
                url   = "http://license.example/cl/privacy.html";
            }

            // The title is read from resources at click time and passed with the page address to
            // WebActivity.start, using the stored context.
            WebActivity.start(context,title,url);
        }

    }

}
