/*
 * Abstract EngineBase that adds no members; subclasses must still implement scan.
 */
package so.wisdom.mindclear.quick.security.engine;

public abstract class AbstractEngineHandler extends EngineBase {

}
