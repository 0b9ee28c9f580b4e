/*
 * Builds the Gson instances used for the app's models. The factory methods differ in what they add
 * on top of a GsonFireBuilder. The plain variants only fix field naming. The widget variants
 * combine three things: type selectors that pick a concrete subclass from a discriminator field in
 * each JSON object, a post-processor for widgets, and the adapters added in registerTypeAdapters.
 * getGson keeps one widget-configured instance in a static field and returns it on every later
 * call, while writeJsonElement separately streams an already-built JsonElement tree to a
 * JsonWriter.
 */
package app.util;

import com.zenbefen.android.model.PinStorage;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.FrequencyWidget;
import com.zenbefen.android.model.widget.interfaces.weltera.TileMode;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportType;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import annotations.Exclude;
import app.json.adapters.WidgetListAdapter;
import io.gsonfire.GsonFireBuilder;
import io.gsonfire.PostProcessor;
import io.gsonfire.TypeSelector;

public abstract class GsonFactory {

    /**
     * Filled by the first getGson call and reused afterwards; nothing else in this class assigns
     * it.
     */
    private static Gson cachedGson;

    /**
     * Adds the custom serializers for periods, colors, pin storage, Joda DateTime and widget lists
     * to a builder that already carries the runtime type selectors. Identity naming makes JSON
     * keys equal the Java field names exactly.
     */
    private static GsonBuilder registerTypeAdapters(GsonBuilder builder) {
        return builder.registerTypeAdapter(GraphPeriod.class, new GraphPeriodAdapter())
                .registerTypeAdapter(Color.class, new ColorAdapter())
                .registerTypeAdapter(PinStorage.class, new PinStorageAdapter())
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(WidgetList.class, new WidgetListAdapter())
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
    }

    /**
     * Only identity field naming is set; none of the type selectors, post-processors or adapters
     * defined in this class are registered.
     */
    public static Gson createGson() {
        return new GsonFireBuilder().createGsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
    }

    public static Gson createGsonWithExclusions() {
        return new GsonFireBuilder().createGsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
    }

    /**
     * The configuration behind getGson. Subclasses are resolved from discriminator fields,
     * WidgetAdapter runs after each Widget is read or written, and the custom type adapters apply.
     */
    public static Gson createWidgetGson() {
        return registerTypeAdapters(
                createRuntimeTypeBuilder().registerPostProcessor(Widget.class, new WidgetAdapter()).createGsonBuilder()
        ).create();
    }

