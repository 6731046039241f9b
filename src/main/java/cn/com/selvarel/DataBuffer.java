package cn.com.selvarel;

public class DataBuffer {
	
	int writePos, readPos;
	
	int capacity;
	
	/* the data buffer */
	byte data[];
	
	public DataBuffer()
	{
		writePos = 0;
		readPos = 0;
		
		capacity = 32;
		data = new byte[capacity];
	}
	
}
