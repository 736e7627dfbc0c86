/*
 * Calls the app's API client directly against the backend that BackendRule starts fresh for each
 * test, with no screens involved. One test logs in and then fetches the library with the ids from
 * the login response; the other two check which exception the client raises for a refused password
 * and for a session the backend does not know. Each call runs synchronously through execute().
 */
package com.solvoto.devel;

import com.solvoto.devel.api.exception.APIErrorException;
import com.solvoto.devel.api.exception.InvalidSessionException;
import com.solvoto.devel.model.library.LibrarySummaryModel;
import com.solvoto.devel.model.session.UserSessionLoginResponseModel;
import com.solvoto.devel.singleton.KnowledgeApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Rule
    public BackendRule backendRule = new BackendRule();

    /**
     * Builds the login parameters for site 123 with a fixed email. Only the password differs
     * between the tests: "secret" logs in, while "wrong" is refused with APIErrorException.
     */
    private static Map<String, String> credentials(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("siteId", "123");
        params.put("email", "ada@example.com");
        params.put("password", password);
        return params;
    }

    @Test
    public void logsInAndFetchesTheLibrary() throws Exception {
        UserSessionLoginResponseModel login = KnowledgeApp.getApi().login(credentials("secret")).execute().body();
        assertNull(login.getError());
        // The library request needs both the user id and the session id from the login response.
        // The shelves list must also be non-empty, not just free of an error.
        LibrarySummaryModel library = KnowledgeApp.getApi()
                .getLibrary(login.getUser().getId(), login.getSessionId()).execute().body();
        assertNull(library.getError());
        assertFalse(library.getShelves().getData().getShelves().isEmpty());
    }

    @Test(expected = APIErrorException.class)
    public void wrongPasswordAnswersInTheAppsErrorForm() throws Exception {
        KnowledgeApp.getApi().login(credentials("wrong")).execute();
    }

    @Test(expected = InvalidSessionException.class)
    public void unknownSessionAnswersErrorOne() throws Exception {
        KnowledgeApp.getApi().getLibrary(1, "no-such-session").execute();
    }
}
