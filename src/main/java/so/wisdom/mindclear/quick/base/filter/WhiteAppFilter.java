/*
 * Accepts a package name only when it is non-empty and WhiteListChecker.isTrustedPackage reports
 * it trusted for the stored context; empty or null names are rejected without a lookup.
 */
package so.wisdom.mindclear.quick.base.filter;

import android.content.Context;
import android.text.TextUtils;

import so.wisdom.mindclear.quick.security.WhiteListChecker;
import so.wisdom.mindclear.quick.security.base.Base;

/**
 * 文件说明：存储清理中白名单过滤
 */
public class WhiteAppFilter extends Base<String> {
    private Context context;

    public WhiteAppFilter(Context context) {
        this.context = context;
    }

    public boolean accept(String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return false;
        }
        return WhiteListChecker.isTrustedPackage(context, packageName);
    }

}
