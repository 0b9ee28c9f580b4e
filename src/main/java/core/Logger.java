/*
 * Its private constructor keeps it from being instantiated; callers use what it inherits from
 * ZenbefenLog.
 */
package core;

import app.ids.ZenbefenLog;

/**
 * The logger facade under the name some callers use; everything is inherited from ZenbefenLog.
 */
public class Logger extends ZenbefenLog {

    private Logger() {
    }
}
