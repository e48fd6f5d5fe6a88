package se.elnolia.cello.neal.internal;

/**
 * Creates TaskRunners, each given a readable thread name.
 */
public interface TaskRunnerFactory {

    /**
     * Create an abstraction for a TaskRunner.
     * @param threadName is a human readable name for the new thread.
     */
    public TaskRunner createTaskRunner( String threadName );

}
