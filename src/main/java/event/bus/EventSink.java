/*
 * Takes events either through send, together with an EventTransformer, or through sendDirect, with
 * the event alone.
 */
package event.bus;

public interface EventSink
{
    void send(Event event, EventTransformer transform);

    void sendDirect(Event event);
}
