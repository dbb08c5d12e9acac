package so.wisdom.mindclear.model;

import io.requery.meta.o;
import io.requery.meta.p;
import io.requery.meta.q;
import io.requery.proxy.PropertyState;
import io.requery.proxy.u;

/**
 * Persisted clean event entity: attribute metadata and the proxy-backed accessors.
 */
public class CleanEvent extends ScanItemBase  {
    /**
     * Column "id" is backed by the inherited index field. It alone sets c(true), a(true) and
     * b(true); every other attribute passes false to a and b.
     */
    public static final io.requery.meta.l<CleanEvent, Integer> ID = new io.requery.meta.b("id", Integer.TYPE)
        .a(new io.requery.proxy.l<CleanEvent>() {
            @Override
            public int a(CleanEvent instance) {
                return instance.index;
            }

            @Override
            public void a(CleanEvent instance, int value) {
                instance.index = value;
            }

            @Override
            public Integer b(CleanEvent instance) {
                return instance.index;
            }

            @Override
            public void a(CleanEvent instance, Integer value) {
                instance.index = value;
            }
        }).a("id").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.idState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.idState;
            }
        }).c(true).a(true).b(true).d(false).e(false).f(false).J();

    /**
     * Column "name" is stored in the inherited summary field, not in a field called name.
     */
    public static final o<CleanEvent, String> NAME = new io.requery.meta.b<CleanEvent, String>("name", String.class)
        .a(new u<CleanEvent, String>() {
            @Override
            public void a(CleanEvent instance, String value) {
                instance.summary = value;
            }

            @Override
            public String b(CleanEvent instance) {
                return instance.summary;
            }
        }).a("name").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.nameState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.nameState;
            }
        }).a(false).b(false).d(false).e(true).f(false).I();

    /**
     * Column "fileCount" is backed by the inherited level field.
     */
    public static final io.requery.meta.l<CleanEvent, Integer> FILE_COUNT = new io.requery.meta.b("fileCount", Integer.TYPE)
        .a(new io.requery.proxy.l<CleanEvent>() {
            @Override
            public int a(CleanEvent instance) {
                return instance.level;
            }

            @Override
            public void a(CleanEvent instance, int value) {
                instance.level = value;
            }

            @Override
            public Integer b(CleanEvent instance) {
                return instance.level;
            }

            @Override
            public void a(CleanEvent instance, Integer value) {
                instance.level = value;
            }
        }).a("fileCount").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.fileCountState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.fileCountState;
            }
        }).a(false).b(false).d(false).e(false).f(false).J();

    /**
     * Column "prompt" is backed by the inherited iconPath field.
     */
    public static final o<CleanEvent, String> PROMPT = new io.requery.meta.b<CleanEvent, String>("prompt", String.class)
        .a(new u<CleanEvent, String>() {
            @Override
            public void a(CleanEvent instance, String value) {
                instance.iconPath = value;
            }

            @Override
            public String b(CleanEvent instance) {
                return instance.iconPath;
            }
        }).a("prompt").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.promptState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.promptState;
            }
        }).a(false).b(false).d(false).e(true).f(false).I();

    /**
     * Column "link" is backed by the inherited subtitle field.
     */
    public static final o<CleanEvent, String> LINK = new io.requery.meta.b<CleanEvent, String>("link", String.class)
        .a(new u<CleanEvent, String>() {
            @Override
            public void a(CleanEvent instance, String value) {
                instance.subtitle = value;
            }

            @Override
            public String b(CleanEvent instance) {
                return instance.subtitle;
            }
        }).a("link").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.linkState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.linkState;
            }
        }).a(false).b(false).d(false).e(true).f(false).I();

    /**
     * Column "weight" is a float column backed by the inherited ratio field.
     */
    public static final io.requery.meta.l<CleanEvent, Float> WEIGHT = new io.requery.meta.b("weight", Float.TYPE)
        .a(new io.requery.proxy.j<CleanEvent>() {
            @Override
            public float a(CleanEvent instance) {
                return instance.ratio;
            }

            @Override
            public void a(CleanEvent instance, float value) {
                instance.ratio = value;
            }

            @Override
            public Float b(CleanEvent instance) {
                return instance.ratio;
            }

            @Override
            public void a(CleanEvent instance, Float value) {
                instance.ratio = value;
            }
        }).a("weight").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.weightState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.weightState;
            }
        }).a(false).b(false).d(false).e(false).f(false).J();

    /**
     * Column "extra" is backed by the inherited buttonText field.
     */
    public static final o<CleanEvent, String> EXTRA = new io.requery.meta.b<CleanEvent, String>("extra", String.class)
        .a(new u<CleanEvent, String>() {
            @Override
            public void a(CleanEvent instance, String value) {
                instance.buttonText = value;
            }

            @Override
            public String b(CleanEvent instance) {
                return instance.buttonText;
            }
        }).a("extra").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.extraState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.extraState;
            }
        }).a(false).b(false).d(false).e(true).f(false).I();

    /**
     * Column "data" is backed by the inherited label field.
     */
    public static final o<CleanEvent, String> DATA = new io.requery.meta.b<CleanEvent, String>("data", String.class)
        .a(new u<CleanEvent, String>() {
            @Override
            public void a(CleanEvent instance, String value) {
                instance.label = value;
            }

            @Override
            public String b(CleanEvent instance) {
                return instance.label;
            }
        }).a("data").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.dataState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.dataState;
            }
        }).a(false).b(false).d(false).e(true).f(false).I();

    /**
     * Column "text" is backed by the inherited path field.
     */
    public static final o<CleanEvent, String> TEXT = new io.requery.meta.b<CleanEvent, String>("text", String.class)
        .a(new u<CleanEvent, String>() {
            @Override
            public void a(CleanEvent instance, String value) {
                instance.path = value;
            }

            @Override
            public String b(CleanEvent instance) {
                return instance.path;
            }
        }).a("text").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.textState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.textState;
            }
        }).a(false).b(false).d(false).e(true).f(false).I();

    /**
     * Column "appName" is backed by the inherited title field.
     */
    public static final o<CleanEvent, String> APP_NAME = new io.requery.meta.b<CleanEvent, String>("appName", String.class)
        .a(new u<CleanEvent, String>() {
            @Override
            public void a(CleanEvent instance, String value) {
                instance.title = value;
            }

            @Override
            public String b(CleanEvent instance) {
                return instance.title;
            }
        }).a("appName").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.appNameState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.appNameState;
            }
        }).a(false).b(false).d(false).e(true).f(false).I();

    /**
     * Column "totalLength" is a long column backed by the inherited totalSize field.
     */
    public static final io.requery.meta.l<CleanEvent, Long> TOTAL_LENGTH = new io.requery.meta.b("totalLength", Long.TYPE)
        .a(new io.requery.proxy.m<CleanEvent>() {
            @Override
            public long a(CleanEvent instance) {
                return instance.totalSize;
            }

            @Override
            public void a(CleanEvent instance, long value) {
                instance.totalSize = value;
            }

            @Override
            public Long b(CleanEvent instance) {
                return instance.totalSize;
            }

            @Override
            public void a(CleanEvent instance, Long value) {
                instance.totalSize = value;
            }
        }).a("totalLength").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.totalLengthState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.totalLengthState;
            }
        }).a(false).b(false).d(false).e(false).f(false).J();

    /**
     * Column "type" is backed by the inherited count field.
     */
    public static final io.requery.meta.l<CleanEvent, Integer> TYPE = new io.requery.meta.b("type", Integer.TYPE)
        .a(new io.requery.proxy.l<CleanEvent>() {
            @Override
            public int a(CleanEvent instance) {
                return instance.count;
            }

            @Override
            public void a(CleanEvent instance, int value) {
                instance.count = value;
            }

            @Override
            public Integer b(CleanEvent instance) {
                return instance.count;
            }

            @Override
            public void a(CleanEvent instance, Integer value) {
                instance.count = value;
            }
        }).a("type").b(new u<CleanEvent, PropertyState>() {
            @Override
            public void a(CleanEvent instance, PropertyState value) {
                instance.typeState = value;
            }

            @Override
            public PropertyState b(CleanEvent instance) {
                return instance.typeState;
            }
        }).a(false).b(false).d(false).e(false).f(false).J();

    /**
     * This must stay below every attribute constant. Static fields initialize in textual order, so
     * moving it up would register null attributes. The entityProxy field initializer also reads
     * it.
     */
    public static final p<CleanEvent> ENTITY_TYPE = new q<>(CleanEvent.class, "CleanEvent")
        .a(ScanItemBase.class).a(true).b(false).c(false).d(false).e(false)
        .a(new io.requery.util.a.c<CleanEvent>() {
            // Creates blank instances through the implicit no-arg constructor. Adding a
            // constructor with parameters would remove it unless a no-arg one is declared.
            @Override
            public CleanEvent a() {
                return new CleanEvent();
            }
        })
        .a(new io.requery.util.a.a_2<CleanEvent, io.requery.proxy.g<CleanEvent>>() {
            // Returns the per-instance proxy that all the getters and setters below go through.
            @Override
            public io.requery.proxy.g<CleanEvent> a(CleanEvent instance) {
                return instance.entityProxy;
            }
        }).a(TOTAL_LENGTH).a(EXTRA).a(DATA).a(PROMPT).a(APP_NAME).a(LINK).a(TEXT).a(ID)
        .a(WEIGHT).a(FILE_COUNT).a(TYPE).a(NAME).t();

    /**
     * State slots, written only through the state accessors declared above.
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
     * There is one proxy per instance, built from ENTITY_TYPE. Being transient, it is left out of
     * Java serialization.
     */
    private final transient io.requery.proxy.g<CleanEvent> entityProxy = new io.requery.proxy.g<>(this, ENTITY_TYPE);

    /**
     * Reads go through the proxy rather than the inherited field. ID has no public setter; it is
     * written only through its attribute accessors.
     */
    public int getId() {
        return entityProxy.a(ID);
    }

    public String getName() {
        return entityProxy.a(NAME);
    }

    public void setName(String value) {
        // Writes also go through the proxy, so the proxy sees every change made by these setters.
        entityProxy.a(NAME, value);
    }

    public int getFileCount() {
        return entityProxy.a(FILE_COUNT);
    }

    public void setFileCount(int value) {
        entityProxy.a(FILE_COUNT, value);
    }

    public String getPrompt() {
        return entityProxy.a(PROMPT);
    }

    public void setPrompt(String value) {
        entityProxy.a(PROMPT, value);
    }

    public String getLink() {
        return entityProxy.a(LINK);
    }

    public void setLink(String value) {
        entityProxy.a(LINK, value);
    }

    public float getWeight() {
        return entityProxy.a(WEIGHT);
    }

    public String getExtra() {
        return entityProxy.a(EXTRA);
    }

    public void setExtra(String value) {
        entityProxy.a(EXTRA, value);
    }

    public String getData() {
        return entityProxy.a(DATA);
    }

    public void setData(String value) {
        entityProxy.a(DATA, value);
    }

    public String getText() {
        return entityProxy.a(TEXT);
    }

    public void setText(String value) {
        entityProxy.a(TEXT, value);
    }

    public String getAppName() {
        return entityProxy.a(APP_NAME);
    }

    public void setAppName(String value) {
        entityProxy.a(APP_NAME, value);
    }

    public long getTotalLength() {
        return entityProxy.a(TOTAL_LENGTH);
    }

    public void setTotalLength(long value) {
        entityProxy.a(TOTAL_LENGTH, value);
    }

    public int getType() {
        return entityProxy.a(TYPE);
    }

    public void setType(int value) {
        entityProxy.a(TYPE, value);
    }

    /**
     * Equality and hashing both delegate to the proxy, which keeps them consistent. Two instances
     * are equal only when their proxies are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CleanEvent &&
            ((CleanEvent) obj).entityProxy.equals(entityProxy);
    }

    @Override
    public int hashCode() {
        return entityProxy.hashCode();
    }

    @Override
    public String toString() {
        return entityProxy.toString();
    }
}
