/*
 * At class initialization, builds a reverse lookup from numeric response codes to the names of the
 * ServerResponse public fields that hold them, and answers lookups from that map.
 */
package app.util;

import com.zenbefen.android.model.protocol.ServerResponse;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class ServerResponseCodes {

    /**
     * Returns null for a code that no field holds.
     */
    public static String getCodeName(short code) {
        return codeNames.get(code);
    }

    /**
     * getFields includes inherited public fields. Only values that come back boxed as Short are
     * kept, and for static fields the argument passed to get is ignored. When two fields share a
     * value, the later put wins, and getFields order is unspecified. On IllegalAccessException the
     * entries collected so far are returned.
     */
    private static Map<Short, String> buildCodeNameMap(Class aClazz) {
        Map<Short, String> codeNameMap = new HashMap<>();
        try {
            for (Field field : aClazz.getFields()) {
                Object map = field.get(short.class);
                if (map instanceof Short) {
                    codeNameMap.put((Short) map, field.getName());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return codeNameMap;
    }

    private static final Map<Short, String> codeNames = buildCodeNameMap(ServerResponse.class);
}
