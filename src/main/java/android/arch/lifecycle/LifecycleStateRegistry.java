/*
 * Tracks one owner's lifecycle state and steps registered observers toward it one event at a time,
 * so going from CREATED to RESUMED delivers ON_START then ON_RESUME. handleLifecycleEvent and
 * addObserver, when not nested, end in sync, which runs backward passes (newest observer first,
 * lowering) and forward passes (eldest first, raising) until the eldest and newest observers match
 * the registry. A call made while an event or an add is already running only records the new state
 * and sets newEventOccurred, and the running loop goes round again. parentStates holds the lower
 * state of each dispatch in progress, capping observers added during it.
 */
package android.arch.lifecycle;

import android.arch.core.internal.FastSafeIterableMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class LifecycleStateRegistry extends Lifecycle {

    static class ObserverWithState {
        State state;
        GenericLifecycleObserver observer;

        /**
         * The lower of the old and new state is held while the callback runs, so a nested add's
         * calculateTargetState sees the state being left on the way up and the one being entered
         * on the way down: CREATED getting ON_START stays CREATED until the callback returns,
         * while RESUMED getting ON_PAUSE is already STARTED.
         */
        void dispatchEvent(LifecycleOwner owner, Event event) {
            State newState = getStateAfter(event);
            state = min(state, newState);
            observer.onStateChanged(owner, event);
            state = newState;
        }
    }

    private final LifecycleOwner owner;

    private FastSafeIterableMap<Object, ObserverWithState> observerMap =
            new FastSafeIterableMap<>();

    private State state;
    private int addingCount = 0;
    private boolean handlingEvent = false;
    private boolean newEventOccurred = false;
    private ArrayList<State> parentStates = new ArrayList<>();

    public LifecycleStateRegistry(LifecycleOwner provider) {
        owner = provider;
        state = State.INITIALIZED;
    }

    public void setCurrentState(State state) {
        this.state = state;
    }

    /**
     * State is stored before the re-entrance check, so a nested call is not lost: an ON_STOP sent
     * from inside an ON_START callback sets CREATED, stops the running pass through
     * newEventOccurred and makes the outer sync loop go round again.
     */
    public void handleLifecycleEvent(Event event) {
        state = getStateAfter(event);
        if (handlingEvent || addingCount != 0) {
            newEventOccurred = true;
            return;
        }
        handlingEvent = true;
        sync();
        handlingEvent = false;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * Brings the new observer up to the registry state (or its newer siblings' and parents'
     * lower state) one event at a time.
     */
    @Override
    public void addObserver(LifecycleObserver observer) {
        ObserverWithState statefulObserver = new ObserverWithState();
        // An observer added once the registry is DESTROYED starts there, and since its target
        // cannot be higher it gets no events.
        statefulObserver.state = state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        statefulObserver.observer = Lifecycling.getCallback(observer);
        // A duplicate add finds the existing entry and returns without dispatching anything.
        if (observerMap.putIfAbsent(observer, statefulObserver) != null) {
            return;
        }
        boolean isReentrance = addingCount != 0 || handlingEvent;
        State targetState = calculateTargetState(observer);
        addingCount++;
        // The target is recomputed after each event because the callback may move the registry or
        // the sibling, and contains ends the loop if the observer was removed. With the registry
        // RESUMED and no sibling or parent, the observer gets ON_CREATE, ON_START and ON_RESUME in
        // that order.
        while (statefulObserver.state.compareTo(targetState) < 0 && observerMap.contains(observer)) {
            addParentState(statefulObserver.state);
            statefulObserver.dispatchEvent(owner, getEventForward(statefulObserver.state));
            removeLastParentState();
            targetState = calculateTargetState(observer);
        }
        if (!isReentrance) {
            sync();
        }
        addingCount--;
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observerMap.remove(observer);
    }

    /**
     * Lowest of the registry state, the state of the entry observerMap.ceil gives for this key,
     * and the top of parentStates; min skips nulls, so a missing entry or an empty stack sets no
     * cap.
     */
    private State calculateTargetState(Object observer) {
        Map.Entry<Object, ObserverWithState> previous = observerMap.ceil(observer);
        State siblingState = previous != null ? previous.getValue().state : null;
        State parentState = parentStates.isEmpty() ? null : parentStates.get(parentStates.size() - 1);
        return min(min(state, siblingState), parentState);
    }

    /**
     * An empty map counts as synced. Comparing only the two ends suffices while states do not rise
     * from eldest to newest, the order the passes keep by raising the eldest first and lowering
     * the newest first.
     */
    private boolean isSynced() {
        if (observerMap.size() == 0) {
            return true;
        }
        State eldestObserverState = observerMap.eldest().getValue().state;
        State newestObserverState = observerMap.newest().getValue().state;
        return eldestObserverState == newestObserverState && state == newestObserverState;
    }

    private void removeLastParentState() {
        parentStates.remove(parentStates.size() - 1);
    }

    @SuppressWarnings("SameParameterValue")
    private void addParentState(State state) {
        parentStates.add(state);
    }

    static State getStateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    private static Event getEventBackward(State state) {
        switch (state) {
            case INITIALIZED:
                throw new IllegalArgumentException();
            case CREATED:
                return Event.ON_DESTROY;
            case STARTED:
                return Event.ON_STOP;
            case RESUMED:
                return Event.ON_PAUSE;
            case DESTROYED:
                throw new IllegalArgumentException();
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    private static Event getEventForward(State state) {
        switch (state) {
            case INITIALIZED:
            case DESTROYED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            case STARTED:
                return Event.ON_RESUME;
            case RESUMED:
                throw new IllegalArgumentException();
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    /**
     * The iterator also visits entries added during the walk; each observer is raised fully before
     * the next one is touched.
     */
    private void forwardPass() {
        Iterator<Map.Entry<Object, ObserverWithState>> ascendingIterator =
                observerMap.iteratorWithAdditions();
        while (ascendingIterator.hasNext() && !newEventOccurred) {
            Map.Entry<Object, ObserverWithState> entry = ascendingIterator.next();
            ObserverWithState observer = entry.getValue();
            while ((observer.state.compareTo(state) < 0 && !newEventOccurred
                    && observerMap.contains(entry.getKey()))) {
                addParentState(observer.state);
                observer.dispatchEvent(owner, getEventForward(observer.state));
                removeLastParentState();
            }
        }
    }

    /**
     * Pushes the state after the event, the lower one, as the cap for any observer added inside
     * the callback.
     */
    private void backwardPass() {
        Iterator<Map.Entry<Object, ObserverWithState>> descendingIterator =
                observerMap.descendingIterator();
        while (descendingIterator.hasNext() && !newEventOccurred) {
            Map.Entry<Object, ObserverWithState> entry = descendingIterator.next();
            ObserverWithState observer = entry.getValue();
            while ((observer.state.compareTo(state) > 0 && !newEventOccurred
                    && observerMap.contains(entry.getKey()))) {
                Event event = getEventBackward(observer.state);
                addParentState(getStateAfter(event));
                observer.dispatchEvent(owner, event);
                removeLastParentState();
            }
        }
    }

    /**
     * Clears newEventOccurred each round so an interrupted pass retries against the newer state;
     * the forward pass is skipped when the backward pass was interrupted.
     */
    private void sync() {
        while (!isSynced()) {
            newEventOccurred = false;
            // no need to check eldest for nullability, because isSynced does it for us.
            if (state.compareTo(observerMap.eldest().getValue().state) < 0) {
                backwardPass();
            }
            Map.Entry<Object, ObserverWithState> newest = observerMap.newest();
            if (!newEventOccurred && newest != null
                    && state.compareTo(newest.getValue().state) > 0) {
                forwardPass();
            }
        }
        newEventOccurred = false;
    }

    static State min(State state1, State state2) {
        return state2 != null && state2.compareTo(state1) < 0 ? state2 : state1;
    }
}
