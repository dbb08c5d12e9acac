/*
 * Span that keeps the UnderlineSpan type but draws its text without an underline by clearing the
 * paint flag.
 */
package so.wisdom.clear.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
