package cn.com.selvarel;

public class SboxTable {
	
	int count;
	
	int index;
	
	/* the s-box */
	byte sbox[];
	
	public SboxTable()
	{
		count = 0;
		index = 0;
	
		sbox = new byte[256];
	}

}
