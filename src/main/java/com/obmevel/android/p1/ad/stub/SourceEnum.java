/*
 * Enum of the two ad sources, each holding the lowercase code used to match a source string from
 * config.
 */
package com.obmevel.android.p1.ad.stub;

/**
 * Ad sources. code is how the slot config names a source; name() is how events report it.
 */
public enum SourceEnum {
    CSJ("csj"),
    GDT("gdt");

    public final String code;

    SourceEnum(String code) {
        this.code = code;
    }

    /**
     * Case-sensitive, so "CSJ" does not match CSJ; a null source gives false.
     */
    public boolean codeEquals(String source) {
        return code.equals(source);
    }
}
