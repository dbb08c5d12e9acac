/*
 * Mutable holder of a label and a level. Only the label can be read back, because level has a
 * setter but no getter.
 */
package so.wisdom.mindclear.model;

public class LabelHolder {

    private String label;
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
