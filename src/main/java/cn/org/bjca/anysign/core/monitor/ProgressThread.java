/*
 * Advances the shared state's elapsed by 100 every 100 ms until it reaches duration or running is
 * cleared; duration 250 stops at 300. An interrupted sleep clears running, and on exit running is
 * set back to true.
 */
package cn.org.bjca.anysign.core.monitor;

/** Progress runner*/
final class ProgressThread extends Thread
{
	/** shared progress state */
	private ProgressState state;
	
	/** Constructor of bar runner*/
	ProgressThread(ProgressState state)
	{
		super();
		this.state = state;
	}
	
	public final void run()
	{
		super.run();
		this.state.elapsed = 0f;
		while (this.state.running){
            if (this.state.elapsed < this.state.duration){
                this.state.elapsed += 100f;
            }else{
            	break;
            }
            try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				this.state.running = false;
			}
        }
        if( !this.state.running ){
        	this.state.running = true;
        }
	}
}
