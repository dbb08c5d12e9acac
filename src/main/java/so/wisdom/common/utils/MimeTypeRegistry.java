/*
 * Keeps an ordered list of suffix entries, each carrying a numeric type id and a MIME string, and
 * answers lookups by suffix. Entries come in through addEntry or by copying another registry with
 * addAllEntries; each lookup scans the list in insertion order and compares suffixes ignoring
 * case. Duplicate suffixes are kept, so the earliest entry for a suffix always wins.
 */
package so.wisdom.common.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MimeTypeRegistry {
	/**
	 * Insertion order is lookup order; getEntries hands out this same list.
	 */
	List<MimeEntry> mimeEntries = new ArrayList<MimeEntry>();

	/**
	 * Adds a file type to the registry.
	 */
	public void addEntry(String suff, int typeId, String mimeType) {
		MimeEntry mimeEntrie = new MimeEntry();
		// A null suffix is dropped, so every stored entry has a non-null suffix and the
		// equalsIgnoreCase calls below cannot hit null.
		if (suff == null) {
			Log.i("MineTypeUtil", "put suff == null");
			return;
		}
		mimeEntrie.setSuffix(suff);
		mimeEntrie.setTypeId(typeId);
		// mimeType is stored as given and may be null, which getMimeType then returns for a suffix
		// that does exist.
		mimeEntrie.setMimeType(mimeType);
		mimeEntries.add(mimeEntrie);

	}

	/**
	 * @return all entries of the registry
	 */
	public List<MimeEntry> getEntries() {
		return mimeEntries;
	}

	/**
	 * Copies field values into a new entry through addEntry rather than sharing the other
	 * registry's object.
	 */
	private void putEntry(MimeEntry mimeEntry) {
		if (mimeEntry == null)
			return;
		addEntry(mimeEntry.getSuffix(), mimeEntry.getTypeId(), mimeEntry.getMimeType());

	}

	/**
	 * Adds all entries of another registry.
	 *
	 * @param mimeRegistry the registry to copy from
	 */
	public void addAllEntries(MimeTypeRegistry mimeRegistry) {
		if(mimeRegistry == null)
			return;
		List<MimeEntry> mimeEntries = mimeRegistry.getEntries();
		for(int x=0; x<mimeEntries.size(); x++){
			putEntry(mimeEntries.get(x));
		}
	}

	public boolean containsSuffix(String suff) {
		if (suff == null)
			return false;
		for (int i = 0; i < mimeEntries.size(); i++)
			if (mimeEntries.get(i).getSuffix().equalsIgnoreCase(suff))
				return true;
		return false;
	}

	/**
	 * Inner (non-static) class, so each entry is tied to a registry instance; defaults are an
	 * empty suffix and mimeType and a typeId of 0.
	 */
	class MimeEntry {
		private String suffix = "";
		private int typeId = 0;
		private String mimeType = "";

		public String getSuffix() {
			return suffix;
		}

		public void setSuffix(String suffix) {
			this.suffix = suffix;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public String getMimeType() {
			return mimeType;
		}

		public void setMimeType(String mimeType) {
			this.mimeType = mimeType;
		}

	}

	/**
	 * Returns the first matching entry's id, or 0 for a null or unknown suffix, so callers cannot
	 * tell an unknown suffix from one registered with id 0.
	 */
	public int getTypeId(String suff) {
		int typeId = 0;
		if (suff == null)
			return typeId;
		for (int i = 0; i < mimeEntries.size(); i++)
			if (mimeEntries.get(i).getSuffix().equalsIgnoreCase(suff)) {
				typeId = mimeEntries.get(i).getTypeId();
				return typeId;
			}
		return typeId;

	}

	/**
	 * Returns null for a null or unknown suffix; e.g. with ".MP3" registered, a lookup of ".mp3"
	 * matches because the comparison ignores case.
	 */
	public String getMimeType(String suff) {
		String mineType = null;
		if (suff == null)
			return mineType;
		for (int i = 0; i < mimeEntries.size(); i++) {
			if (mimeEntries.get(i).getSuffix().equalsIgnoreCase(suff)) {
				mineType = mimeEntries.get(i).getMimeType();
				return mineType;
			}
		}
		return mineType;
	}
}
