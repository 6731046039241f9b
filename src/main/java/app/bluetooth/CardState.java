/*
 * Plain holder of public card fields and a 64-byte data buffer, all starting at zero; callers read
 * and write fields directly.
 */
package app.bluetooth;

public class CardState {
  
  public byte type;  
  public short offset;
  public short length;
  public byte level;
  public byte status;
  public byte mode;
  public byte state = 0;    //缺省状态
  public byte[] data = new byte[64];
  public byte tag;
  public byte option;
  public byte flags;
  
  public CardState(){
    for (int i = 0; i < 64 ; i++ )
    {
       this.data[i] = 0;
    }
  }
}
