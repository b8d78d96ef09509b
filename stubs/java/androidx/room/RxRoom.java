package androidx.room;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for Room's RxJava 2 bridge (androidx.room:room-rxjava2), which the registry here does not serve in a
 * version that fits room-compiler 2.2.5. It holds only the two calls that Room's generated DAOs make: a Flowable
 * that re-runs its query whenever one of the observed tables changes, and a Single of one query.
 */
public class RxRoom {

    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
            final String[] tableNames, final Callable<T> callable) {
        // As Room does: the queries run on the database's executor, never on the subscriber's (main) thread.
        final Scheduler scheduler = Schedulers.from(inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
        return Flowable.<T>create(emitter -> {
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    emitQuery(emitter, database, inTransaction, callable);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            emitQuery(emitter, database, inTransaction, callable);
        }, BackpressureStrategy.LATEST).subscribeOn(scheduler).unsubscribeOn(scheduler).observeOn(scheduler);
    }

    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }

    private static <T> void emitQuery(io.reactivex.FlowableEmitter<T> emitter, RoomDatabase database,
            boolean inTransaction, Callable<T> callable) {
        if (emitter.isCancelled()) return;
        try {
            T value;
            if (inTransaction) {
                value = database.runInTransaction(callable);
            } else {
                value = callable.call();
            }
            if (value != null) emitter.onNext(value);
        } catch (Exception e) {
            emitter.tryOnError(e);
        }
    }
}
