package se.elnolia.cello.neal.internal;

/**
 *
 * The ImmediateTaskRunner class runs the tasks synchronous
 * in the calling thread.
 */
public class ImmediateTaskRunner implements TaskRunner
{

   public final String taskType;

   private int taskNum = 0;



   
   /**
    * The NEAL internal ImmediateTaskRunner constructor.
    *
    * @param taskType A string naming the type of tasks called for this TaskRunner. Just used in the logging.
    */
   public ImmediateTaskRunner (String taskType)
   {
      this.taskType = taskType;
   }



   /**
    * Runs the task immediately in the calling thread.
    *
    * @param runnable The standard Runnable interface
    */
   public void start (Runnable runnable)
   {
      runTask (runnable);
   }
   



   /**
    * Every Throwable, Errors included, is logged and swallowed here, so start never throws and the
    * caller goes on as if the task had succeeded.
    */
   void runTask (Runnable runnable)
   {
      try
      {
         // The counter counts attempts, failed ones included, and is only used in the log text.
         taskNum++;
         runnable.run ();
      }
      catch (Throwable t)
      {
         NealLog.warning ("Failed executing "+taskType+" number "+taskNum+"!",
                      t);
      }
   }
   
   
   
   

   public static TaskRunnerFactory getFactory()
   {
      return new TaskRunnerFactory ()
         {
            public TaskRunner createTaskRunner (String taskType)
            {
               return new ImmediateTaskRunner (taskType);
            }
         };
      
   }






};
