package cn.org.bjca.anysign.core.monitor;

import android.os.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Keeps heap and native memory samples in a list and writes each sample as the line
 * "used,capacity,native,timestamp".
 */
public final class MemoryMonitor
{
	/** Sample object for saving memory sample */
	public class MemorySample
	{
		/**offered by VM for heap*/
	    public static SoftReference<Runtime> runtimeRef;
		/** heap state*/
		private int heapUsed;
		private int heapCapacity;
		/** Native heap state */
		private int nativeUsed;
		private long timestamp;
		/** Outer object*/
		private MemoryMonitor owner;
		
		public MemorySample()
		{
		}
		
		public MemorySample(MemoryMonitor owner, int used, int total, int nativeUsed, long timestamp)
		{
			this.heapUsed = used;
			this.heapCapacity = total;
			this.nativeUsed = nativeUsed;
			this.timestamp = timestamp;
		}
		
	    public static long totalMemory2()
	    {
    	    MemorySample.initRuntime();
    	    return (runtimeRef.get().totalMemory());
	    }
	    
	    public static long usedMemory()
	    {
		     MemorySample.initRuntime();
		     Runtime runtime = runtimeRef.get();
	        long totalMemory = runtime.totalMemory();
		     long freeMemory = runtime.freeMemory();

		     // Bytes in use on the Java heap: allocated total minus its free part. For example, 64
		     // MB total with 24 MB free gives 40 MB.
		     return (totalMemory - freeMemory);
	    }
	    
	    public static long maxMemory2()
	    {
		     MemorySample.initRuntime();
	        return runtimeRef.get().maxMemory();
	    }
	    
	    public static long nativeAllocated()
	    {
	    	return Debug.getNativeHeapAllocatedSize();
	    }
	    
	    public static long nativeFree()
	    {
	    	return Debug.getNativeHeapFreeSize();
	    }
	    
	    public static void initRuntime()
	    {
	    	// Recreates the reference when it was never set or has been cleared. The static
	    	// getters call this before get() so they never read a cleared reference.
	    	if(runtimeRef == null || runtimeRef.get() == null)
	    	{
	    		runtimeRef = new SoftReference<Runtime>(Runtime.getRuntime());
	    	}
	    }		
	}
	
	/** member var: MemoryMonitor*/
	private ArrayList<MemorySample> samples = new ArrayList<MemoryMonitor.MemorySample>();
	
	/**
	 * Add a sample to sample list.
	 * @param sample Sampled data
	 */
	private final void addSample(MemorySample sample)
	{
		samples.add(sample);
	}
	
	/**
	 * Save all sampled data to file.
	 * @param filePath Where to save.
	 */
	private final void saveToFile(String filePath)
	{
		File file = new File(filePath);
		try 
		{
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			StringBuffer buffer = new StringBuffer();
			int i=0;
			// This is the same list the monitor holds, so clearing it below empties the monitor
			// too.
			ArrayList<MemorySample> samples = this.getSamples();
			int sample_size = samples.size();
			while(i<sample_size)
			{
				MemorySample sample = samples.get(i);
				String line = sample.heapUsed + "," 
				+ sample.heapCapacity + ","
				+ sample.nativeUsed + ","
				+ sample.timestamp + "\n";
				i++;
				buffer.append(line);
			}
			//append all data to buffer, then flush once while finished.
			out.write(buffer.toString().getBytes());
			out.flush();
			out.close();
			// Reached only after a successful write. On IOException the samples stay in memory.
			samples.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get all samples
	 * @return ArrayList of samples.
	 */
	private final ArrayList<MemorySample> getSamples()
	{
		return this.samples;
	}
	
	/**
	 * Calculate samples per second
	 * @return Sample frequence.
	 */
	private final int samplesPerSecond()
	{
		ArrayList<MemorySample> samples = this.getSamples();
		int samples_size = samples.size();
		// Needs at least three samples. The rate is count times 1000 divided by the span between
		// the first and last timestamp. For example, 10 samples over 2000 ms gives 5. Equal first
		// and last timestamps make the long division throw ArithmeticException.
		if(samples_size>2)
		{
			long frequence = samples_size*1000/(
					samples.get(samples_size-1).timestamp-
					samples.get(0).timestamp
			);
			
			return (int)frequence;
		}
		
		return 0;
	}
	
	//////////////////////////////////////////////////////////////////
	///////////////// public methods below ///////////////////////////
	//////////////////////////////////////////////////////////////////
	/**
	 * Clear samples holding in memory.
	 */
	public final void clear()
	{
		this.samples.clear();
	}
	
	/**
	 * Add memory sample.
	 */
	public final void addSample(int used, int capacity, int nativeUsed, long timestamp)
	{
		this.samples.add(new MemorySample(this, used, capacity, nativeUsed, timestamp));
	}
	
	/**
	 * Format all samples, one line per sample.
	 * @return string format of samples.
	 */
	public final String dump()
	{
		ArrayList<MemorySample> samples = this.getSamples();
		int i=0;
		MemoryMonitor.MemorySample sample;
		StringBuffer buffer = new StringBuffer();
		int sample_size = samples.size();
		while(i<sample_size)
		{
			sample = samples.get(i);
			String line = sample.heapUsed + "," + sample.heapCapacity + ","
			+ sample.nativeUsed + "," + sample.timestamp + "\n";
			i++;
			buffer.append(line);
		}
		// Returns an empty string when there are no samples.
		return buffer.toString();
	}	
	
	/**
	 * Create simple string separated by comma
	 * @return comma separated string.
	 */
	public final String dumpShort()
	{
		int i=0;
		MemorySample sample;
		StringBuffer buffer = new StringBuffer();
		
		while(i<this.samples.size())
		{
			sample = samples.get(i);
			// Only heap used and capacity, each followed by a comma and with no line breaks, so
			// non-empty output ends with a comma.
			String line = sample.heapUsed+","+sample.heapCapacity+",";
			buffer.append(line);
			i++;
		}
		return buffer.toString();
	}
	
	public final int size()
	{
		return this.samples==null? 0: this.samples.size();
	}
}
