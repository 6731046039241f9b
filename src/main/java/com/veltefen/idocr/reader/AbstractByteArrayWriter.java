/*
 * Turns a subclass's stream-writing logic into a byte array. Subclasses implement writeTo, and
 * toBytes runs it against an in-memory stream and returns what was written.
 */
package com.veltefen.idocr.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Superclass for Writer classes that need a toBytes() method.
 *
 */
public abstract class AbstractByteArrayWriter implements ByteSerializable {

  public static final Logger LOGGER = Logger.getLogger("org.jmrtd");

  /**
   * 写字符数组.
   *
   * @param bOut 输出流
   * @throws IOException 异常
   */
  public abstract void writeTo(OutputStream bOut) throws IOException;

  @Override
  public byte[] toBytes() {
    // Stays null if writeTo throws an IOException, so callers get null instead of an exception,
    // and the failure is only logged as a warning.
    byte[] result = null;
    try {
      ByteArrayOutputStream bOut = new ByteArrayOutputStream();
      writeTo(bOut);
      bOut.flush();
      bOut.close();
      result = bOut.toByteArray();
    } catch (IOException ioe) {
      LOGGER.log(Level.WARNING, "Exception", ioe);
    }
    return result;
  }
}
