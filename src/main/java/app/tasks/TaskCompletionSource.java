/*
 * Producer side of one task: owns a TaskImpl and forwards strict and try-style completions to it.
 */
package app.tasks;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public void setException(Exception exception){
        task.setException(exception);
    }
    public void setResult(TResult result){
        task.setResult(result);
    }

    public boolean trySetException(Exception e){
        return task.trySetException(e);
    }
}
