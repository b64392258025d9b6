/*
 * Keeps a thread-shared log of invocations in a synchronized linked list. add and removeLast
 * change it, and getAll returns a filtered snapshot with toString calls dropped. isEmpty reads the
 * raw list, so toString calls still count there.
 */
package org.mockito.internal.verification;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.mockito.internal.util.ObjectMethodsGuru;
import org.mockito.internal.util.collections.ListUtil;
import org.mockito.invocation.Invocation;

public class RegisteredInvocations implements Serializable {

    private static final long serialVersionUID = -2674402327380736290L;
    private final List<Invocation> invocations;

    public RegisteredInvocations() {
        invocations = Collections.synchronizedList(new LinkedList<Invocation>());
    }

    public void add(Invocation invocation) {
        invocations.add(invocation);
    }

    public void removeLast() {
        synchronized (invocations) {
            // Size and remove run under one lock so no other thread can add between them. On an
            // empty list the index is -1 and remove throws.
            int lastInvocation = invocations.size() - 1;
            invocations.remove(lastInvocation);
        }
    }

    public List<Invocation> getAll() {
        List<Invocation> invocationsCopy;
        // Copying iterates the list, which a synchronized list only allows while its monitor is
        // held. Filtering then runs on the private copy outside the lock.
        synchronized (invocations) {
            invocationsCopy = new LinkedList<Invocation>(invocations);
        }
        return ListUtil.filter(invocationsCopy, new RemoveToString());
    }

    public boolean isEmpty() {
        return invocations.isEmpty();
    }

    private static class RemoveToString implements ListUtil.Filter<Invocation> {
        public boolean isOut(Invocation invocation) {
            return new ObjectMethodsGuru().isToString(invocation.getMethod());
        }
    }
}
