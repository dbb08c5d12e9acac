/*
 * The single operation every engine offers: run a scan described by a ScanFilter.
 */
package so.wisdom.mindclear.quick.security.engine;

import so.wisdom.mindclear.quick.security.scan.ScanFilter;

public interface Engine {

    void scan(ScanFilter filter);
}
