/*
 * Robolectric tests that send the job-title network requests straight through NetManager and check
 * what the fake server's answers parse into. They cover whether job titles are shown, job search
 * by word, paged people of a job, people of a job within an org, and people search. They also
 * cover the full person list for a picked job. send wraps each request in a listener and blocks in
 * waitFor until either callback has stored something.
 */
package com.galvonex.contact.jobtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult;
import com.galvonex.contact.jobtitle.entity.JobTitleEntity;
import com.galvonex.contact.jobtitle.reqeust.IsShowJobTitleRequest;
import com.galvonex.contact.jobtitle.reqeust.JobSelectPersonRequest;
import com.galvonex.contact.jobtitle.reqeust.QueryJobOrgPersonRequest;
import com.galvonex.contact.jobtitle.reqeust.QueryJobPersonRequest;
import com.galvonex.contact.jobtitle.reqeust.SearchJobPersonWithWordRequest;
import com.galvonex.contact.jobtitle.reqeust.SearchJobWithWordRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class JobTitleRequestsTest extends AppTest {

    /** Sends the request the way the job tree does and waits for its answer. */
    private static <T> T send(Function<Response.Listener<T>, Request<?>> build) {
        // A one-element holder the anonymous listener can write to. It stays null until either
        // callback runs.
        Object[] out = new Object[1];
        NetManager.getInstance().sendRequest(build.apply(new Response.Listener<T>() {
            @Override
            protected void onSuccess(T result) {
                out[0] = result;
            }

            @Override
            protected void onFail(NetworkException error) {
                // A failure is stored in the same slot as a success, so the wait ends on either
                // outcome. A failure then reaches the caller as the stored exception through the
                // unchecked cast.
                out[0] = error;
            }
        }));
        waitFor(() -> out[0] != null);
        @SuppressWarnings("unchecked") T result = (T) out[0];
        return result;
    }

    @Test
    public void thePeopleOfAJobComePageByPage() {
        signIn();
        assertTrue(this.<Boolean>send(l -> new IsShowJobTitleRequest(l)));
        List<JobTitleEntity> jobs = send(l -> new SearchJobWithWordRequest("Sales", l));
        assertEquals(2, jobs.size());

        // Paging starts at 1. Page 1 of size 2 for job j1 comes back full with hasMore set, and
        // page 2 holds two more people with hasMore cleared, four in all.
        JobOrgPersonsResult first = send(l -> new QueryJobPersonRequest("j1", 1, 2, l));
        assertEquals(2, first.getList().size());
        assertTrue(first.getHasMore());
        JobOrgPersonsResult second = send(l -> new QueryJobPersonRequest("j1", 2, 2, l));
        assertEquals("Sun Li", second.getList().get(1).name);
        assertFalse(second.getHasMore());

        // Asks for job j1 limited to org d1, page 1 with up to 50 rows, and expects two people.
        JobOrgPersonsResult inOrg = send(l -> new QueryJobOrgPersonRequest("j1", "d1", 1, 50, l));
        assertEquals(2, inOrg.getList().size());
        // The search result echoes the word it was asked for through getSearchWord, next to the
        // matching people and their department.
        JobOrgPersonsResult found = send(l -> new SearchJobPersonWithWordRequest("Sun", "j1", 1, 20, l));
        assertEquals("Sun", found.getSearchWord());
        assertEquals("Sales", found.getList().get(0).department);
    }

    @Test
    public void pickingAJobGivesEachPersonAllTheirJobs() {
        signIn();
        // A null org id asks for the job's people in every org. Each PersonDetail carries every
        // job it holds, with orgIds running parallel to jobIds, one entry per job even when the
        // org repeats.
        List<PersonDetail> all = send(l -> new JobSelectPersonRequest("j1", null, l));
        assertEquals(4, all.size());
        assertEquals(Arrays.asList("j2", "j1"), all.get(3).jobIds);
        assertEquals(Arrays.asList("d2", "d2"), all.get(3).orgIds);
        // With an org id the answer narrows to that org, and each person's oid is set to it.
        List<PersonDetail> inOrg = send(l -> new JobSelectPersonRequest("j1", "d11", l));
        assertEquals("Chen Jie", inOrg.get(0).name);
        assertEquals("d11", inOrg.get(0).oid);
    }
}
