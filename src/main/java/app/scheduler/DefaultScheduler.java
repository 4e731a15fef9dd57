/*
 * Declares a final scheduler type that adds nothing to its ExecutorDispatcher superclass.
 */
package app.scheduler;

public final class DefaultScheduler extends ExecutorDispatcher {}
