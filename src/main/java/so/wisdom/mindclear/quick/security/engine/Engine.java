package so.wisdom.mindclear.quick.security.engine;

import so.wisdom.mindclear.quick.security.scan2.ScanFilter;

public interface Engine {

    void scan(ScanFilter filter);
}
