/*
 * Defines an immutable event with an optional integer code, a required payload, a priority and
 * optional product data. Each factory builds an EventValue with a null code and picks the
 * priority, and only ofWithProductData attaches product data. A null payload throws
 * NullPointerException from every factory.
 */
package event.bus;

public abstract class Event
{
    public abstract Integer getCode();

    public abstract Object getPayload();

    public abstract EventPriority getPriority();

    public abstract ProductData getProductData();

    public static Event ofDefault(Object payload)
    {
        return new EventValue(null, payload, EventPriority.DEFAULT, null);
    }

    public static Event ofWithProductData(Object payload, ProductData productData)
    {
        return new EventValue(null, payload, EventPriority.DEFAULT, productData);
    }

    public static Event ofVeryLow(Object payload)
    {
        return new EventValue(null, payload, EventPriority.VERY_LOW, null);
    }

    public static Event ofHighest(Object payload) {
        return new EventValue(null, payload, EventPriority.HIGHEST, null);
    }
}
