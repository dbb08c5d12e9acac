/*
 * Defines a persisted entity for the requery library on top of ScanItemBase. Each static attribute
 * pairs a column name and type with one Property that reads and writes the inherited field
 * directly and a second Property that keeps a PropertyState for that column. ENTITY_TYPE gathers
 * all twelve attributes and supplies a factory and a proxy provider. The public getters and
 * setters never touch the fields themselves; they call the per-instance entityProxy, which in turn
 * uses the attribute's property and state accessors. Static initialisation runs in textual order,
 * so the attributes exist before ENTITY_TYPE is built, and ENTITY_TYPE exists before any instance
 * creates its proxy.
 */
package so.wisdom.mindclear.model;

import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;

/**
 * Persisted clean event entity: attribute metadata and the proxy-backed accessors.
 */
public class CleanEvent extends ScanItemBase  {
    /**
     * Column "id" is backed by the inherited id field. It alone sets setKey, setGenerated and
     * setReadOnly to true; every other attribute passes false to the latter two.
     */
    public static final io.requery.meta.NumericAttribute<CleanEvent, Integer> ID = new io.requery.meta.AttributeBuilder("id", Integer.TYPE)
        .setProperty(new io.requery.proxy.IntProperty<CleanEvent>() {
            // Primitive read path of the IntProperty; it reads the inherited id field itself
            // rather than calling getId(), which goes through entityProxy.
            @Override
            public int getInt(CleanEvent instance) {
                return instance.id;
            }

            // Primitive write path; stores the int straight into the field with no boxing.
            @Override
            public void setInt(CleanEvent instance, int value) {
                instance.id = value;
            }

            // Boxed read; the int field is autoboxed, so this never returns null.
            @Override
            public Integer get(CleanEvent instance) {
                return instance.id;
            }

            // Boxed write; unboxing a null Integer here throws NullPointerException, in line with
            // the attribute being marked non-nullable.
            @Override
            public void set(CleanEvent instance, Integer value) {
                instance.id = value;
            }
        }).setPropertyName("id").setPropertyState(new Property<CleanEvent, PropertyState>() {
            // Stores this column's state in idState; every attribute has its own state field, so
            // the states of different columns never overwrite one another.
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.idState = value;
            }

            // Returns idState, which stays null until the state setter above is called.
            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.idState;
            }
        }).setKey(true).setGenerated(true).setReadOnly(true).setLazy(false).setNullable(false)
        .setUnique(false).buildNumeric();

    /**
     * Column "name" is backed by the inherited name field.
     */
    public static final StringAttribute<CleanEvent, String> NAME = new io.requery.meta.AttributeBuilder<CleanEvent, String>("name", String.class)
        .setProperty(new Property<CleanEvent, String>() {
            // Writes the name field directly; null is accepted, since the attribute is marked
            // nullable.
            @Override
            public void set(CleanEvent instance, String value) {
                instance.name = value;
            }

            // Returns the field as stored, including null.
            @Override
            public String get(CleanEvent instance) {
                return instance.name;
            }
        }).setPropertyName("name").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.nameState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.nameState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true)
        .setUnique(false).buildString();

    /**
     * Column "fileCount" is backed by the inherited fileCount field.
     */
    public static final io.requery.meta.NumericAttribute<CleanEvent, Integer> FILE_COUNT = new io.requery.meta.AttributeBuilder("fileCount", Integer.TYPE)
        .setProperty(new io.requery.proxy.IntProperty<CleanEvent>() {
            // Same four-way pattern as ID: getInt/setInt and boxed get/set all reach fileCount,
            // and the boxed set throws NullPointerException on null because it unboxes.
            @Override
            public int getInt(CleanEvent instance) {
                return instance.fileCount;
            }

            @Override
            public void setInt(CleanEvent instance, int value) {
                instance.fileCount = value;
            }

            @Override
            public Integer get(CleanEvent instance) {
                return instance.fileCount;
            }

            @Override
            public void set(CleanEvent instance, Integer value) {
                instance.fileCount = value;
            }
        }).setPropertyName("fileCount").setPropertyState(new Property<CleanEvent, PropertyState>() {
            // Keeps fileCount's state apart from every other column's state.
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.fileCountState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.fileCountState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false)
        .setUnique(false).buildNumeric();

    /**
     * Column "prompt" is backed by the inherited prompt field.
     */
    public static final StringAttribute<CleanEvent, String> PROMPT = new io.requery.meta.AttributeBuilder<CleanEvent, String>("prompt", String.class)
        .setProperty(new Property<CleanEvent, String>() {
            // String properties need only get and set, since there is no primitive form to avoid
            // boxing for.
            @Override
            public void set(CleanEvent instance, String value) {
                instance.prompt = value;
            }

            @Override
            public String get(CleanEvent instance) {
                return instance.prompt;
            }
        }).setPropertyName("prompt").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.promptState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.promptState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true)
        .setUnique(false).buildString();

    /**
     * Column "link" is backed by the inherited link field.
     */
    public static final StringAttribute<CleanEvent, String> LINK = new io.requery.meta.AttributeBuilder<CleanEvent, String>("link", String.class)
        .setProperty(new Property<CleanEvent, String>() {
            @Override
            public void set(CleanEvent instance, String value) {
                instance.link = value;
            }

            @Override
            public String get(CleanEvent instance) {
                return instance.link;
            }
        }).setPropertyName("link").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.linkState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.linkState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true)
        .setUnique(false).buildString();

    /**
     * Column "weight" is a float column backed by the inherited weight field.
     */
    public static final io.requery.meta.NumericAttribute<CleanEvent, Float> WEIGHT = new io.requery.meta.AttributeBuilder("weight", Float.TYPE)
        .setProperty(new io.requery.proxy.FloatProperty<CleanEvent>() {
            // Float variant of the pattern: getFloat/setFloat avoid boxing, while get/set box and
            // unbox the weight field, so a null Float passed to set throws NullPointerException.
            @Override
            public float getFloat(CleanEvent instance) {
                return instance.weight;
            }

            @Override
            public void setFloat(CleanEvent instance, float value) {
                instance.weight = value;
            }

            @Override
            public Float get(CleanEvent instance) {
                return instance.weight;
            }

            @Override
            public void set(CleanEvent instance, Float value) {
                instance.weight = value;
            }
        }).setPropertyName("weight").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.weightState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.weightState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false)
        .setUnique(false).buildNumeric();

    /**
     * Column "extra" is backed by the inherited extra field.
     */
    public static final StringAttribute<CleanEvent, String> EXTRA = new io.requery.meta.AttributeBuilder<CleanEvent, String>("extra", String.class)
        .setProperty(new Property<CleanEvent, String>() {
            // Writes extra as given; the column is nullable, so null is stored as is.
            @Override
            public void set(CleanEvent instance, String value) {
                instance.extra = value;
            }

            @Override
            public String get(CleanEvent instance) {
                return instance.extra;
            }
        }).setPropertyName("extra").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.extraState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.extraState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true)
        .setUnique(false).buildString();

    /**
     * Column "data" is backed by the inherited data field.
     */
    public static final StringAttribute<CleanEvent, String> DATA = new io.requery.meta.AttributeBuilder<CleanEvent, String>("data", String.class)
        .setProperty(new Property<CleanEvent, String>() {
            @Override
            public void set(CleanEvent instance, String value) {
                instance.data = value;
            }

            @Override
            public String get(CleanEvent instance) {
                return instance.data;
            }
        }).setPropertyName("data").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.dataState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.dataState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true)
        .setUnique(false).buildString();

    /**
     * Column "text" is backed by the inherited text field.
     */
    public static final StringAttribute<CleanEvent, String> TEXT = new io.requery.meta.AttributeBuilder<CleanEvent, String>("text", String.class)
        .setProperty(new Property<CleanEvent, String>() {
            @Override
            public void set(CleanEvent instance, String value) {
                instance.text = value;
            }

            @Override
            public String get(CleanEvent instance) {
                return instance.text;
            }
        }).setPropertyName("text").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.textState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.textState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true)
        .setUnique(false).buildString();

    /**
     * Column "appName" is backed by the inherited appName field.
     */
    public static final StringAttribute<CleanEvent, String> APP_NAME = new io.requery.meta.AttributeBuilder<CleanEvent, String>("appName", String.class)
        .setProperty(new Property<CleanEvent, String>() {
            @Override
            public void set(CleanEvent instance, String value) {
                instance.appName = value;
            }

            @Override
            public String get(CleanEvent instance) {
                return instance.appName;
            }
        }).setPropertyName("appName").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.appNameState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.appNameState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(true)
        .setUnique(false).buildString();

    /**
     * Column "totalLength" is a long column backed by the inherited totalLength field.
     */
    public static final io.requery.meta.NumericAttribute<CleanEvent, Long> TOTAL_LENGTH = new io.requery.meta.AttributeBuilder("totalLength", Long.TYPE)
        .setProperty(new io.requery.proxy.LongProperty<CleanEvent>() {
            // Long variant: the field is 64-bit, so a total such as 3000000000, which exceeds
            // Integer.MAX_VALUE, fits without overflow.
            @Override
            public long getLong(CleanEvent instance) {
                return instance.totalLength;
            }

            @Override
            public void setLong(CleanEvent instance, long value) {
                instance.totalLength = value;
            }

            @Override
            public Long get(CleanEvent instance) {
                return instance.totalLength;
            }

            // Unboxes into the long field; a null Long throws NullPointerException.
            @Override
            public void set(CleanEvent instance, Long value) {
                instance.totalLength = value;
            }
        }).setPropertyName("totalLength").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.totalLengthState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.totalLengthState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false)
        .setUnique(false).buildNumeric();

    /**
     * Column "type" is backed by the inherited type field.
     */
    public static final io.requery.meta.NumericAttribute<CleanEvent, Integer> TYPE = new io.requery.meta.AttributeBuilder("type", Integer.TYPE)
        .setProperty(new io.requery.proxy.IntProperty<CleanEvent>() {
            // Integer column with the same primitive and boxed accessors as ID; null cannot be
            // stored because the field is a primitive int.
            @Override
            public int getInt(CleanEvent instance) {
                return instance.type;
            }

            @Override
            public void setInt(CleanEvent instance, int value) {
                instance.type = value;
            }

            @Override
            public Integer get(CleanEvent instance) {
                return instance.type;
            }

            @Override
            public void set(CleanEvent instance, Integer value) {
                instance.type = value;
            }
        }).setPropertyName("type").setPropertyState(new Property<CleanEvent, PropertyState>() {
            @Override
            public void set(CleanEvent instance, PropertyState value) {
                instance.typeState = value;
            }

            @Override
            public PropertyState get(CleanEvent instance) {
                return instance.typeState;
            }
        }).setGenerated(false).setReadOnly(false).setLazy(false).setNullable(false)
        .setUnique(false).buildNumeric();

    /**
     * Builds the entity model from the attribute constants above. It must stay below all twelve of
     * them, because static fields initialise in textual order and an earlier position would hand
     * addAttribute null values. setBaseType ties it to ScanItemBase, whose fields the properties
     * read and write.
     */
    public static final Type<CleanEvent> ENTITY_TYPE = new TypeBuilder<>(CleanEvent.class, "CleanEvent")
        .setBaseType(ScanItemBase.class).setCacheable(true).setImmutable(false).setReadOnly(false)
        .setStateless(false).setView(false)
        .setFactory(new io.requery.util.function.Supplier<CleanEvent>() {
            // Factory for fresh instances; it calls the no-arg constructor, which also creates
            // that instance's entityProxy.
            @Override
            public CleanEvent get() {
                return new CleanEvent();
            }
        })
        .setProxyProvider(new io.requery.util.function.Function<CleanEvent, io.requery.proxy.EntityProxy<CleanEvent>>() {
            // Hands back the proxy the instance already holds instead of building a new one, so
            // each entity keeps one proxy for its whole life.
            @Override
            public io.requery.proxy.EntityProxy<CleanEvent> apply(CleanEvent instance) {
                return instance.entityProxy;
            }
        }).addAttribute(TOTAL_LENGTH).addAttribute(EXTRA).addAttribute(DATA).addAttribute(PROMPT)
        .addAttribute(APP_NAME).addAttribute(LINK).addAttribute(TEXT).addAttribute(ID)
        .addAttribute(WEIGHT).addAttribute(FILE_COUNT).addAttribute(TYPE).addAttribute(NAME).build();

    /**
     * One PropertyState slot per column, read and written only through the state Property objects
     * above; all of them start null.
     */
    private PropertyState nameState;
    private PropertyState fileCountState;
    private PropertyState promptState;
    private PropertyState linkState;
    private PropertyState weightState;
    private PropertyState extraState;
    private PropertyState dataState;
    private PropertyState textState;
    private PropertyState appNameState;
    private PropertyState totalLengthState;
    private PropertyState typeState;
    private PropertyState idState;
    /**
     * Built per instance from ENTITY_TYPE, which is already set because static initialisation
     * completes before any instance exists; transient keeps it out of default Java serialisation.
     */
    private final transient io.requery.proxy.EntityProxy<CleanEvent> entityProxy = new io.requery.proxy.EntityProxy<>(this, ENTITY_TYPE);

    /**
     * There is no matching setter: ID is generated and read-only, so its value arrives through the
     * ID property and not a public method. The proxy's Integer is unboxed to int.
     */
    public int getId() {
        return entityProxy.get(ID);
    }

    /**
     * String getters pass the proxy result through unchanged, so they may return null for these
     * nullable columns.
     */
    public String getName() {
        return entityProxy.get(NAME);
    }

    /**
     * The write goes through the proxy, not the field, so the proxy applies it with NAME's
     * property and state accessors.
     */
    public void setName(String value) {
        entityProxy.set(NAME, value);
    }

    /**
     * Unboxes the proxy's Integer; FILE_COUNT is marked non-nullable, so a value is expected here.
     */
    public int getFileCount() {
        return entityProxy.get(FILE_COUNT);
    }

    public void setFileCount(int value) {
        entityProxy.set(FILE_COUNT, value);
    }

    public String getPrompt() {
        return entityProxy.get(PROMPT);
    }

    public void setPrompt(String value) {
        entityProxy.set(PROMPT, value);
    }

    public String getLink() {
        return entityProxy.get(LINK);
    }

    public void setLink(String value) {
        entityProxy.set(LINK, value);
    }

    /**
     * Only a getter is exposed for weight; the proxy's Float is unboxed to float.
     */
    public float getWeight() {
        return entityProxy.get(WEIGHT);
    }

    public String getExtra() {
        return entityProxy.get(EXTRA);
    }

    public void setExtra(String value) {
        entityProxy.set(EXTRA, value);
    }

    public String getData() {
        return entityProxy.get(DATA);
    }

    public void setData(String value) {
        entityProxy.set(DATA, value);
    }

    public String getText() {
        return entityProxy.get(TEXT);
    }

    public void setText(String value) {
        entityProxy.set(TEXT, value);
    }

    public String getAppName() {
        return entityProxy.get(APP_NAME);
    }

    public void setAppName(String value) {
        entityProxy.set(APP_NAME, value);
    }

    /**
     * Returns the 64-bit total from the proxy, unboxed from Long.
     */
    public long getTotalLength() {
        return entityProxy.get(TOTAL_LENGTH);
    }

    /**
     * The long parameter is boxed to Long before it reaches the proxy.
     */
    public void setTotalLength(long value) {
        entityProxy.set(TOTAL_LENGTH, value);
    }

    /**
     * Unboxes the proxy's Integer for the non-nullable type column.
     */
    public int getType() {
        return entityProxy.get(TYPE);
    }

    public void setType(int value) {
        entityProxy.set(TYPE, value);
    }

    /**
     * Equality is decided by the proxies: two CleanEvents are equal only when their entityProxy
     * objects compare equal. Any object that is not a CleanEvent, null included, fails instanceof
     * and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CleanEvent &&
            ((CleanEvent) obj).entityProxy.equals(entityProxy);
    }

    /**
     * The hash comes from the same proxy that equals uses, so the two stay consistent.
     */
    @Override
    public int hashCode() {
        return entityProxy.hashCode();
    }

    /**
     * The text form is whatever the proxy renders.
     */
    @Override
    public String toString() {
        return entityProxy.toString();
    }
}
