package so.wisdom.mindclear.model;

/**
 * Package-private base; its fields are visible only within this package.
 */
abstract class ScanItemBase {
    int id;
    String text;
    int type;
    float weight;
    int fileCount = 0;
    long totalLength = 0;
    String appName;
    String name;
    String link;
    String prompt;
    String data;
    String extra;
}
