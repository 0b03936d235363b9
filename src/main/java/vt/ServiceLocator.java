package vt;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.annotation.Router;
import com.galvonex.account.logout.MobileVerifyActivity;

/**
 * Opens the app's screens by their route (cloudhub://...). The routes are the @Router marks of the
 * classes listed here, the list that DRouter's build plugin would have collected.
 */
public final class ServiceLocator {
    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    private static final Class<?>[] ROUTED = {MobileVerifyActivity.class};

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

    /** Starts the screen of the route with the extras; its result goes to the listener. */
    public static void startForResult(FragmentActivity activity, String uri, Bundle extras, ResultListener listener) {
        Class<?> target = findRoute(uri);
        if (target == null) {
            return;
        }
        HoldFragment hold = new HoldFragment();
        hold.intent = new Intent(activity, target).putExtras(extras);
        hold.listener = listener;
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
}
