/*
 * A thread that wakes every 200 ms, adds 200 to an elapsed counter, and calls onPeriod once the
 * counter reaches the period, unless paused. terminate ends the loop.
 */
package cn.org.bjca.anysign.core.monitor;

public abstract class PeriodicThread extends Thread
{
	private boolean running = true;
	private boolean paused = false;
	private boolean stopped = false;
	
	private int period = 0;
	private int elapsed = 0;
	/** time step */
	private static final int INTERVAL = 200;
	
	/**
	 * set period for the thread
	 */
	public PeriodicThread(int period)
	{
		this.period = period;
	}
	
	private void resetElapsed()
	{
		this.elapsed = 0;
	}
	
	private boolean isStopped()
	{
		return this.stopped;
	}
	
	public abstract void onPeriod();
	
	public final boolean isRunning(){
		return this.isAlive();
	}
	
	public final void pause()
	{
		this.paused = true;
	}
	
	public final void unpause()
	{
		this.paused = false;
        // Restarting the count puts the next call a full period after resuming.
        resetElapsed();
	}
	
	public final void terminate()
	{
		this.running = false;
		this.stopped = true;
		// Interrupting wakes the sleep, so the loop sees running false without waiting out the 200
		// ms.
		interrupt();
	}
	
	protected void finalize()throws Throwable
	{
		this.running = false;
		super.finalize();
	}
	
	public void run()
	{
		super.run();
		while(this.running)
		{
			// With period 1000 the counter reads 0, 200 up to 1000, so onPeriod runs after five
			// sleeps and then every five sleeps; period 0 fires on each pass.
			if(this.elapsed >= this.period)
			{
		        if(!paused)
		        	onPeriod();
		        //reset elapsed time
		        resetElapsed();
			}
			//increase elapsed ms
			this.elapsed = this.elapsed + INTERVAL;
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
