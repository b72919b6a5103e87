package com.welderex.wear;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * A Disposable container that can hold onto multiple other Disposables and offers
 * O(n) add/remove complexity.
 */
public final class DisposableGroup implements Disposable, DisposableContainer {

    /**
     * Created on the first add and set to null on dispose. It is only touched under the lock on
     * this.
     */
    List<Disposable> disposables;

    /**
     * Read without the lock as a fast path. Every decision is checked again inside the
     * synchronized block.
     */
    volatile boolean disposed;

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        // The re-check under the lock lets only one caller take the list. The children are
        // disposed after the lock is released.
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    /**
     * Returns true if this container has been disposed.
     *
     * @return true if this container has been disposed
     */
    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Adds a Disposable to this container or
     * disposes it if the container has been disposed.
     *
     * @param disposable the Disposable to add, not-null
     * @return true if successful, false if this container has been disposed
     */
    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<>();
                        disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when the group is already disposed, so the incoming item is disposed
        // instead of kept.
        disposable.dispose();
        return false;
    }

    /**
     * Removes and disposes the given Disposable if it is part of this
     * container.
     *
     * @param disposable the Disposable to remove and dispose, not-null
     * @return true if the operation was successful
     */
    @Override
    public boolean remove(Disposable disposable) {
        if (!delete(disposable)) {
            return false;
        }
        disposable.dispose();
        return true;
    }

    /**
     * Removes (but does not dispose) the given Disposable if it is part of this
     * container.
     *
     * @param disposable the Disposable to remove, not-null
     * @return true if the operation was successful
     */
    @Override
    public boolean delete(Disposable disposable) {
        Objects.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            // LinkedList removal is a linear equals scan and removes one occurrence, so an item
            // added twice needs two deletes.
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    void disposeAll(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Every item is disposed even when an earlier one throws. Each error first passes through
        // FatalErrorCheck, then is collected.
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                FatalErrorCheck.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            // A single failure is rethrown on its own, possibly wrapped. Several failures are
            // combined into a CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
