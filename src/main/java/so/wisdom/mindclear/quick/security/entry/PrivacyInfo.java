/*
 * Bundles collected privacy data into one Parcelable: titled entries plus search and clip strings,
 * shaped like the arguments of PrivacyDatabaseHelper's insertHistory, insertSearch and insertClip.
 */
package so.wisdom.mindclear.quick.security.entry;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivacyInfo implements Parcelable {

    public Map<String, String> entries;
    public List<String>        searchItems;
    public List<String>        clipItems;

    public PrivacyInfo() {
        entries = new ArrayMap<>();
        searchItems = new ArrayList<>();
        clipItems = new ArrayList<>();
    }

    protected PrivacyInfo(Parcel in) {
        // Fields are read in writeToParcel's order: map, search list, clip list. readHashMap
        // returns a HashMap, so an unparceled entries map is no longer an ArrayMap.
        entries = in.readHashMap(Map.class.getClassLoader());
        searchItems = in.readArrayList(List.class.getClassLoader());
        clipItems = in.readArrayList(List.class.getClassLoader());
    }

    /**
     * Copies each argument into new containers, so later changes to the caller's collections don't
     * reach this object; a null argument throws.
     */
    public PrivacyInfo(Map<String, String> entries, List<String> searchItems, List<String> clipItems) {
        this.entries = new ArrayMap<>();
        this.entries.putAll(entries);
        this.searchItems = new ArrayList<>();
        this.searchItems.addAll(searchItems);
        this.clipItems = new ArrayList<>();
        this.clipItems.addAll(clipItems);
    }

    public static final Creator<PrivacyInfo> CREATOR = new Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel in) {
            return new PrivacyInfo(in);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeMap(entries);
        parcel.writeList(searchItems);
        parcel.writeList(clipItems);
    }

}
