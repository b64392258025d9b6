/*
 * Checks RegisteredInvocations with a Runnable proxy whose handler records every call as an
 * InvocationImpl. The calls come back in order with rising sequence numbers, getAll leaves out
 * toString, and removeLast takes entries off one at a time.
 */
package org.mockito.internal.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mockito.internal.invocation.InvocationImpl;
import org.mockito.internal.invocation.SerializableMethod;
import org.mockito.internal.progress.SequenceNumber;
import org.mockito.invocation.Invocation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class RegisteredInvocationsTest {

    /**
     * Records a Runnable mock's calls as Invocation objects built the way mockito 1.10.19's
     * method interceptor builds them (Mockito.mock itself can't load here: this class takes the
     * place of that version's RegisteredInvocations interface).
     */
    @Test
    public void keepsCallsInOrderAndLeavesOutToString() {
        final RegisteredInvocations registered = new RegisteredInvocations();
        Runnable mock = (Runnable) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Runnable.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // SequenceNumber.next() gives each call a larger number, which the
                        // ordering assertion relies on. The null returned is what both run and
                        // toString yield here, and it is ignored.
                        registered.add(new InvocationImpl(proxy, new SerializableMethod(method), args, SequenceNumber.next(), null));
                        return null;
                    }
                });
        assertTrue(registered.isEmpty());
        mock.run();
        mock.toString();
        mock.run();
        List<Invocation> all = registered.getAll();
        // Three calls were made, but getAll keeps only the two run calls, so index 1 is the second
        // run.
        assertEquals(2, all.size());
        assertEquals("run", all.get(1).getMethod().getName());
        assertTrue(all.get(0).getSequenceNumber() < all.get(1).getSequenceNumber());

        registered.removeLast();
        assertEquals(1, registered.getAll().size());
        // The list fetched earlier still has two entries after removeLast, so getAll returns a
        // separate list, not a live view.
        assertSame(all.get(0), registered.getAll().get(0));
        assertEquals(2, all.size());
        // The store still holds the toString call that getAll hides. The second removeLast removes
        // it and leaves the first run, so the store is empty only after the third.
        registered.removeLast();
        assertFalse(registered.isEmpty());
        registered.removeLast();
        assertTrue(registered.isEmpty());
    }
}
