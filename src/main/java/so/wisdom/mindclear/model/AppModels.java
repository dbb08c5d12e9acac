/*
 * Holds one shared requery entity model named "default", built with only the CleanEvent entity
 * type.
 */
package so.wisdom.mindclear.model;

public class AppModels {

    /**
     * default database model
     */
    public static final io.requery.meta.EntityModel DEFAULT_MODEL = new io.requery.meta.EntityModelBuilder("default")
            .addType(CleanEvent.ENTITY_TYPE).build();
}
