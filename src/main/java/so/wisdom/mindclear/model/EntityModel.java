package so.wisdom.mindclear.model;

/**
 * The "default" model registers only CleanEvent's entity type.
 */
public class EntityModel {

    /**
     * default database model
     */
    public static final io.requery.meta.e DEFAULT_MODEL = new io.requery.meta.f("default")
            .a(CleanEvent.ENTITY_TYPE).a();
}
