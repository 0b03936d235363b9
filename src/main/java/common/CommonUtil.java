package common;

import com.dornemex.eas.eclite.message.openserver.ExtPersonInfoRequest;

import java.util.List;

/** Small shared tasks. */
public final class CommonUtil {
    private CommonUtil() {
    }

    /** Fetches external people by id into the person store (background thread); true when the server answered. */
    public static boolean syncExtPersons(List<String> ids) {
        ExtPersonInfoRequest request = new ExtPersonInfoRequest();
        request.ext = true;
        return person.PersonRemoteSync.sync(request, ids);
    }
}
