/*
 * Logging facade that hands out slf4j loggers through a swappable provider, sends every record to
 * Logcat and, for file-backed providers, appends a formatted line to a size-capped log file.
 * setProvider (or initialize) must run first so the application context is known; before that,
 * file lines are dropped while Logcat still works. All file access (writing, rollover, reading for
 * sendLogFile, clearLogs) takes the class lock, so a read never sees half a line and clearing
 * cannot race a write. An OkHttp interceptor logs each request's method, URL, status and duration.
 */
package app.ids;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's logger facade. Loggers are slf4j loggers handed out by the current {@link LogProvider}:
 * they write to Logcat and, with the file provider set ({@link LogbackLoggerProvider}), also to a
 * log file in the app's files dir that {@link #sendLogFile} sends by e-mail and {@link #clearLogs}
 * removes.
 */
public class ZenbefenLog {

    /**
     * Tag of getLogger(), of sendLogFile's warnings and of errors from the file helpers.
     */
    private static final String DEFAULT_TAG = "App";
    /**
     * Tag of the logger that debug2 and warn2 write through.
     */
    private static final String DEBUG_TAG = "Debug";
    /**
     * Subfolder of getFilesDir() that holds both log files.
     */
    private static final String LOG_DIR = "logs";
    private static final String LOG_FILE = "app.log";
    /**
     * Previous log after a rollover; only one generation is kept because each rollover deletes it
     * first, so the two files together stay at roughly twice MAX_LOG_SIZE (1 MiB each).
     */
    private static final String OLD_LOG_FILE = "app.old.log";
    /** The file is rolled over to the old file when it grows past this size. */
    private static final long MAX_LOG_SIZE = 1024 * 1024;

    /**
     * Volatile so a provider set on one thread is seen by loggers fetched on others; null until
     * set or until getProvider first fills it.
     */
    private static volatile LogProvider provider;
    /**
     * Application context that writeToFile uses to find the files dir; it stays null until
     * setProvider runs, and until then writeToFile drops every line.
     */
    private static Context appContext;
    /**
     * Open append writer on the current log file, guarded by the class lock; null means closed,
     * which makes the next write reopen the file (and roll it over if needed).
     */
    private static Writer fileWriter;

    protected ZenbefenLog() {
    }

    /** Hands out the loggers. */
    public interface LogProvider {

        Logger getLogger();

        Logger getLogger(String name);

        Logger getLogger(Class<?> cls);

        Logger getDebugLogger();

        /**
         * Same logger as getLogger(cls), so the tag is the class's simple name.
         */
        default Logger loggerFor(Class<?> cls) {
            return getLogger(cls);
        }

        /** The provider currently set on ZenbefenLog. */
        static LogProvider getInstance() {
            return ZenbefenLog.getProvider();
        }
    }

    /** Loggers that write to Logcat only. */
    public static class LogcatLoggerProvider implements LogProvider {

        /**
         * Read on every getLogger call, and each AppLogger keeps the value it got at creation, so
         * loggers made before a provider change keep their old file setting.
         */
        protected boolean toFile() {
            return false;
        }

        @Override
        public Logger getLogger() {
            return getLogger(DEFAULT_TAG);
        }

        @Override
        public Logger getLogger(String name) {
            // A new logger is built on every call; nothing is cached.
            return new AppLogger(name, toFile());
        }

        @Override
        public Logger getLogger(Class<?> cls) {
            // The simple name drops the package, e.g. app.net.KeyStoreTrustManager gives the tag
            // KeyStoreTrustManager.
            return getLogger(cls.getSimpleName());
        }

        @Override
        public Logger getDebugLogger() {
            return getLogger(DEBUG_TAG);
        }
    }

    /** Loggers that write to Logcat and to the log file. */
    public static class LogbackLoggerProvider extends LogcatLoggerProvider {

        @Override
        protected boolean toFile() {
            return true;
        }
    }

    /** Sets the Logcat-only provider. */
    public static void initialize(Context context) {
        setProvider(context, new LogcatLoggerProvider());
    }

    public static void setProvider(Context context, LogProvider logProvider) {
        // Keeps the application context, falling back to the given one only when it has none, so a
        // passed Activity is not held statically beyond its life.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        provider = logProvider;
    }

