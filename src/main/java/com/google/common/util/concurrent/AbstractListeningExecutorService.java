package com.google.common.util.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Each submit overload wraps the task in a ListenableFutureTask and passes it to execute, so a
 * subclass only has to supply execute.
 */
abstract class AbstractListeningExecutorService implements ListeningExecutorService {
    @Override
    public ListenableFuture<?> submit(Runnable task) {
        ListenableFutureTask<?> future = ListenableFutureTask.create(task, null);
        execute(future);
        return future;
    }

    @Override
    public <T> ListenableFuture<T> submit(Runnable task, T result) {
        ListenableFutureTask<T> future = ListenableFutureTask.create(task, result);
        execute(future);
        return future;
    }

    @Override
    public <T> ListenableFuture<T> submit(Callable<T> task) {
        ListenableFutureTask<T> future = ListenableFutureTask.create(task);
        execute(future);
        return future;
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        try {
            // With timing turned off no TimeoutException can arise, which is why the catch below
            // treats one as impossible.
            return MoreExecutors.invokeAnyImpl(this, tasks, false, 0);
        } catch (TimeoutException impossible) {
            throw new AssertionError();
        }
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return MoreExecutors.invokeAnyImpl(this, tasks, true, unit.toNanos(timeout));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        Objects.requireNonNull(tasks);
        List<Future<T>> futures = new ArrayList<>(tasks.size());
        // Stays false unless every task has finished, so an exception or interrupt sends the
        // finally block to cancel all the tasks.
        boolean done = false;
        try {
            for (Callable<T> task : tasks) {
                ListenableFutureTask<T> f = ListenableFutureTask.create(task);
                futures.add(f);
                execute(f);
            }
            for (Future<T> f2 : futures) {
                if (!f2.isDone()) {
                    try {
                        // Tasks are waited on in list order. Task failures and cancellations are
                        // ignored here because the caller reads them from the returned futures;
                        // InterruptedException still propagates.
                        f2.get();
                    } catch (CancellationException | ExecutionException e) {
                    }
                }
            }
            done = true;
            return futures;
        } finally {
            if (!done) {
                for (Future<T> future : futures) {
                    future.cancel(true);
                }
            }
        }
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        if (tasks == null || unit == null) {
            // throw null raises a NullPointerException.
            throw null;
        }
        long timeout2 = unit.toNanos(timeout);
        List<Future<T>> futures = new ArrayList<>(tasks.size());
        boolean done = false;
        try {
            for (Callable<T> task : tasks) {
                // Every future is created before any is executed, so the returned list always has
                // one entry per task, even when time runs out.
                futures.add(ListenableFutureTask.create(task));
            }
            long startTime = System.nanoTime();
            Iterator<Future<T>> it2 = futures.iterator();
            while (it2.hasNext()) {
                execute((Runnable) it2.next());
                long endTime = System.nanoTime();
                // The budget shrinks by the time since the last checkpoint: with 1,000,000 ns left
                // and 400,000 ns spent, 600,000 ns remain.
                timeout2 -= endTime - startTime;
                if (timeout2 <= 0) {
                    // out of time while submitting: the remaining futures are cancelled
                    return futures;
                }
                startTime = endTime;
            }
            for (Future<T> f : futures) {
                if (!f.isDone()) {
                    if (timeout2 <= 0) {
                        return futures;
                    }
                    try {
                        f.get(timeout2, TimeUnit.NANOSECONDS);
                    } catch (CancellationException | ExecutionException e) {
                    } catch (TimeoutException e2) {
                        // Returning here leaves done false, so the finally block cancels every
                        // future; those already finished keep their results.
                        return futures;
                    }
                    long endTime = System.nanoTime();
                    timeout2 -= endTime - startTime;
                    startTime = endTime;
                }
            }
            done = true;
            return futures;
        } finally {
            if (!done) {
                for (Future<T> future : futures) {
                    future.cancel(true);
                }
            }
        }
    }
}
