/*
 * Carries a memory size and a percentage across Parcel boundaries; its one constructor reads from
 * a Parcel, so instances are built through CREATOR or by subclasses.
 */
package so.wisdom.mindclear.quick.security.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class MemoryInfo implements Parcelable {

    public long memorySize;
    public int  percentage;

    /**
     * Reads in the same order writeToParcel writes, the long before the int; swapping either side
     * would misread both fields.
     */
    protected MemoryInfo(Parcel in) {
        memorySize = in.readLong();
        percentage = in.readInt();
    }

    public static final Creator<MemoryInfo> CREATOR = new Creator<MemoryInfo>() {
        @Override
        public MemoryInfo createFromParcel(Parcel in) {
            return new MemoryInfo(in);
        }

        @Override
        public MemoryInfo[] newArray(int size) {
            return new MemoryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(memorySize);
        parcel.writeInt(percentage);
    }

    @Override
    public String toString() {
        return "MemoryScanInfo{"
                + "memorySize=" + memorySize
                + ", percentage=" + percentage
                + '}';
    }

}
