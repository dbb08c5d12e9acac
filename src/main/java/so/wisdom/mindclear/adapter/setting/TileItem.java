/*
 * The fields are package-private, so TileAdapter reads them and writes checked directly, while
 * code elsewhere sets them only through the builder's chained setters.
 */
package so.wisdom.mindclear.adapter.setting;

import android.widget.CompoundButton;

/**
 * One settings tile: a title and an on/off state, shown with a switch, or with a check box when
 * the tile has no switch. The listener hears every change the user makes.
 */
public class TileItem {
    int titleRes;
    /**
     * Also overwritten by TileAdapter each time the user flips the tile.
     */
    boolean checked;
    /**
     * False by default, so a tile built without setHasSwitch gets the check box.
     */
    boolean hasSwitch;
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    /**
     * The builder is itself the tile, so a chain of setters can go straight into the adapter's
     * list.
     */
    public static class TileItemBuilder extends TileItem {

        public TileItemBuilder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public TileItemBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public TileItemBuilder setHasSwitch(boolean hasSwitch) {
            this.hasSwitch = hasSwitch;
            return this;
        }

        public TileItemBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            this.onCheckedChangeListener = listener;
            return this;
        }
    }
}
