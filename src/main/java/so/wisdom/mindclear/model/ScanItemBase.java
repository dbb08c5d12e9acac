package so.wisdom.mindclear.model;

/**
 * Package-private base; its fields are visible only within this package.
 */
abstract class ScanItemBase {
    int index;
    String path;
    int count;
    float ratio;
    int level = 0;
    long totalSize = 0;
    String title;
    String summary;
    String subtitle;
    String iconPath;
    String label;
    String buttonText;
}
