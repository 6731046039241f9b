/*
 * Turns a status word read from the device while a key press is awaited into three outputs:
 * msg.what (and for one range msg.obj) on the caller's Message, the shared static fields stateFlag
 * and nextStep, and a boolean return. The flag argument selects the operation, so one status word
 * can give different what values for different flags. Only the 0x6Cxx, 0x9000, 0x6B89 and 0x6B88
 * paths return true; every other path returns false, several of them early.
 */
package app.bluetooth;

import android.os.Message;
import app.security.log.Logger2;
import app.security.util.HexUtil2;

public class CardStatusHandler
  implements StatusCodes
{
  /**
   * The exception is built in this class's static initializer, so the top stack frame belongs to
   * this class: className is its fully qualified name and logTag wraps it in angle brackets.
   */
  private static String className = new Exception().getStackTrace()[0].getClassName();
  private static String logTag = "<" + className + ">";
  /**
   * Shared by all callers and never reset by handleResult, so on paths that don't assign it the
   * previous call's value stays; when assigned it becomes 1 or 2.
   */
  public static int stateFlag = 0;
  /**
   * Reset to 0 at the start of every handleResult call, so 0 afterwards means the matched path
   * chose no next step.
   */
  public static int nextStep = 0;

  // Maps the status word returned while waiting for a key press to a handler message for the given operation flag.
  public static boolean handleResult(int retSW, int flag, Message msg)
  {
    boolean result = false;
    nextStep = 0;
    Logger2.info(logTag, "等待按键时的返回码：=" + HexUtil2.intToHex(retSW));
    // 134217729 is 0x08000001 (the log prints retSW in hex), the one word that sets both what and
    // nextStep to 41, for any flag.
    if (retSW == 134217729)
    {
      nextStep = 41;
      stateFlag = 2;
      msg.what = 41;
    }
    else if ((retSW != 26368) && (retSW != 27013))
    {
      // 25536 (0x63C0) and 27011 (0x6983) are caught exactly here before the masked test, because
      // 0x63C0 itself would also pass (retSW & 0xFFF0) == 0x63C0.
      if ((retSW != 25536) && (retSW != 27011))
      {
        // Matches 0x63C1 to 0x63CF; bits above the low 16 are not checked. Example: retSW 25539 =
        // 0x63C3 with flag 4 gives what 3, stateFlag 2, obj 3 and nextStep 54, and returns false.
        if ((retSW & 0xFFF0) == 25536)
        {
          if ((flag != 0) && (flag != 3))
          {
            if ((flag != 1) && (flag != 4))
            {
              // Flags above 5 leave msg.what unchanged here but still get msg.obj and nextStep 54.
              if ((flag == 2) || (flag == 5))
                msg.what = 3;
            }
            else
            {
              msg.what = 3;
            }
          }
          else
          {
            msg.what = 52;
          }
          // Flags 0, 1 and 2 keep whatever stateFlag the previous call left.
          if ((flag == 3) || (flag == 4) || (flag == 5))
            stateFlag = 2;
          msg.obj = retSW & 0xF;
          nextStep = 54;
        }
        else
        {
          // Any 0x6Cxx word, e.g. 27650 = 0x6C02, gives what 13 and stateFlag 1 whatever the flag.
          if ((retSW & 0xFF00) == 27648)
          {
            msg.what = 13;
            stateFlag = 1;
          }
          else if (retSW == 36864)
          {
            // 0x9000: stateFlag is always 2, but what is set only for flags 3, 4, 5, 7, 10 and 15;
            // for other flags msg.what keeps what the caller put there, and nextStep stays 0.
            stateFlag = 2;
            if (flag == 3)
            {
              msg.what = 57;
            }
            else if (flag == 4)
            {
              msg.what = 58;
            }
            else if (flag == 5)
            {
              msg.what = 59;
            }
            else if (flag == 7)
            {
              msg.what = 60;
            }
            else if (flag == 10)
            {
              msg.what = 84;
            }
            else if (flag == 15)
            {
              msg.what = 101;
            }
          }
          else
          {
            // 0x6400 returns false with what and nextStep 15 and leaves stateFlag as it was.
            if (retSW == 25600)
            {
              msg.what = 15;
              nextStep = 15;
              return result;
            }
            // 0x6B89 changes msg and stateFlag only for flag 9, yet reaches the true return for
            // any flag.
            if (retSW == 27529)
            {
              if (flag == 9)
              {
                msg.what = 10;
                stateFlag = 1;
              }
            }
            else
            {
              // The other side of this test is 0x6B88, which sets nextStep 83 and stateFlag 2 for
              // flags 9 and 10 and returns true without setting what.
              if (retSW != 27528)
              {
                // 0x6283 returns false with what and nextStep 58 regardless of flag.
                if (retSW == 25219)
                {
                  stateFlag = 2;
                  msg.what = 58;
                  nextStep = 58;
                  return result;
                }
                // Every remaining word is handled by flag and returns false: 0 and 3 give what 62;
                // 1 and 4 what 4, nextStep 3; 2 and 5 what 4, nextStep 64; 6 and 7 what 4,
                // nextStep 8; 9 and 10 nextStep 83 with no what; 15 what 4, nextStep 102.
                // stateFlag becomes 2 in each case except flag 2, and any other flag changes
                // nothing.
                if ((flag != 0) && (flag != 3))
                {
                  if ((flag != 1) && (flag != 4))
                  {
                    if (flag == 2)
                    {
                      msg.what = 4;
                      nextStep = 64;
                      return result;
                    }
                    if (flag == 5)
                    {
                      stateFlag = 2;
                      msg.what = 4;
                      nextStep = 64;
                      return result;
                    }
                    if ((flag != 6) && (flag != 7))
                    {
                      if ((flag != 9) && (flag != 10))
                      {
                        if (flag == 15)
                        {
                          stateFlag = 2;
                          msg.what = 4;
                          nextStep = 102;
                        }
                        return result;
                      }
                      nextStep = 83;
                      stateFlag = 2;
                      return result;
                    }
                    nextStep = 8;
                    stateFlag = 2;
                    msg.what = 4;
                    return result;
                  }
                  nextStep = 3;
                  stateFlag = 2;
                  msg.what = 4;
                  return result;
                }
                stateFlag = 2;
                msg.what = 62;
                return result;
              }
              if ((flag == 9) || (flag == 10))
              {
                nextStep = 83;
                stateFlag = 2;
              }
            }
          }
          result = true;
        }
      }
      else
      {
        nextStep = 2;
        stateFlag = 2;
        msg.what = 2;
      }
    }
    else
    {
      // Flags 1, 6 and 7 get nextStep 8 and flags 4, 5 and 15 get nextStep 7, each with what 7 and
      // stateFlag 2; other flags return false with msg untouched and nextStep 0.
      if ((flag == 7) || (flag == 1) || (flag == 6))
      {
        stateFlag = 2;
        nextStep = 8;
        msg.what = 7;
      }
      if ((flag == 5) || (flag == 4) || (flag == 15))
      {
        stateFlag = 2;
        msg.what = 7;
        nextStep = 7;
      }
    }
    return result;
  }
}
