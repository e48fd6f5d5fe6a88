package se.elnolia.cello.neal.internal;

import java.util.ArrayList;

/**
 *
 * The DelayedTaskRunner class allows Runnable's tasks to 
 * be placed on an internal task queue for later execution.
 * The queued tasks are run by calling awaitTasks or runTasks.
 */
public class DelayedTaskRunner implements TaskRunner
{

   public final String taskType;

   private int taskNum = 0;

   private ArrayList queue = new ArrayList();


   
   /**
    * The NEAL internal DelayedTaskRunner constructor.
    *
    * @param taskType A string naming the type of tasks called for this TaskRunner. Just used in the logging.
    */
   DelayedTaskRunner (String taskType)
   {
      this.taskType = taskType;
   }



   /**
    * Used externally when tasks shall be started in a delayed way.
    * The task is queued until the queue is run.
    *
    * @param runnable The standard Runnable interface
    */
   public synchronized void start (Runnable runnable)
   {
      queue.add (runnable);
      // Perform a notify.  If wait timer was invoked when the queue is empty then
      // wake up
      notify ();
   }




   /**
    * Runs the queued tasks.
    *
    * @param initialTimeout Time to wait when the queue is empty before running tasks.
    * @param repeatTimeout Time to wait before evaluting the queue.
    */
   public synchronized int awaitTasks (long initialTimeout, long repeatTimeout) throws Exception
   {
      // The first wait happens only when nothing is queued yet; start() calls notify, so a task
      // queued during this wait ends it early instead of after the full initialTimeout.
      if (queue.size() == 0)
      {
         wait (initialTimeout);
      }
      
      int ntasks = runTasks     ();
      // Keeps going while the last pass ran something, waiting repeatTimeout between passes, so
      // the loop ends only after a pass that found nothing and the returned count is always 0.
      while (ntasks != 0)
      {
         wait (repeatTimeout);
         ntasks = runTasks();
      }
      return ntasks;
   }
   
   
   
   /**
    * Runs the queued tasks.
    */
   public synchronized int runTasks () throws Exception
   {
      int ret=0;
      while (queue.size() != 0)
      {
         // Taking index 0 runs tasks first in, first out.
         Runnable runnable = (Runnable) queue.remove (0);
         ret++;
         runTask(runnable);
      }
      return ret; 
   }
   


   void runTask(Runnable runnable)
   {
      try
      {
         // Counts every attempt, failed ones included; the number only appears in log messages.
         taskNum++;
         runnable.run ();
      }
      catch (Throwable t)
      {
         NealLog.warning ("Failed executing "+taskType+" number "+taskNum+"!\n"
                          + "   Task="+runnable,
                      t);
         // Runtime exceptions and errors are rethrown after logging, which ends runTasks and
         // leaves the remaining tasks queued; other throwables are only logged.
         if (t instanceof RuntimeException)
            throw (RuntimeException) t;
         if (t instanceof Error)
            throw (Error) t;
      }
   }
   
   
   
   

   public static TaskRunnerFactory getFactory()
   {
      return new TaskRunnerFactory ()
         {
            public TaskRunner createTaskRunner (String taskType)
            {
               return new DelayedTaskRunner (taskType);
            }
         };
      
   }






};
