package nlk.code;

import core.base.CoreWnd;

/**
 * Runs doTask on its own thread, which the caller starts (getTaskThread().start()) once the task is
 * constructed, and shows a progress dialog only if the task is still running after dlgDelay milliseconds.
 */
public abstract class MonitoredTask implements Runnable, Cancelable {

   protected CoreWnd parentWnd;
   String dlgTitle, dlgLabel;
   boolean cancelButton;
   int maxProgress, dlgDelay;
   ProgressDlg progDlg;
   Thread taskThread, dlgThread;
   volatile boolean cancelled = false;
   boolean done = false;
   boolean showDialog = true;

   public MonitoredTask(CoreWnd parentWnd,
			String dlgTitle,
			String dlgLabel,
			boolean cancelButton,
			int maxProgress,
			int dlgDelay) {
       this(parentWnd, dlgTitle, dlgLabel, cancelButton, maxProgress,dlgDelay,true);
   }
   
   public MonitoredTask(CoreWnd parentWnd,
		   String dlgTitle,
		   String dlgLabel,
		   boolean cancelButton,
		   int maxProgress,
		   int dlgDelay,
		   boolean show) {

       msg("Entering Constructor");

   	this.parentWnd = parentWnd;
   	this.dlgTitle = dlgTitle;
   	this.dlgLabel = dlgLabel;
   	this.cancelButton = cancelButton;
   	this.maxProgress = maxProgress;
   	this.dlgDelay = dlgDelay;

       this.showDialog = show;
   	this.progDlg =
   	  new ProgressDlg(this.parentWnd,
   			  this,
   			  this.dlgTitle,
   			  this.dlgLabel,
   			  this.cancelButton,
   			  this.maxProgress);

       // The thread is not started here, so doTask cannot run before a subclass constructor has
       // finished setting its fields.
       this.taskThread = new Thread(this);
   
       msg("Ending Constructor");
   }

   public final void run() {
       // A separate daemon thread waits out the delay so short tasks never show the dialog. It
       // does not keep the program running.
       dlgThread = new Thread(new Runnable() {
           public void run() {
               try {
                   // Delay dialog popup if a delay was specified
                   if (dlgDelay > 0) Thread.sleep(dlgDelay);
                   
                   // Activate dialog if task is still running and was not canceled
                   synchronized (MonitoredTask.this) {
                       if (!done) progDlg.setVisible(!cancelled && MonitoredTask.this.showDialog);
                   }
                   
               } catch (Exception xcp) {
                   System.out.println("\n\nInterrupted: ");
                   xcp.printStackTrace();
               }
           }
       });
       
       dlgThread.setDaemon(true);
       dlgThread.start();
       
       try {       	
           doTask();
       } catch (Exception xcp) {
           xcp.printStackTrace();
       }
       
       // Set even when doTask throws, so the dialog is still hidden.
       synchronized (this) {
           done = true;
       
           progDlg.setVisible(false);
           // After the task ends, updateProgress and getProgressDlg get null, and calling
           // updateProgress throws.
           progDlg = null;
       }
   }

   protected final void updateProgress(int progress) {
       progDlg.updateProgress(progress);
   }

   protected final void updateProgress(int progress,String msg) {
       progDlg.updateProgress(progress,msg);
   }

   public abstract void doTask();

   public final Thread getTaskThread() {
       return this.taskThread;
   }

   public final ProgressDlg getProgressDlg() {
       return this.progDlg;
   }

   public final boolean isCancelled() {
       return this.cancelled;
   }

   public final void cancel() {
       // Only sets a flag; doTask has to check isCancelled to stop.
       this.cancelled = true;
   }
   
   protected void msg(String x)
   {
       System.out.println("MonitoredTask: " + x);
   }
}
