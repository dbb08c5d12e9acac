/*
 * Translates path globs into anchored regex strings in a single left-to-right pass, tracking only
 * whether a {...} group is open.
 */
package so.wisdom.clear.utils;

/**
 * Turns a path glob into a Java regex that matches a whole path: {@code *} is any run of
 * characters within one folder, {@code **} any run across folders, {@code ?} one character
 * within a folder, {@code {a,b}} either alternative and {@code \} escapes the next character.
 * Every other character matches itself. Example: "/sd/{cache,log}/*.tmp" matches
 * "/sd/log/a.tmp" but not "/sd/log/x/a.tmp".
 */
public class GlobUtils {

    /**
     * Characters escaped when they must match themselves; '/' and ',' are absent because they are
     * not special in a regex.
     */
    private static final String REGEX_META = ".^$+()[]|\\{}*?";

    public static String toRegex(String glob) {
        StringBuilder regex = new StringBuilder("^");
        // Only one level of braces: a '{' inside a group becomes a literal brace, and the first
        // '}' closes the group.
        boolean inGroup = false;
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            switch (c) {
                case '*':
                    // The pair is consumed as one token, so "***" gives ".*" followed by "[^/]*".
                    if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                        regex.append(".*");
                        i++;
                    } else {
                        regex.append("[^/]*");
                    }
                    break;
                case '?':
                    regex.append("[^/]");
                    break;
                case '{':
                    // The group is non-capturing, so "{cache,log}" becomes "(?:cache|log)".
                    regex.append(inGroup ? "\\{" : "(?:");
                    inGroup = true;
                    break;
                case '}':
                    // A '}' with no open group is matched literally.
                    regex.append(inGroup ? ")" : "\\}");
                    inGroup = false;
                    break;
                case ',':
                    regex.append(inGroup ? "|" : ",");
                    break;
                case '\\':
                    // A trailing lone backslash has nothing to escape and is dropped.
                    if (i + 1 < glob.length()) {
                        i++;
                        appendLiteral(regex, glob.charAt(i));
                    }
                    break;
                default:
                    appendLiteral(regex, c);
            }
        }
        return regex.append('$').toString();
    }

    private static void appendLiteral(StringBuilder regex, char c) {
        if (REGEX_META.indexOf(c) >= 0) {
            regex.append('\\');
        }
        regex.append(c);
    }
}
