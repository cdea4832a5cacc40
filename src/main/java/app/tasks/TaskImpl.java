/*
 * Holds a task's one-time outcome, either a result or an exception, guarded by a lock so the first
 * completion wins. setResult and setException throw IllegalStateException through checkState when
 * the task is already complete, while trySetException returns false instead. Each path records its
 * state, leaves the lock, and only then calls the dispatcher, so listener callbacks never run
 * while the lock is held.
 */
package app.tasks;

final class TaskImpl<TResult> extends Task<TResult> {

    private final Object lock = new Object();
    private final CompletionDispatcher<TResult> dispatcher = new CompletionDispatcher<>();

    private boolean complete;
    private TResult result;
    private Exception exception;

    private void checkNotComplete(){
        com.google.android.gms.common.internal.Preconditions.checkState(!complete, "Task is already complete");
    }

    public void setException(Exception exception){
        // A null exception is rejected before locking, so a bad call leaves the task incomplete.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock){
            checkNotComplete();
            complete = true;
            this.exception = exception;
        }
        dispatcher.dispatch(this);
    }

    public void setResult(TResult result){
        synchronized (lock){
            checkNotComplete();
            complete = true;
            this.result = result;
        }

        dispatcher.dispatch(this);
    }

    public boolean trySetException(Exception exception){
        com.google.android.gms.common.internal.Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock){
            if(complete){
                return false;
            }
            complete = true;
            this.exception = exception;
        }

        dispatcher.dispatch(this);
        return true;
    }
}