    /**
     * Widget configuration plus a strategy that drops every field annotated with the app's Exclude
     * annotation, for both reading and writing. Whole classes are never skipped.
     */
    public static Gson createGsonWithExclusionStrategy() {
        return registerTypeAdapters(
                createRuntimeTypeBuilder().registerPostProcessor(Widget.class, new WidgetAdapter()).createGsonBuilder()
        ).setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes attributes) {
                return attributes.getAnnotation(Exclude.class) != null;
            }
        }).create();
    }

    /**
     * Builds the widget Gson lazily, once. Later calls return the same instance, so its
     * configuration is fixed from the first call on.
     */
    public static Gson getGson() {
        if (cachedGson == null) {
            cachedGson = createWidgetGson();
        }
        return cachedGson;
    }

    /**
     * Each selector reads a string discriminator from the incoming JSON object and asks the
     * matching enum's find for the concrete class to instantiate. The element must be an object
     * holding that key as a primitive, otherwise getAsJsonObject or getAsString throws during
     * parsing.
     */
    private static GsonFireBuilder createRuntimeTypeBuilder() {
        //Conditionally resolving type to deserialize
        return new GsonFireBuilder()
                .registerTypeSelector(Widget.class,
                        new TypeSelector() {
                            @Override
                            public Class getClassForElement(JsonElement element) {
                                return WidgetType.find(element.getAsJsonObject().get("type").getAsString()).getWidgetClass();
                            }
                        })
                .registerTypeSelector(BaseAction.class,
                        new TypeSelector() {
                            @Override
                            public Class getClassForElement(JsonElement element) {
                                return ActionType.find(element.getAsJsonObject().get("type").getAsString()).getActionClass();
                            }
                        })
                .registerTypeSelector(BaseCondition.class,
                        new TypeSelector() {
                            @Override
                            public Class getClassForElement(JsonElement element) {
                                return ConditionType.find(element.getAsJsonObject().get("type").getAsString()).getConditionClass();
                            }
                        })
                .registerTypeSelector(TileTemplate.class,
                        new TypeSelector() {
                            @Override
                            public Class getClassForElement(JsonElement element) {
                                // Tile templates are discriminated by their "mode" key rather than
                                // by "type".
                                return TileMode.find(element.getAsJsonObject().get("mode").getAsString()).getTemplateClass();
                            }
                        })
                .registerTypeSelector(ReportType.class,
                        new TypeSelector() {
                            @Override
                            public Class getClassForElement(JsonElement element) {
                                return ReportType.Type.find(element.getAsJsonObject().get("type").getAsString()).getReportClass();
                            }
                        })
                .registerTypeSelector(ReportSource.class,
                        new TypeSelector() {
                            @Override
                            public Class getClassForElement(JsonElement element) {
                                return ReportSource.Type.find(element.getAsJsonObject().get("type").getAsString()).getReportSourceClass();
                            }
                        })
                .registerTypeSelector(MetaField.class,
                        new TypeSelector() {
                            @Override
                            public Class getClassForElement(JsonElement element) {
                                MetaFieldType type = MetaFieldType.find(element.getAsJsonObject().get("type").getAsString());
                                // Text meta fields are split further by name. A Text field named
                                // "DEVICE TIMEZONE" in any letter case, such as "Device Timezone",
                                // is read as the Tz field class; every other field uses the class
                                // of its own type.
                                if (type == MetaFieldType.Text) {
                                    boolean isTimezone = "DEVICE TIMEZONE".equalsIgnoreCase(element.getAsJsonObject().get("name").getAsString());
                                    if (isTimezone) {
                                        return MetaFieldType.Tz.getMetafieldClass();
                                    }
                                }
                                return type.getMetafieldClass();
                            }
                        });
    }

    /**
     * Walks the tree depth first and writes begin and end markers around objects and arrays, so
     * the writer's nesting stays balanced. Object entries come out in the order JsonObject
     * iterates them.
     */
    public static void writeJsonElement(JsonWriter writer, JsonElement element) throws IOException {
        if (element.isJsonObject()) {
            writer.beginObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                writer.name(entry.getKey());
                writeJsonElement(writer, entry.getValue());
            }
            writer.endObject();
        } else if (element.isJsonArray()) {
            writer.beginArray();
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                writeJsonElement(writer, array.get(i));
            }
            writer.endArray();
        } else if (element.isJsonNull()) {
            writer.nullValue();
        } else {
            // Anything left is a primitive. Strings and booleans have their own writer overloads,
            // and the remaining case is written as a number.
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString()) {
                writer.value(primitive.getAsString());
            } else if (primitive.isBoolean()) {
                writer.value(primitive.getAsBoolean());
            } else {
                writer.value(element.getAsNumber());
            }
        }
    }

    /**
     * Periods are written to and read from JSON as their tag string.
     */
    private static final class GraphPeriodAdapter implements JsonSerializer<GraphPeriod>, JsonDeserializer<GraphPeriod> {
        @Override
        public GraphPeriod deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
            // Only a primitive is matched, exactly and case-sensitively, against each period's
            // tag. Non-primitive input or an unknown tag falls back to DAY instead of failing.
            if (element.isJsonPrimitive()) {
                String tag = element.getAsString();
                for (GraphPeriod period : GraphPeriod.values()) {
                    if (tag.equals(period.tag)) {
                        return period;
                    }
                }
            }

            return GraphPeriod.DAY;
        }

        @Override
        public JsonElement serialize(GraphPeriod src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.tag);
        }
    }

    /**
     * Colors are stored in JSON as a single number, converted through Color's serializeColor and
     * deserializeColor in each direction.
     */
    private static final class ColorAdapter implements JsonSerializer<Color>, JsonDeserializer<Color> {

        @Override
        public Color deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
            // A missing, non-numeric or non-primitive value yields a default-constructed Color
            // rather than an error.
            if (element.isJsonPrimitive()) {
                JsonPrimitive primitive = element.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    return new Color(Color.deserializeColor(primitive.getAsInt()));
                }
            }

            return new Color();
        }

        @Override
        public JsonElement serialize(Color src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Color.serializeColor(src.getInt()));
        }
    }

    public static final class PinStorageAdapter implements JsonSerializer<PinStorage>, JsonDeserializer<PinStorage> {
        @Override
        public PinStorage deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
            // Keys of the incoming object become the pin identifiers. Only primitive values are
            // kept, as strings, so a number 5 becomes "5". Nested objects, arrays and JSON null
            // are skipped, and non-object input gives an empty storage.
            PinStorage pinStorage = new PinStorage();

            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    JsonElement el = entry.getValue();
                    if (el.isJsonPrimitive()) {
                        String pinString = entry.getKey();
                        pinStorage.put(pinString, el.getAsString());
                    }
                }
            }

            return pinStorage;
        }

        @Override
        public JsonElement serialize(PinStorage src, Type typeOfSrc, JsonSerializationContext context) {
            // Pin storage is written out as JSON null, not as its contents.
            return JsonNull.INSTANCE;
        }
    }

    /**
     * Dates use Joda's full ISO-8601 form, with milliseconds and zone offset, in both directions.
     * A string in any other shape makes parseDateTime throw.
     */
    private static final class DateTimeAdapter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

        @Override
        public DateTime deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
            return ISODateTimeFormat.dateTime().parseDateTime(element.getAsString());
        }

        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(ISODateTimeFormat.dateTime().print(src));
        }
    }

    /**
     * Gson-fire post-processor applied to every Widget, including the subclasses chosen by the
     * type selector.
     */
    private static class WidgetAdapter implements PostProcessor<Widget> {
        @Override
        public void postSerialize(JsonElement element, Widget widget, Gson gson) {
            // Unsupported widgets keep the raw JSON they were read with. On output, the typed
            // fields values, pins, pin and pinType are removed, and each stored raw entry is
            // copied back onto the object, overwriting any property with the same name. Fields
            // this app does not model therefore survive a read and write.
            if (widget instanceof NotSupportedWidget) {
                NotSupportedWidget notSupportedWidget = (NotSupportedWidget) widget;
                JsonObject widgetObj = element.getAsJsonObject();
                widgetObj.remove("values");
                widgetObj.remove("pins");
                widgetObj.remove("pin");
                widgetObj.remove("pinType");

                Map<String, JsonElement> values = notSupportedWidget.getValues();
                for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                    JsonElement el = entry.getValue();
                    // Primitives are re-added by their kind. Objects, arrays and JSON null are
                    // attached as they are.
                    if (el.isJsonPrimitive()) {
                        JsonPrimitive primitive = el.getAsJsonPrimitive();
                        if (primitive.isBoolean()) {
                            widgetObj.addProperty(entry.getKey(), primitive.getAsBoolean());
                        } else if (primitive.isNumber()) {
                            widgetObj.addProperty(entry.getKey(), primitive.getAsNumber());
                        } else if (primitive.isString()) {
                            widgetObj.addProperty(entry.getKey(), primitive.getAsString());
                        }
                    } else {
                        widgetObj.add(entry.getKey(), el);
                    }
                }
            }
        }

        @Override
        public void postDeserialize(Widget widget, JsonElement element, Gson gson) {
            WidgetType widgetType = widget.getType();

            if (widget instanceof NotSupportedWidget) {
                JsonObject jsonObject = element.getAsJsonObject();
                NotSupportedWidget notSupportedWidget = (NotSupportedWidget) widget;

                // Every key of the source object is stored, including keys already bound to typed
                // fields, so postSerialize can reproduce the whole object.
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    notSupportedWidget.addValue(entry.getKey(), entry.getValue());
                }

                // A widget whose type was not filled in from JSON is marked NOT_SUPPORTED, so
                // later code sees a non-null type.
                if (widgetType == null) {
                    notSupportedWidget.setType(WidgetType.NOT_SUPPORTED);
                }
            }

            //fixing wrong frequency settings
            if (widget instanceof FrequencyWidget) {
                FrequencyWidget frequencyWidget = (FrequencyWidget) widget;
                int frequency = frequencyWidget.getFrequency();
                // Frequencies from 1 to 999 are raised to 1000, so 250 becomes 1000. Zero,
                // negative values and values of 1000 or more are kept as read.
                if (frequency > 0 && frequency < 1000) {
                    frequencyWidget.setFrequency(1000);
                }
            }
        }

    }

}
