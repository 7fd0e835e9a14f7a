package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registry of event subscribers.
 */
public final class ObserverRegistry {

    /**
     * All registered event subscribers.
     */
    public final Set<EventSubscriber> observers = new LinkedHashSet<>();

    /**
     * Registers the given event subscriber.
     *
     * @param eventSubscriber event target being registered
     */
    public synchronized void register(EventSubscriber eventSubscriber) {
        // LinkedHashSet keeps registration order and ignores duplicate registrations.
        observers.add(eventSubscriber);
    }

    /**
     * Unregisters the given event subscriber.
     *
     * @param eventSubscriber event target being unregistered
     */
    public synchronized void unregister(EventSubscriber eventSubscriber) {
        // Removing a subscriber that was never registered has no effect.
        observers.remove(eventSubscriber);
    }

    /**
     * whether target added before
     *
     * @param eventSubscriber event target being registered
     * @return whether the event subscriber registered or not
     */
    public synchronized boolean isRegistered(EventSubscriber eventSubscriber) {
        return observers.contains(eventSubscriber);
    }
}
