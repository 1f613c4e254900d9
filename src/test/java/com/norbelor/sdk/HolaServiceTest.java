/*
 * Signs up an account through the test base, then checks what three failing paths hand back: a
 * purchase delivers null, a second registration reusing the signed-up name delivers an error
 * message, and a login with a wrong password after signing out returns "Fail" and leaves no user
 * signed in.
 */
package com.norbelor.sdk;

import com.norbelor.android.BackendTestCase;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Drives the backend replacement through HolaService and checks what its failures deliver. */
public class HolaServiceTest extends BackendTestCase {
    /**
     * A sentinel no callback can deliver, so a callback that delivers null still counts as having
     * run and ends the wait.
     */
    private static final Object NONE = new Object();

    /** Makes the call, idles until its callback has run, and returns what it delivered. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>(NONE);
        call.accept(result::set);
        waitFor(() -> result.get() != NONE);
        return (T) result.get();
    }

    @Test
    public void failureAnswers() throws Exception {
        String name = signUp("fails");
        String me = service().user_id;
        assertNull(await(done -> service().purchaseItem("m_hat_cap", me, done::accept)));
        assertEquals("Somethings went wrong, Please try again.", await(done -> service().registerAccount(
                "other" + name + "@example.com", "secret1", name, null, null, "M", null, null, done::accept)));
        signOut();
        assertEquals("Fail", login(name, "wrong1"));
        assertFalse(service().hasUser());
    }
}
