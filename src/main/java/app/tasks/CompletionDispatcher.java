/*
 * Drains queued completion listeners for a finished task, letting only one caller run the drain
 * loop at a time. Each listener is called outside the lock.
 */
package app.tasks;

import java.util.Queue;

class CompletionDispatcher<TResult> {
    private final Object lock = new Object();
    private Queue<CompletionListener<TResult>> queue;

    private boolean running;

    public void dispatch(Task<TResult> task){
        synchronized (lock){
            if(queue == null || running){
                return;
            }
            running = true;
        }

        while (true){
            CompletionListener<TResult> completionListener;
            synchronized (lock){
                completionListener = queue.poll();
                if(completionListener == null){
                    // Clearing running under the same lock as the empty poll lets a later dispatch
                    // start a fresh drain.
                    running = false;
                    return;
                }
            }
            completionListener.onComplete(task);
        }
    }
}
