/*
 * Public, memberless base type for tasks; TaskImpl holds the completion state.
 */
package app.tasks;

public abstract class Task<TResult> {
}
