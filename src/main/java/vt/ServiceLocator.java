package vt;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import android.net.Uri;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.galvonex.account.logout.MobileVerifyActivity;
import com.galvonex.account.util.LoginExtCmdDelegate;
import com.galvonex.handler.PersonRouterHandler;
import com.galvonex.scheme.AppNormalSchemeDelegate;
import com.galvonex.service.PersonService;

import yt.ApiResult;
import yt.ApiRouteHandler;
import com.galvonex.account.util.LoginExtCmdDelegate;

/**
 * Opens the app's screens by their route (cloudhub://...). The routes are the @Router marks of the
 * classes listed here, the list that DRouter's build plugin would have collected.
 */
public final class ServiceLocator {
    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    private static final Class<?>[] ROUTED = {MobileVerifyActivity.class, PersonRouterHandler.class};

    /** The @Service classes: each implements the interface its mark names. */
    private static final Class<?>[] SERVICES = {AppNormalSchemeDelegate.class, PersonService.class, LoginExtCmdDelegate.class};

    private ServiceLocator() {
    }

    /** The class whose @Router uri is the given one, or null. */
    public static Class<?> findRoute(String uri) {
        for (Class<?> c : ROUTED) {
            if (c.getAnnotation(Router.class).uri().equals(uri)) {
                return c;
            }
        }
        return null;
    }

    /** The class whose @Router uri matches the link (a `<name>` part matches one path segment), or null. */
    public static Class<?> matchRoute(String link) {
        String path = link.split("\\?")[0];
        for (Class<?> c : ROUTED) {
            if (path.matches(c.getAnnotation(Router.class).uri().replaceAll("<[^>]*>", "[^/]+"))) {
                return c;
            }
        }
        return null;
    }

    /** Calls the api route of the link; its answer goes to the result (notImplemented when no route matches). */
    public static void request(String link, ApiResult result) {
        Class<?> target = matchRoute(link);
        if (target == null) {
            result.notImplemented();
            return;
        }
        try {
            ((ApiRouteHandler) target.getDeclaredConstructor().newInstance()).handle(Uri.parse(link), result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service that implements the interface. */
    public static ServiceRef of(Class<?> function) {
        return new ServiceRef(function);
    }

    /** A service lookup: get() makes the implementation, or gives null when there is none. */
    public static final class ServiceRef {
        private final Class<?> function;

        ServiceRef(Class<?> function) {
            this.function = function;
        }

        public Object get() {
            for (Class<?> c : SERVICES) {
                if (java.util.Arrays.asList(c.getAnnotation(Service.class).function()).contains(function)) {
                    try {
                        return c.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return null;
        }
    }

    /** Starts the screen of the route with the extras; its result goes to the listener. */
    public static void startForResult(FragmentActivity activity, String uri, Bundle extras, ResultListener listener) {
        Class<?> target = findRoute(uri);
        if (target == null) {
            return;
        }
        HoldFragment hold = new HoldFragment();
        hold.intent = new Intent(activity, target).putExtras(extras);
        hold.listener = listener;
        hold.setRetainInstance(true);
        activity.getSupportFragmentManager().beginTransaction().add(hold, "route_result").commitNow();
    }

    /** Starts the screen for a result and hands the result to the listener. */
    public static class HoldFragment extends Fragment {
        Intent intent;
        ResultListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (listener != null) {
                listener.onResult(resultCode, data);
            }
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }


    private static final java.util.Map<Class<?>, Object> CACHED = new java.util.HashMap<>();

    /** The services that implement the interface; a cached one (cache = 2) is made once. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> java.util.List<T> getAllServices(Class<T> function) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (Class<?> c : SERVICES) {
            Service mark = c.getAnnotation(Service.class);
            if (!java.util.Arrays.asList(mark.function()).contains(function)) {
                continue;
            }
            Object service = CACHED.get(c);
            if (service == null) {
                try {
                    service = c.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                if (mark.cache() == 2) {
                    CACHED.put(c, service);
                }
            }
            out.add((T) service);
        }
        return out;
    }
}
