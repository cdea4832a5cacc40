/*
 * Callback invoked with the task once it has completed.
 */
package app.tasks;

interface CompletionListener<TResult> {
    void onComplete(Task<TResult> task);
}
