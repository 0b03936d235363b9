/*
 * Looks up each given id in the person store and collects the company name of each person it
 * finds, keyed by that id.
 */
package extquery;

import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.dao.PersonDao;

import extperson.ExtPersonInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads external people's extras from the person store. */
public final class ExtPersonInfoLoader {
    private ExtPersonInfoLoader() {
    }

    public static Map<String, ExtPersonInfo> load(List<String> ids) {
        Map<String, ExtPersonInfo> out = new HashMap<>();
        for (String id : ids) {
            Contact person = PersonDao.getInstance().getPersonById(id);
            // Ids with no stored person are left out of the map, so a missing key means no extras;
            // a repeated id just replaces its own entry.
            if (person != null) {
                ExtPersonInfo info = new ExtPersonInfo();
                info.companyName = person.company_name;
                out.put(id, info);
            }
        }
        return out;
    }
}
