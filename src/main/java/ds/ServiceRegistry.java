/*
 * Keeps one instance per exact class, built on first request by the no-argument constructor. The
 * method is synchronized, so racing first calls build just one. When construction fails nothing is
 * stored, and the next call tries again.
 */
package ds;

import java.util.HashMap;
import java.util.Map;

/** The app's services, one instance of each, made on first use. */
public final class ServiceRegistry {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceRegistry() {
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No service " + type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
