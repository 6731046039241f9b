package app.ble.tsp;

import android.media.AudioManager;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;

import app.security.util.CodecUtil;
import app.security.util.HexUtil2;

class SendTask implements Runnable {

  // CRC, header, part count and part index bytes in each APDU.
  private static final int APDU_LENGTH_MIN = 5;

  final AudioModem owner;

  SendTask(AudioModem owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // lastCommandSeq cycles 1 to 7 and is never 0 after this step.
    AudioModem.lastCommandSeq++;
    if(AudioModem.lastCommandSeq > 7)
      AudioModem.lastCommandSeq = 1;
    // Select the sample sizes for the current mode.
    if (owner.expectEcho || owner.commandType == 3) {
      if (owner.syncMode == 1) {
        owner.sampleLimit = 256;
        owner.sampleOffset = 2;
        owner.samplesPerUnit = 4;
      } else {
        owner.sampleLimit = 128;
        owner.sampleOffset = 0;
        owner.samplesPerUnit = 2;
      }
    } else {
      if (owner.syncMode == 1) {
        owner.sampleLimit = 240;
        owner.sampleOffset = 2;
        owner.samplesPerUnit = 4;
      } else {
        owner.sampleLimit = 240;
        owner.sampleOffset = 0;
        owner.samplesPerUnit = 2;
      }
    }

    // Start audio playback.
    owner.player.play();

    if(owner.saveDebugFiles) {
      File SoundFile =
              new File(Environment.getExternalStorageDirectory().getPath()
                      + File.separator + "soundout");
      try {
        owner.spareOutput = new FileOutputStream(SoundFile);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }

    // Build and transmit the APDU sequence representing the command.
    // The number of frames depends on the packet size used.
    // The packet size depends on the modem mode and possibly the command size.
    int packetlength = owner.computeFrameCount(owner.commandText.length());

    if (!owner.expectEcho && owner.commandType != 3) {
      // A run of eleven 0xFF or 0x00 bytes forces ten-byte packets; a mixed-case run of F digits
      // does not match.
      if (owner.commandText.indexOf("FFFFFFFFFFFFFFFFFFFFFF") != -1 ||
              owner.commandText.indexOf("0000000000000000000000") != -1 ||
              owner.commandText.indexOf("ffffffffffffffffffffff") != -1)
        packetlength = 10;
    }

    // Allocate buffer for the maximum length packet plus start/end envelope.
    int[] is;
    if((owner.commandType != 3)&&(!owner.expectEcho))
    {

      is = new int[]{64, owner.sampleLimit * (packetlength + APDU_LENGTH_MIN + 1 + 20)};
      // 64 rows, so a command may split into at most 64 parts.
      owner.frameBuffer = (byte[][]) Array.newInstance(byte.class, is);
    }
    else
    {
      is = new int[]{64, owner.sampleLimit * (packetlength + APDU_LENGTH_MIN + 1 + 5)};
      owner.frameBuffer = (byte[][]) Array.newInstance(byte.class, is);
    }
    owner.spareBuffer = new byte[owner.sampleLimit];

    // Work out how many parts the command needs.
    String[] result;
    int maxParts;
    // Ceiling of (bytes + 3) / packetlength; the 3 bytes are the first part's zero byte and 16-bit
    // length. Example: 30 command bytes with packetlength 15 gives 33 / 15 rounded up = 3 parts.
    if (((owner.commandText.length()/2)+3) % packetlength == 0)
    {
      maxParts  = ((owner.commandText.length()/2)+3) / packetlength;
    }
    else
    {
      maxParts  = (((owner.commandText.length()/2)+3) / packetlength) + 1;
    }
    AudioModem.maxParts=maxParts;

    result=new String[maxParts];

    //-----------------------------
    //divide command into apdus
    if(maxParts==1) //if only one apdu
    {
      result[0]=owner.commandText.substring(0,owner.commandText.length());
    }
    else //if maxParts>1,divide command
    {
      // The first part carries packetlength - 3 data bytes and later parts packetlength each; for
      // the example above that is 12, 15 and 3 bytes.
      result[0]=owner.commandText.substring(0,(packetlength-3)*2);//first apdu
      for (int i=1;i<(maxParts-1);i++) //apdus in middle
      {
        result[i]=owner.commandText.substring((((packetlength-3)*2)+((i-1)*packetlength*2)),(((packetlength-3)*2)+(i*packetlength*2)));//apdus in middle
      }
      result[maxParts-1]=owner.commandText.substring(((packetlength-3)*2)+((maxParts-2)*packetlength*2),owner.commandText.length());//last apdu
    }
    //-----------------------------

    // Prepare an APDU for each one
    for(int i = 0; i < maxParts; i++) {
      byte[] usApduData = new byte[128];
      byte encodelen = 0;

      // Any other packetlength also encodes as 0.
      if(packetlength == 10) encodelen = 0;
      else if(packetlength == 15) encodelen = 1;
      else if(packetlength == 25) encodelen = 2;
      else if(packetlength == 40) encodelen = 3;

      owner.lastIndex = packetlength;   //data length
      // statusByte fills the low three bits, commandSeq bits 3 to 5 and the size code bits 6 and
      // 7; statusByte and commandSeq must stay below 8 to keep the fields apart.
      byte encodeheader = (byte)(owner.statusByte | (AudioModem.commandSeq<<3) | (encodelen<<6));

      //setting header
      usApduData[2] = encodeheader;
      usApduData[3] = (byte)maxParts;   //number of parts APDU*0x01 Field
      usApduData[4] = (byte) i;   //index APDU:index of current chunk, starting at 00h*0x00 Field

      byte[] srcByte=new byte[packetlength];
      Arrays.fill(srcByte, (byte) 0);

      int Datalen = result[i].length()/2; //nd
      if(i==0)
      {
        //setting len
        usApduData[5] = (byte)0;
        // The total command length goes out big-endian in 16 bits, so lengths above 65535 bytes
        // are truncated.
        usApduData[6] = (byte)((((owner.commandText.length()/2) >> 8) & 0xFF));
        usApduData[7] = (byte)(((owner.commandText.length()/2) & 0xFF));
        //setting data
        int bufferlen=packetlength-3;
        int offset=8;
        if(Datalen>bufferlen)
        {
          System.arraycopy(HexUtil2.hexToBytes(result[i]), 0, usApduData, offset, bufferlen);
        }
        else
        {
          System.arraycopy(HexUtil2.hexToBytes(result[i]), 0, usApduData, offset, Datalen);
          System.arraycopy(srcByte, 0, usApduData, offset+Datalen, (owner.lastIndex - Datalen)-3 + 1);
        }
      }
      else  //setting data apdu in mid and last apdu,Parts Number Field excluded here
      {
        System.arraycopy(HexUtil2.hexToBytes(result[i]), 0, usApduData, 5, Datalen);
        System.arraycopy(srcByte, 0, usApduData, 5+Datalen, (owner.lastIndex - Datalen));
      }

      //CRC
      byte[] tempApdudata=new byte[packetlength + APDU_LENGTH_MIN-2];
      // The CRC covers header, part count, index and the packetlength data bytes, packetlength + 3
      // bytes in all, passed as hex text.
      System.arraycopy(usApduData, 2, tempApdudata, 0, packetlength + APDU_LENGTH_MIN - 2);
      String temp = HexUtil2.bytesToHex(tempApdudata);
      int nCrcValue = CodecUtil.crc16Ccitt(temp, temp.length());
      usApduData[0] = (byte) ((nCrcValue >> 8) & 0xFF);// high byte
      usApduData[1] = (byte) (nCrcValue & 0xFF);// low byte
      // Copies from the top down so each byte moves before it is overwritten, shifting the frame
      // right by one; the result is STX, CRC high, CRC low, header, count, index, data.
      for (int k = packetlength + APDU_LENGTH_MIN ; k >= 0 ; k--) {
        usApduData[k+1] = usApduData[k];
      }
      usApduData[0] = 0x2C;  //STX
      //end of APDU

      //setting each apdu into partData array
      Arrays.fill(owner.partData[i], (byte) 0); //clean array
      System.arraycopy(usApduData, 0, owner.partData[i], 0, packetlength + APDU_LENGTH_MIN + 1);
      owner.partLength = packetlength + APDU_LENGTH_MIN + 1;


      // Convert the data to encoded audio form (time series of samples).
      Arrays.fill(owner.frameBuffer[i], (byte) 0);
      // Without echo, a commandType other than 1 or 2 leaves the chunk all zeros.
      if(owner.expectEcho || owner.commandType == 3) {
        // Phase state restarts for every part, so no chunk's encoding depends on the previous one.
        owner.phase = 0;
        owner.toggle = 0;
        owner.writeSyncTone(owner.spareBuffer);
        System.arraycopy(owner.spareBuffer, 0, owner.frameBuffer[i],
                0, owner.spareBuffer.length);
        int j;
        for (j = 0; j < packetlength + APDU_LENGTH_MIN + 1; j++) {
          owner.encodePhaseByte(usApduData[j], owner.spareBuffer);
          System.arraycopy(owner.spareBuffer, 0, owner.frameBuffer[i],
                  0 + (owner.sampleLimit * (j + 1)), owner.spareBuffer.length);
        }
        // Only the first 8 * samplesPerUnit samples of the end symbol are copied.
        int len = 8 * owner.samplesPerUnit;
        owner.writeLeadIn(owner.spareBuffer);
        System.arraycopy(owner.spareBuffer, 0, owner.frameBuffer[i],
                0 + (owner.sampleLimit * (j + 1)), len);
      } else if(owner.commandType == 1) {
        for (int j = 0; j < packetlength + APDU_LENGTH_MIN + 1; j++) {
          owner.encodeByte(usApduData[j], owner.spareBuffer);
          System.arraycopy(owner.spareBuffer, 0, owner.frameBuffer[i],
                  0 + (owner.sampleLimit * j), owner.spareBuffer.length);
        }
      } else if(owner.commandType == 2) {
        for (int j = 0; j < packetlength + APDU_LENGTH_MIN + 1; j++) {
          owner.encodeByteInverted(usApduData[j], owner.spareBuffer);
          System.arraycopy(owner.spareBuffer, 0, owner.frameBuffer[i],
                  0 + (owner.sampleLimit * j), owner.spareBuffer.length);
        }
      }

      byte[] iApduData=new byte[owner.lastIndex+APDU_LENGTH_MIN + 1];
      System.arraycopy(usApduData, 0, iApduData, 0, owner.lastIndex + APDU_LENGTH_MIN + 1);
      if(owner.saveDebugFiles)
        HexUtil2.logBytes("SendData", iApduData);

    }

    int sendIndex = 0;

    // All parts are replayed in turn while commandSeq equals lastCommandSeq and transmitting stays
    // true.
    while(AudioModem.commandSeq == AudioModem.lastCommandSeq) {
      if(AudioModem.transmitting == false)
        break;

      if(sendIndex < maxParts) { // Write from the currently selected buffer array.
        try {
          // Volume is forced to the stream maximum before every chunk write.
          AudioModem.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioModem.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
          owner.player.write(owner.frameBuffer[sendIndex], 0, owner.frameBuffer[sendIndex].length);
          if (owner.saveDebugFiles) {
            try {
              owner.spareOutput.write(owner.frameBuffer[sendIndex]);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }

          // Determine next buffer array to write from.
          ++sendIndex;
          // Wrap around back to the starting point after cycling the last one.
          if(sendIndex == maxParts)
            sendIndex = 0;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Stop audio playback.
    if(owner.player != null)
      owner.player.stop();

    if(owner.saveDebugFiles) {
      try {
        owner.spareOutput.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
