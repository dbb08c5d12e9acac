/*
 * Engine whose scan does nothing and ignores its filter, which may be null.
 */
package so.wisdom.mindclear.quick.security.engine;

import so.wisdom.mindclear.quick.security.scan.ScanFilter;

public class NoOpHandler extends EngineBase {

    @Override
    public void scan(ScanFilter filter) {
    }
}
