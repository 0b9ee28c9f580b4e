/*
 * Makes ZenbefenLog's members reachable as AppLog. The private constructor blocks instances and
 * outside subclasses.
 */
package app.ids;

/**
 * The logger facade under the name some callers use; everything is inherited from ZenbefenLog.
 */
public class AppLog extends ZenbefenLog {

    private AppLog() {
    }
}
