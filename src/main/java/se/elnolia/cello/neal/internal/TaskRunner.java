package se.elnolia.cello.neal.internal;

/**
 * Abstraction of something that runs a runnable, e g. in its own thread.
 */
public interface TaskRunner {

    /**
     * Start the execution of the runner argument.
     * @param runner the runner to start.
     */
    public void start( Runnable runner );

}
