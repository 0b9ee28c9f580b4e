package reflect.annotation;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import app.json.dates.f_2;
import app.json.dates.k_2;
import app.json.dates.m;

public final class ExposedMethodWriter implements d8.d_2 {
    private final f8.g_2 filter;

    /**
     * One scanner instance is shared by every writer.
     */
    private static ExposedMethodScanner scanner = new ExposedMethodScanner();

    public ExposedMethodWriter(f8.g_2 filter) {
        this.filter = filter;
    }

    /**
     * Only runs when ctx.h() holds. Methods the filter accepts are skipped.
     */
    @Override
    public void a(k_2 ctx, Object values, f_2 serializer) {
        if (!ctx.h()) {
            return;
        }
        m json = ctx.b();
        Class clazz = values.getClass();

        for (ExposedMethod exposedMethod : (Collection<ExposedMethod>) scanner.a(clazz, e8.b_2.class)) {
            if (!filter.a(exposedMethod)) {
                try {
                    // OVERWRITE always writes the result. SKIP writes only while json.p(name) is
                    // false. Any other rule writes nothing.
                    if (exposedMethod.getConflictResolution() == e8.b_2.a_2.OVERWRITE ||
                            (exposedMethod.getConflictResolution() == e8.b_2.a_2.SKIP && !json.p(exposedMethod.getName()))) {
                        Object methodResult = exposedMethod.getMethod().invoke(values);

                        json.j(exposedMethod.getName(), serializer.z(methodResult));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing; only a() writes exposed results.
     */
    @Override
    public void b(Object object, k_2 ctx, f_2 serializer) {
    }
}
