package com.galvonex.service;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** People from the server. */
public interface IPersonService {
    interface Callback {
        void onResult(List<PersonDetail> persons);
    }

    /** Reads the people of the ids from the server; the callback gets them (an empty list on failure), on the main thread. */
    void queryNetPersonDetails(List<String> ids, Callback callback);
}
