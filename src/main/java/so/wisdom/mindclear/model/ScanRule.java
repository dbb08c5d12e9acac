/*
 * Describes one junk category as root paths plus folder and file glob patterns, and accumulates
 * the files and total bytes that match during a scan. PatternBuilder groups the added patterns by
 * file pattern, and getMatchers compiles each root-and-pattern pair into a regex once. checkFile
 * tests a file against those matchers and adds the file and its size on the first hit. reset must
 * run before a new scan, because results otherwise build up across scans.
 */
package so.wisdom.mindclear.model;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.wisdom.clear.utils.GlobUtils;

public class ScanRule {
    private static final String TAG = "c";
    public int typeId;
    public int descriptionId;
    public String[] paths;
    public PatternBuilder group;
    public int kind;
    public int iconId;
    public long totalSize;
    public transient boolean clearable;
    public transient boolean selectedAll;
    public transient boolean checked;
    public boolean cleared;
    public List<File> foundFiles;
    public transient boolean showHidden;
    public transient boolean finished;
    public transient boolean fromCache;

    private List<Matcher> matchers;

    public ScanRule(int typeId, int descriptionId, String[] paths, PatternBuilder group, int kind, int iconId) {
        this.cleared = false;
        this.foundFiles = new ArrayList<>();
        this.typeId = typeId;
        this.descriptionId = descriptionId;
        this.paths = paths;
        this.group = group;
        this.kind = kind;
        this.iconId = iconId;
        this.checked = false;
        // Every kind other than 1 is marked clearable at construction; the flag is not recomputed
        // if kind changes later.
        this.clearable = (kind != 1);
    }

    public List<PathPattern> getPatterns() {
        return group.buildPatterns();
    }

    /**
     * Clears the scan results but keeps the compiled matchers, which stay valid across scans.
     */
    public void reset() {
        foundFiles.clear();
        totalSize = 0L;
    }

    public List<Matcher> getMatchers() {
        // Built once and then reused, so paths or patterns changed after the first call have no
        // effect on matching.
        if (matchers == null) {
            matchers = new ArrayList<>();
            for (int i = 0; i < paths.length; i++) {

                // 路径含 "Tencent" 时同时匹配小写的 "tencent" 目录
                File tencent = null;
                // A path containing the capitalized segment gets a second matcher with that
                // segment lowercased, so either spelling on disk matches.
                if ((paths != null) && (paths[i].contains("Tencent"))) {
                    tencent = new File(Environment.getExternalStorageDirectory(),
                            paths[i].replace("Tencent", "tencent"));
                }

                File wechat = new File(Environment.getExternalStorageDirectory(), paths[i]);
                for (PathPattern pp : getPatterns()) {
                    String p = wechat.getPath() + "/";
                    String str1 = (pp.getFolder().equals("*")) || (TextUtils.isEmpty(pp.getFolder())) ? p + pp.getPattern()
                            : p + pp.getFolder() + "/" + pp.getPattern();
                    // Each matcher starts on empty input and is later reset to each file's
                    // absolute path.
                    matchers.add(Pattern.compile(GlobUtils.toRegex(str1)).matcher(""));

                    if (tencent != null) {
                        p = tencent.getPath() + "/";
                        str1 = (pp.getFolder().equals("*")) || (TextUtils.isEmpty(pp.getFolder())) ? p + pp.getPattern() : p + pp.getFolder() + "/" + pp.getPattern();
                        matchers.add(Pattern.compile(GlobUtils.toRegex(str1)).matcher(""));
                    }
                }
            }
        }
        return matchers;
    }

    public void checkFile(File file) {
        for (Matcher matcher : getMatchers()) {
            try {
                // The first matching pattern counts the file and stops the loop, so one call adds
                // a file at most once even if several patterns match. Calling again with the same
                // file adds it again.
                if (matcher.reset(file.getAbsolutePath()).matches()) {
                    addSize(file.length());
                    addFoundFile(file);
                    break;
                }
            } catch (Exception e) {
                // A matcher that throws is printed, and the remaining matchers are still tried.
                e.printStackTrace();
            }
        }
    }

    public void addFoundFile(File file) {
        this.foundFiles.add(file);
    }

    public void addSize(long size) {
        this.totalSize += size;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    /**
     * Equality and hash include totalSize and foundFiles, so both change as a scan adds files. A
     * rule kept in a hashed collection can be found only while its results are unchanged.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanRule that = (ScanRule) o;

        if (typeId != that.typeId) return false;
        if (descriptionId != that.descriptionId) return false;
        if (kind != that.kind) return false;
        if (totalSize != that.totalSize) return false;
        if (!Arrays.equals(paths, that.paths)) return false;
        if (group != null ? !group.equals(that.group) : that.group != null) return false;
        return foundFiles != null ? foundFiles.equals(that.foundFiles) : that.foundFiles == null;
    }

    @Override
    public int hashCode() {
        int result = typeId;
        result = 31 * result + descriptionId;
        result = 31 * result + Arrays.hashCode(paths);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + kind;
        result = 31 * result + (int) (totalSize ^ (totalSize >>> 32));
        result = 31 * result + (foundFiles != null ? foundFiles.hashCode() : 0);
        return result;
    }

    /**
     * Holds one folder glob and one file glob; the entries that buildPatterns produces always
     * carry an empty suffix.
     */
    public static final class PathPattern {
        String folder;
        String pattern;
        String suffix;

        PathPattern(String folder, String pattern, String suffix) {
            this.folder = folder;
            this.pattern = pattern;
            this.suffix = suffix;
        }

        public String getFolder() {
            return this.folder;
        }

        public String getPattern() {
            return this.pattern;
        }
    }

    public static final class PatternBuilder {
        List<PathPattern> built = new ArrayList<>();
        List<PathPattern> patterns = new ArrayList<>();

        // 按文件模式合并目录，多个目录合成 {a,b} 形式
        List<PathPattern> buildPatterns() {
            // The result is cached once it is non-empty, so patterns added after the first build
            // are left out; with no patterns, an empty list is rebuilt on each call.
            if (built.size() == 0) {
                // For example, adding ("cache", "*.jpg") and ("tmp", "*.jpg") yields one entry
                // with folder "{cache,tmp}" and pattern "*.jpg". The order of the entries follows
                // HashMap iteration and is unspecified.
                Map<String, List<String>> res = new HashMap<>();
                for (PathPattern item : patterns) {
                    if (!res.containsKey(item.pattern)) {
                        res.put(item.pattern, new ArrayList<String>());
                    }
                    res.get(item.pattern).add(item.folder);
                }

                for (Map.Entry<String, List<String>> item : res.entrySet()) {
                    StringBuilder str = new StringBuilder();
                    if (item.getValue().size() == 1) {
                        str.append(item.getValue().get(0));
                    } else if (item.getValue().size() > 1) {
                        str.append("{");
                        str.append(item.getValue().get(0));
                        for (int i = 1; i < item.getValue().size(); i++) {
                            str.append(",");
                            str.append(item.getValue().get(i));
                        }
                        str.append("}");
                    }
                    PathPattern pp = new PathPattern(str.toString(), item.getKey(), "");
                    built.add(pp);
                }
            }
            return built;
        }

        /**
         * Returns the builder for chaining; a folder added twice for the same pattern appears
         * twice in the brace list.
         */
        public PatternBuilder addPattern(String folder, String pattern, String suffix) {
            PathPattern e = new PathPattern(folder, pattern, suffix);
            patterns.add(e);
            return this;
        }
    }
}
