package androidx.room;

/**
 * Stand-in (with RxRoom) for room-rxjava2's exception: a Single query of Room's generated DAOs found no row.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
