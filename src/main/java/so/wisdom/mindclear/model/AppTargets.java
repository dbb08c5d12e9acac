/*
 * A single package name kept in a public static array.
 */
package so.wisdom.mindclear.model;

/**
 * Packages whose app junk has scan rules; WeChatCleaner registers rules for these.
 */
public class AppTargets {

    public static final String[] PACKAGES = {"com.tencent.mm"};
}
