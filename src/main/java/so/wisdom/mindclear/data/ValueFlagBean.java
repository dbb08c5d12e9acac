/*
 * Pairs an int value with a boolean flag. Equality and hashing use both, and the flag is true
 * unless the two-argument constructor sets it.
 */
package so.wisdom.mindclear.data;

import java.util.Objects;

public class ValueFlagBean {

    /**
     * Defaults to true, so the one-argument constructor always yields a flagged value.
     */
    public boolean flag = true;

    public int value;

    public ValueFlagBean(int value) {
        this.value = value;
    }

    public ValueFlagBean(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ValueFlagBean that = (ValueFlagBean) o;
        return value == that.value &&
                flag == that.flag;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, flag);
    }
}
