/*
 * Holds the values of one Event and gives them value semantics. equals and hashCode both use all
 * four fields, and a null code or null product data equals only null.
 */
package event.bus;

final class EventValue extends Event
{
    private final Integer code;
    private final Object payload;
    private final EventPriority priority;
    private final ProductData productData;

    /**
     * A null payload or priority throws NullPointerException here. That lets equals, hashCode and
     * toString call them without null checks, while code and productData may stay null.
     */
    EventValue(Integer code, Object payload, EventPriority priority, ProductData productData)
    {
        this.code = code;
        if(payload == null)
            throw new NullPointerException("Null payload");
        this.payload = payload;
        if(priority == null)
            throw new NullPointerException("Null priority");
        this.priority = priority;
        this.productData = productData;
    }

    @Override
    public Integer getCode()
    {
        return code;
    }

    @Override
    public Object getPayload()
    {
        return payload;
    }

    @Override
    public EventPriority getPriority()
    {
        return priority;
    }

    @Override
    public ProductData getProductData()
    {
        return productData;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == this)
            return true;
        // Any Event can match, not only an EventValue, because the other side is read through its
        // getters.
        if(o instanceof Event)
        {
            Event that = (Event)o;
            return (this.code==null ? that.getCode()==null : this.code.equals(that.getCode()))
                && (this.payload.equals(that.getPayload()))
                && (this.priority.equals(that.getPriority()))
                && (this.productData==null ? that.getProductData()==null : this.productData.equals(that.getProductData()));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Each step multiplies by 1000003 and XORs in one field's hash, using 0 for a null field.
        // Int overflow simply wraps. The same four fields feed equals, so equal events hash alike.
        int h = 1;
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        h *= 1000003;
        h ^= (productData == null) ? 0 : productData.hashCode();
        return h;
    }

    @Override
    public String toString()
    {
        return "Event{"
            + "code=" + code + ", "
            + "payload=" + payload + ", "
            + "priority=" + priority + ", "
            + "productData=" + productData
            + "}";
    }
}