    /** The current provider; Logcat-only until one is set. */
    public static LogProvider getProvider() {
        // Reads the volatile field once into a local so the null check and the return see the same
        // value; when none is set, a Logcat-only provider is stored, and appContext is left
        // untouched.
        LogProvider current = provider;
        if (current == null) {
            current = new LogcatLoggerProvider();
            provider = current;
        }
        return current;
    }

    public static LogProvider provider() {
        return getProvider();
    }

    public static void logError(String tag, String message, Throwable throwable) {
        // The logger is looked up on every call; the tag becomes the Logcat tag and, with a file
        // provider, the name in the file line.
        getProvider().getLogger(tag).error(message, throwable);
    }

    /** Logs the caller's stack trace at debug level. */
    public static void logStackTrace(Logger logger) {
        // The new Throwable records the caller's current stack; it is never thrown, only printed
        // under the message.
        logger.debug("stack trace", new Throwable());
    }

    public static void debug2(String format, Object... args) {
        // Goes to the Debug-tag logger; the args fill the format's {} slots in order.
        getProvider().getDebugLogger().debug(format, args);
    }

    public static void warn2(String format, Object... args) {
        getProvider().getDebugLogger().warn(format, args);
    }

    /** Logs each request and its response (or failure) with the given tag. */
    public static void addLoggingInterceptor(OkHttpClient.Builder builder, final String tag) {
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The provider is read per request, so a provider change applies to later calls on
                // the same client.
                Logger logger = getProvider().getLogger(tag);
                Request request = chain.request();
                logger.debug("--> {} {}", request.method(), request.url());
                // nanoTime measures elapsed time because it is monotonic, unlike wall-clock time.
                long start = System.nanoTime();
                Response response;
                try {
                    response = chain.proceed(request);
                } catch (IOException e) {
                    logger.debug("<-- HTTP FAILED: {}", e.toString());
                    // Rethrown after logging so the caller still gets the IOException; no duration
                    // is logged for a failed call.
                    throw e;
                }
                long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                // Uses the response's own request URL, which is the final one when OkHttp followed
                // redirects; e.g. 1,500,000,000 ns elapsed is logged as 1500ms.
                logger.debug("<-- {} {} ({}ms)", response.code(), response.request().url(), tookMs);
                return response;
            }
        });
    }

    /** Offers the log file's text to an e-mail app. Does nothing when there is no log. */
    public static void sendLogFile(Context context) {
        // Reads the old and current files together; an empty or missing log ends here with a
        // warning instead of an empty mail.
        String text = readLogs(context);
        if (text == null || text.isEmpty()) {
            getProvider().getLogger(DEFAULT_TAG).warn("sendLogFile: no logs");
            return;
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 makes the chooser offer e-mail apps; the whole log goes in the body text,
        // not as an attachment.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, label + " logs");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, label);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // the platform throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            logError(DEFAULT_TAG, "sendLogFile", e);
        }
    }

    /** Removes the log files. */
    public static void clearLogs(Context context) {
        synchronized (ZenbefenLog.class) {
            // The writer is closed first so no open handle still points at a deleted file; the
            // next writeToFile sees null and creates a fresh file.
            closeWriter();
            File dir = getLogDir(context);
            new File(dir, LOG_FILE).delete();
            new File(dir, OLD_LOG_FILE).delete();
        }
    }

    private static File getLogDir(Context context) {
        return new File(context.getFilesDir(), LOG_DIR);
    }

    private static String readLogs(Context context) {
        File dir = getLogDir(context);
        StringBuilder text = new StringBuilder();
        // This is the same lock that writeToFile takes as a static synchronized method, so no line
        // is written while the files are read.
        synchronized (ZenbefenLog.class) {
            if (fileWriter != null) {
                try {
                    // Flushes buffered text so the read includes every line written so far; a
                    // flush error is ignored and the read goes on.
                    fileWriter.flush();
                } catch (IOException ignored) {
                }
            }
            // Old file first, then the current one, so the text runs from oldest to newest.
            appendFile(new File(dir, OLD_LOG_FILE), text);
            appendFile(new File(dir, LOG_FILE), text);
        }
        return text.toString();
    }

    private static void appendFile(File file, StringBuilder text) {
        // A missing file adds nothing, so readLogs works before any log exists.
        if (!file.isFile()) {
            return;
        }
        byte[] buffer = new byte[8192];
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w(DEFAULT_TAG, "read logs", e);
        }
        // Decoded in one piece after the whole file is read, so a multi-byte UTF-8 character split
        // across two buffer reads stays intact.
        text.append(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    private static void closeWriter() {
        if (fileWriter != null) {
            try {
                fileWriter.close();
            } catch (IOException ignored) {
            }
            // Cleared even when close fails, so the next write always opens a new writer.
            fileWriter = null;
        }
    }

    private static synchronized void writeToFile(String line) {
        // Nothing is written before setProvider has stored a context.
        Context context = appContext;
        if (context == null) {
            return;
        }
        try {
            File dir = getLogDir(context);
            File file = new File(dir, LOG_FILE);
            // Checked on every write: e.g. once the file holds 1,048,577 bytes (past 1,048,576),
            // the writer is closed, any old file is deleted, the current file is renamed to the
            // old name and a new empty file is opened.
            if (fileWriter == null || file.length() > MAX_LOG_SIZE) {
                closeWriter();
                // When the folder is missing and cannot be created, the line is dropped;
                // fileWriter stays null, so the next write tries again.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return;
                }
                if (file.length() > MAX_LOG_SIZE) {
                    File old = new File(dir, OLD_LOG_FILE);
                    old.delete();
                    file.renameTo(old);
                }
                // Opened in append mode so lines from earlier runs are kept.
                fileWriter = new FileWriter(file, true);
            }
            fileWriter.write(line);
            // Flushed after every line, so a crash or a readLogs call never misses a line already
            // written.
            fileWriter.flush();
        } catch (IOException e) {
            closeWriter();
            // Reported through android.util.Log rather than an slf4j logger, because a file logger
            // would call back into this method.
            Log.w(DEFAULT_TAG, "write log", e);
        }
    }

    /** An slf4j logger that writes to Logcat and optionally to the log file. */
    static final class AppLogger extends LegacyAbstractLogger {

        /**
         * Fixed at creation from the provider's toFile().
         */
        private final boolean toFile;

        AppLogger(String name, boolean toFile) {
            this.name = name;
            this.toFile = toFile;
        }

        @Override
        public boolean isTraceEnabled() {
            // Every level is enabled, so nothing is filtered here and each call reaches
            // handleNormalizedLoggingCall.
            return true;
        }

        @Override
        public boolean isDebugEnabled() {
            return true;
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }

        @Override
        protected String getFullyQualifiedCallerName() {
            return null;
        }

        @Override
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String messagePattern,
                                                   Object[] arguments, Throwable throwable) {
            // Fills the {} slots in order, e.g. "<-- {} {} ({}ms)" with 200, a URL and 15 gives
            // "<-- 200 <url> (15ms)".
            String message = MessageFormatter.basicArrayFormat(messagePattern, arguments);
            int priority;
            // Maps slf4j levels to Logcat priorities; TRACE falls to the default, VERBOSE.
            switch (level) {
                case ERROR:
                    priority = Log.ERROR;
                    break;
                case WARN:
                    priority = Log.WARN;
                    break;
                case INFO:
                    priority = Log.INFO;
                    break;
                case DEBUG:
                    priority = Log.DEBUG;
                    break;
                default:
                    priority = Log.VERBOSE;
                    break;
            }
            String trace = throwable != null ? stackTrace(throwable) : null;
            // Logcat gets the message with the stack trace on the following lines.
            Log.println(priority, name, trace != null ? message + '\n' + trace : message);
            if (toFile) {
                StringBuilder line = new StringBuilder();
                // A new SimpleDateFormat on each call, because that class is not thread-safe and
                // loggers are called from any thread; the line reads timestamp, level, [thread],
                // name: message.
                line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                        .append(' ').append(level).append(" [").append(Thread.currentThread().getName())
                        .append("] ").append(name).append(": ").append(message).append('\n');
                if (trace != null) {
                    line.append(trace).append('\n');
                }
                // writeToFile holds the class lock, so lines from different threads never
                // interleave in the file.
                writeToFile(line.toString());
            }
        }

        private static String stackTrace(Throwable throwable) {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            return writer.toString();
        }
    }
}
