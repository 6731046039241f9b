/*
 * Enrolls a certificate onto a smart card through an AspCardCommands channel to a TagInfo device,
 * in two calls on the same object. downloadCert stores the key type, the sign-or-encrypt choice
 * and the PIN, then verifies the PIN, parses six container records from card file 2 and takes the
 * fourth as the working container. It then generates a key pair in card files, test-signs with the
 * new private key and returns the public key as hex. installCertificate then writes the
 * certificate into a newly allocated file, records its id in the working container, copies that
 * entry into a matching or free slot among the first three containers and rewrites file 2. Both
 * calls rely on instance state set by the first (keyLength, signCert, containers, containerInfo,
 * key and file ids), and every card call reuses one response buffer.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seltarix.asp.AspCardCommands;
import com.seltarix.asp.ShaHasher;

import app.logging.Logger2;
import app.keycontainer.KeyContainer;
import app.nfc.model.DataBuffer;
import app.nfc.model.TagInfo;
import app.pboc.crypto.CryptoUtils;
import app.security.util.AppConfig;
import app.security.util.DesCipher;
import app.security.util.HexUtil2;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CertDownloader implements StatusCodes, DownloadConstants {
  private static final boolean DEBUG_ENABLED = false;

  private static final String LOG_TAG = "downloadCert";

  private static final String DEFAULT_PIN = "123456";
  /**
   * Passed to buildDigestInfo as the AlgorithmIdentifier OID that buildSignData places before the
   * digest.
   */
  public static final String HASH_OID_MD5 = "1.2.840.113549.2.5"; // MD5的oid编码
  private static final String KEYSTORE_FILE = "ca.keystore";

  /**
   * Response buffer reused by nearly every card call here; each call overwrites it, so data such
   * as the public key must be copied out before the next command.
   */
  private DataBuffer apduResponse = new DataBuffer();

  private static CertDownloader instance = null;

  KeyStore keyStore;

  /**
   * Set by downloadCert to "1024", "2048" or "SM2"; length choices treat anything other than
   * "1024" and "2048" like SM2, and the switches match the three strings exactly.
   */
  private String keyLength = "";
  /**
   * True selects the signing fields of a container (keyUsage, keyType, signFlag, signKeySpec);
   * false selects the encryption fields (encReserved, encIndex, encFlag, encKeySpec).
   */
  private boolean signCert = false;
  private String pin = "";

  /**
   * Working container, the entry at index 3 of containers; key and certificate ids are written
   * into it before it is copied into its final slot.
   */
  private KeyContainer containerInfo = null;
  /**
   * Card file ids found during enrollment; -1 means not yet assigned, and prepareKeyContainer sets
   * them back to that at the start of each run.
   */
  private int privateKeyId = -1;
  private int publicKeyId = -1;
  private String publicKeyHex = "";
  private int certFileId = -1;
  /**
   * Parsed records from card file 2 in card order; rebuilt by readContainerList and written back
   * whole by updateContainerFile.
   */
  private List<KeyContainer> containers = new ArrayList<>();
  /** 1024位私钥可用文件ID */
  public static final byte[] CONTAINER_IDS_80 = new byte[] {0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19};

  /** 2048位私钥可用文件ID */
  public static final byte[] CONTAINER_IDS_04 = new byte[] {0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x21, 0x22, 0x23};

  /** SM2私钥可用文件ID */
  public static final byte[] CONTAINER_IDS_15 = new byte[] {0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D};

  /**
   * Static, so each construction replaces the channel and device for every instance of this class.
   */
  private static AspCardCommands aspDevice;
  private static TagInfo device;
  private Object cachedHandle;
  private int counter;
  /**
   * Holds the last PIN passed to verifyPin.
   */
  private String pinCode;
  public int version = 0;
  private int state = 0;

  private CertDownloader() { }

  /**
   * Stores both arguments in the static fields above, so the most recently constructed instance
   * decides which card all instances talk to.
   */
  public CertDownloader(AspCardCommands asp, TagInfo dev) {
    device = dev;
    aspDevice = asp;
  }

  /**
   * Returns the public key hex on success and null on any failure; the signature test runs only
   * after the container and key pair are ready.
   */
  private String createKeyAndDownload() {
    String result = null;
    Logger2.debug(LOG_TAG, HexUtil2.decodeHex("38656563376533632D313864612D343864662D383465612D646464666334313162356632"));
    boolean value = prepareKeyContainer(keyLength, pin);
    if (!value) {
      reset();
      return result;
    }
    Logger2.debug(LOG_TAG, "createKey finished");
    int filelengh;
    // Byte count of the public key file read before signing: 140 for 1024-bit keys, 263 for 2048,
    // and 65 for any other type such as SM2.
    if ("1024".equals(keyLength)) {
      filelengh = 140;
    } else if ("2048".equals(keyLength)) {
      filelengh = 263;
    } else {
      filelengh = 65;
    }
    // Reads the public key file, checks the file rule state, sends 80C0013C00 and signs a fixed
    // 16-byte digest with the new private key; only success or failure is used.
    boolean verifyResult =
        verifySignature(HASH_OID_MD5, "C27EC09E15460A2CBEA0EB69C69D0825", publicKeyId, filelengh);
    if (!verifyResult) {
      Logger2.debug(LOG_TAG, "checkFileSafeAndSign error");
      return result;
    }
    Logger2.debug(LOG_TAG, "开始生成证书  publicKey=" + publicKeyHex);
    // publicKeyHex was filled in createKeyPair; the signature test does not change it.
    result = publicKeyHex;
    return result;
  }

  /**
   * Returns false for null or empty input without touching the card. Steps run in order (test
   * signature, write certificate, relocate container), and a later failure leaves the card writes
   * of earlier steps in place.
   */
  protected boolean installCertificate(String certStr) {
    boolean result = false;
    if (!TextUtils.isEmpty(certStr)) {
      int filelengh;
      if ("1024".equals(keyLength)) {
        filelengh = 140;
      } else if ("2048".equals(keyLength)) {
        filelengh = 263;
      } else {
        filelengh = 65;
      }
      Logger2.debug(LOG_TAG, "certStr ======" + certStr);
      // Same test signature as during key creation, with a different fixed digest, to confirm the
      // private key still signs before the certificate is stored.
      boolean verifyResult =
          verifySignature(HASH_OID_MD5, "D9E318D9202E1A780FA6FE900B7D5B48", publicKeyId, filelengh);
      if (!verifyResult) {
        Logger2.debug(LOG_TAG, "checkFileSafeAndSign error");
        return result;
      }
      boolean writeSuccess = writeCertFile(certStr);
      if (!writeSuccess) {
        Logger2.debug(LOG_TAG, "writeCert error");
        reset();
        return result;
      }
      Logger2.debug(LOG_TAG, "writeCert finished");
      // Moves the finished working container into its final slot and rewrites file 2; the success
      // message is shown only after this.
      boolean deleteSuc = deleteOldContainer();
      if (!deleteSuc) {
        Logger2.debug(LOG_TAG, "deleteCertFile error");
        return result;
      }
      // 证书下载完成
      aspDevice.sendDisplayText(device, "证书下载完成", 2);
      result = true;
    }
    return result;
  }

  private void reset() {
  }

  /**
   * Looks for a container already holding a key of the same algorithm and usage; if one exists,
   * its three files get flag 1 and it is overwritten, otherwise the first suitable slot among the
   * first three containers is filled. Returns false when no slot is found or any card call fails.
   */
  private boolean deleteOldContainer() {
    KeyContainer deleteContainerInfo = null;
    // The key spec code matched depends on keyLength: "80" for 1024, "04" for 2048 and "15" for
    // SM2. Any other keyLength leaves deleteContainerInfo null and goes straight to the free-slot
    // search.
    switch (keyLength) {
      case "1024":
        for (KeyContainer containerInfo : containers) {
          if ((containerInfo).signPresent) {
            if (signCert) {
              if ("80".equals(containerInfo.signKeySpec)) {
                deleteContainerInfo = containerInfo;
                // This break only ends the for loop; the break after the loop ends the switch
                // case.
                break;
              }
            } else {
              if ("80".equals(containerInfo.encKeySpec)) {
                deleteContainerInfo = containerInfo;
                break;
              }
            }
          }
        }
        break;
      case "2048":
        for (KeyContainer containerInfo : containers) {
          if ((containerInfo).encPresent) {
            if (signCert) {
              if ("04".equals(containerInfo.signKeySpec)) {
                deleteContainerInfo = containerInfo;
                break;
              }
            } else {
              if ("04".equals(containerInfo.encKeySpec)) {
                deleteContainerInfo = containerInfo;
                break;
              }
            }
          }
        }
        break;
      case "SM2":
        for (KeyContainer containerInfo : containers) {
          if ((containerInfo).sm2Present) {
            if (signCert) {
              if ("15".equals(containerInfo.signKeySpec)) {
                deleteContainerInfo = containerInfo;
                break;
              }
            } else {
              if ("15".equals(containerInfo.encKeySpec)) {
                deleteContainerInfo = containerInfo;
                break;
              }
            }
          }
        }
        break;
    }
    if (deleteContainerInfo == null) {
      KeyContainer memoryContainerInfo = null;
      // Only indexes 0 to 2 are candidates, since index 3 is the working container itself; this
      // assumes readContainerList filled all six entries.
      for (int i = 0; i < 3; i++) {
        KeyContainer temContainerInfo = containers.get(i);
        // An invalid container is taken at once; a valid one qualifies only when it lacks a key of
        // the requested usage. Example: for a sign request, if container 0 is valid with a sign
        // key and container 1 is invalid, container 1 is chosen.
        if (!temContainerInfo.valid) {
          memoryContainerInfo = temContainerInfo;
          break;
        } else if (signCert) {
          if (!temContainerInfo.hasSignKey()) {
            memoryContainerInfo = temContainerInfo;
            break;
          }
        } else if (!temContainerInfo.hasEncKey()) {
          memoryContainerInfo = temContainerInfo;
          break;
        }
      }
      if (memoryContainerInfo == null) {
        return false;
      }
      // These in-memory changes reach the card only through updateContainerFile at the end of this
      // method.
      memoryContainerInfo.copyFrom(signCert, containerInfo);
      containerInfo.fillWithFF();
    } else {
      int privateKeyFileId;
      int publicKeyFileId;
      int certFileId;
      if (signCert) {
        // Ids are stored as hex strings, in the same fields prepareKeyContainer and writeCertFile
        // fill: for signing, keyUsage holds the private key, keyType the public key and signFlag
        // the certificate; for example "2A" parses to 42.
        privateKeyFileId = Integer.parseInt(deleteContainerInfo.keyUsage, 16);
        publicKeyFileId = Integer.parseInt(deleteContainerInfo.keyType, 16);
        certFileId = Integer.parseInt(deleteContainerInfo.signFlag, 16);
      } else {
        privateKeyFileId = Integer.parseInt(deleteContainerInfo.encReserved, 16);
        publicKeyFileId = Integer.parseInt(deleteContainerInfo.encIndex, 16);
        certFileId = Integer.parseInt(deleteContainerInfo.encFlag, 16);
      }
      // 删除私钥文件
      int result = aspDevice.setFileFlag(device, privateKeyFileId, (byte) 1);
      if (result != 0)
        return false;
      // 删除公钥文件
      result = aspDevice.setFileFlag(device, publicKeyFileId, (byte) 1);
      if (result != 0)
        return false;
      // 删除证书文件
      result = aspDevice.setFileFlag(device, certFileId, (byte) 1);
      if (result != 0)
        return false;
      // 删除容器
      deleteContainerInfo.copyFrom(signCert, containerInfo);
      containerInfo.fillWithFF();
    }
    // 更新容器
    return updateContainerFile();
  }

  private boolean writeCertFile(String certStr) {
    boolean result = false;
    try {
      // Prefixes the certificate hex with its byte count as four hex digits; a 1200-character
      // string (600 bytes) gets the prefix "0258".
      String certStrCoded = HexUtil2.intToHex(certStr.length() / 2, 4) + certStr;

      // 下载证书中...
      aspDevice.sendDisplayText(device, "下载证书中...", 2);

      // 申请证书文件ID
      certFileId = allocateFileId(certStrCoded.length() / 2);

      if (certFileId == -1) {
        Logger2.debug(LOG_TAG, "read4FileAndUpdate certFileId error");
        return result;
      }
      // allocateFileId has already created the file when it was missing, so any non-zero result
      // here is treated as failure.
      if (aspDevice.checkFileExists(device, certFileId) != 0) {
        Logger2.debug(LOG_TAG, "Select certFile error");
        return result;
      }
      Logger2.debug(LOG_TAG, "certStr=====" + certStrCoded);
      if (aspDevice.writeFile(device, certFileId, 0, HexUtil2.hexToBytes(certStrCoded)) != 0) {
        Logger2.debug(LOG_TAG, "writeCertFile error");
        return result;
      }
      // 写证书文件标识
      if (signCert) {
        // Allocated ids are at least 0x46, so this gives two hex digits (0x47 becomes "47") for
        // ids up to 0xFF.
        containerInfo.signFlag = Integer.toHexString(certFileId);
      } else {
        containerInfo.encFlag = Integer.toHexString(certFileId);
      }
      // 写容器keySpec信息
      containerInfo.setKeySpec(signCert, keyLength);

      // 更新容器文件
      boolean resultBoolean = updateContainerFile();

      if (!resultBoolean) {
        Logger2.debug(LOG_TAG, "upData2File error");
        return resultBoolean;
      }

      // 写privatekey属性
      if (keyLength.equals("1024")) {
        if (aspDevice.sendKeyData(device, privateKeyId, 0, -1, apduResponse, publicKeyId) != 0) {
          Logger2.debug(LOG_TAG, "upData privatekey attribute error");
          return false;
        }
      }
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Reads nSize bytes of checkFileId, checks the file rule state, sends 80C0013C00 and signs the
   * padded block with the private key. Returns true only when every step succeeds; the signature
   * itself is only logged, and the file bytes read first are overwritten by the next command.
   */
  private boolean verifySignature(String hashFlag, String hashResult, int checkFileId,
      int nSize) {
    boolean result = true;
    try {
      // The padded block is built before any card command, so a bad OID or digest hex throws here
      // and is reported as false.
      String TlvStr = buildSignData(hashFlag, hashResult);

      if (aspDevice.readFile(device, checkFileId, 0, nSize, apduResponse, false) != 0) {
        Logger2.debug(LOG_TAG, "ASP_MD5SignKey error");
        return false;
      }
      if (!checkFileSafe()) {
        Logger2.debug(LOG_TAG, "checkFileSafe error");
        return false;
      }
      if (aspDevice.sendCommand(device, "80C0013C00", apduResponse) != 0) {
        Logger2.debug(LOG_TAG, "80C0013C00 error");
        return false;
      }

      int size;
      // Any type other than "1024", SM2 included, is signed as 2048.
      if (keyLength.equals("1024")) {
        size = 1024;
      } else {
        size = 2048;
      }
      if (aspDevice.signData(device, privateKeyId, apduResponse, size, TlvStr) != 0) {
        Logger2.debug(LOG_TAG, "ASP_MD5SignKey error");
        return false;
      }
      // apduResponse.offset is taken as the count of valid response bytes; at two hex characters
      // per byte, an offset of 128 keeps 256 characters.
      String signResult = HexUtil2.bytesToHex(apduResponse.buffer);
      signResult = signResult.substring(0, apduResponse.offset * 2);
      Logger2.debug(LOG_TAG, "signResult=========" + signResult);
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  // PKCS#1填充的摘要数据打包
  private String buildSignData(String hashFlag, String hashResult) {
    byte[] hashFlagTmp = buildDigestInfo(hashFlag);
    Logger2.debug(LOG_TAG, HexUtil2.bytesToHex(hashFlagTmp));

    byte[] mdByte = HexUtil2.hexToBytes(hashResult);

    // The body is the AlgorithmIdentifier followed by the digest wrapped as an OCTET STRING (tag
    // 4).
    byte[] mdMessage = CryptoUtils.wrapTlv(4, mdByte);
    mdByte = CryptoUtils.concat(hashFlagTmp, mdMessage);
    StringBuilder resultSBuffer = new StringBuilder();
    // "00" ends the FF padding and "30" is the SEQUENCE tag that opens the DigestInfo.
    resultSBuffer.append("0030");
    // The length is one byte (two hex digits), so the body must stay under 256 bytes.
    resultSBuffer.append(HexUtil2.intToHex(mdByte.length, 2));
    resultSBuffer.append(HexUtil2.bytesToHex(mdByte));

    byte[] keybyte;
    if (keyLength.equals("1024")) {
      keybyte = new byte[93];
    } else {
      keybyte = new byte[221];
    }
    keybyte[0] = 0x00;
    keybyte[1] = 0x01;

    // Fills every byte after the leading 00 01 with FF.
    for (int i = 2; i < keybyte.length; i++) {
      keybyte[i] = (byte) 0xFF;
    }
    StringBuilder hexStrBuffer = new StringBuilder();
    hexStrBuffer.append(HexUtil2.bytesToHex(keybyte));
    hexStrBuffer.append(resultSBuffer.toString());
    return hexStrBuffer.toString();
  }

  /**
   * Returns the DER AlgorithmIdentifier: a SEQUENCE holding the OID (tag 06) and a NULL parameter.
   * A null OID returns null.
   */
  public byte[] buildDigestInfo(final String oidstr) {
    byte[] der = null;
    if (oidstr == null) {
      der = null;
    } else {
      byte[] oidbuf = CryptoUtils.encodeOid(oidstr);
      oidbuf = CryptoUtils.wrapTlv(0x06, oidbuf);
      oidbuf = CryptoUtils.concat(oidbuf, CryptoUtils.NULL_PARAMETER);
      der = CryptoUtils.wrapTlv(0x30, oidbuf);
    }
    return der;
  }

  /**
   * 外部下载
   * @param pin String
   */
  protected String downloadCert(final String certType, final boolean isSign, final String pin) {
    // These three fields stay set after the call and steer installCertificate as well.
    this.keyLength = certType;
    this.signCert = isSign;
    this.pin = pin;
    return createKeyAndDownload();
  }

  /**
   * 分析容器数据，获取空的容器，产生一对新的密钥
   * @param certType String
   * @param pinStr String
   * @return boolean
   */
  private boolean prepareKeyContainer(final String certType, final String pinStr) {
    // Clears ids from any earlier run, so a failure part-way leaves -1 and empty values instead of
    // stale ids.
    this.containerInfo = null;
    this.privateKeyId = -1;
    this.publicKeyId = -1;
    this.publicKeyHex = "";
    this.certFileId = -1;

    // 校验pin，
    boolean result = verifyPin(pinStr);
    if (!result) {
      Logger2.debug(LOG_TAG, "校验pin失败");
      return false;
    }
    // 解析证书容器
    if (readContainerList(device) != 0) {
      Logger2.debug(LOG_TAG, "解析证书容器失败");
      return false;
    }

    // 取第四个容器

    containerInfo = containers.get(3);
    KeyContainer fourthContainer = containerInfo;

    // 第四个容器应未初始化
    if (fourthContainer.valid) {
      Logger2.debug(LOG_TAG, "证书容器4,有问题");
      return false;
    } else {
      // 容器初始化
      result = fourthContainer.reset();
      if (!result) {
        Logger2.debug(LOG_TAG, "downloadContainer init error");
        return false;
      }
      // 校验规则是否可用
      result = checkFileSafe();
      if (!result) {
        return false;
      }
      // 产生新的密钥
      result = createKeyPair(certType);
      if (!result) {
        return false;
      }
      // 写私钥Id和公钥Id
      if (signCert) {
        containerInfo.keyUsage = HexUtil2.formatHexId(privateKeyId);
        containerInfo.keyType = HexUtil2.formatHexId(publicKeyId);
      } else {
        containerInfo.encReserved = HexUtil2.formatHexId(privateKeyId);
        containerInfo.encIndex = HexUtil2.formatHexId(publicKeyId);
      }
    }
    return true;
  }

  /*
   * 密钥对产生
   */
  private boolean createKeyPair(String certType) {
    // Picks a free private key id, reserves a public key file, makes sure the private key file
    // exists, calls sendKeyData with mode 3, then reads the public key file into publicKeyHex.
    int nRet = -1;
    try {
      nRet = -1;
      // 获取可用的私钥ID
      privateKeyId = getAvailablePrivateId(certType);
      if (privateKeyId == -1) {
        Logger2.debug(LOG_TAG, "getAbleUsePrivateId error");
        return false;
      }
      // Used both as the size of the public key file to allocate and as the number of bytes read
      // back from it: 135, 263 or 65.
      int filelengh;
      if ("1024".equals(certType)) {
        filelengh = 135;
      } else if ("2048".equals(certType)) {
        filelengh = 263;
      } else {
        filelengh = 65;
      }
      // 获取公钥文件ID
      publicKeyId = allocateFileId(filelengh);
      publicKeyId = 0x30;
      if (publicKeyId == -1) {
        Logger2.debug(LOG_TAG, "read4FileAndUpdate error");
        return false;
      }
      // 选择上一步返回的文件ID
      nRet = aspDevice.checkFileExists(device, privateKeyId);
      // 判断文件是否存在
      int fileLengh;
      if (keyLength.equals("1024")) {
        fileLengh = 330;
      } else if (keyLength.equals("1024")) {
        fileLengh = 135;
      } else {
        fileLengh = 34;
      }
      // 0x6A82 is the ISO 7816 file-not-found status; only that code leads to creating the private
      // key file, and any other non-zero code fails.
      if (nRet != 0) {
        // 判断是否文件丢失
        if (nRet == 0x6A82) {
          // 创建文件到卡
          nRet = aspDevice.initKeyParamsAlt(device, 4, privateKeyId, fileLengh, 239, 241, 0, 0, 0);
          if (nRet != 0) {
            return false;
          }
        } else {
          return false;
        }
      }
      int publicKeyType;
      if ("1024".equals(certType)) {
        publicKeyType = 128;
      } else if ("2048".equals(certType)) {
        publicKeyType = 0;
      } else {
        publicKeyType = 131;
      }
      // The public key file is read back only after this call succeeds.
      nRet = aspDevice.sendKeyData(device, privateKeyId, 3, publicKeyType, apduResponse, publicKeyId);
      if (nRet != 0) {
        return false;
      }
      nRet = aspDevice.readFile(device, publicKeyId, 0, filelengh, apduResponse, false);
      if (nRet != 0) {
        Logger2.debug(LOG_TAG, "read publicKeyId file error");
        return false;
      }

      // Trimmed to apduResponse.offset bytes as in verifySignature, so the hex holds only the
      // bytes returned by this read.
      publicKeyHex = HexUtil2.bytesToHex(apduResponse.buffer);
      publicKeyHex = publicKeyHex.substring(0, apduResponse.offset * 2);
      Logger2.debug(LOG_TAG, publicKeyHex);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /*
   * 校验消除卡片文件使用规则
   */
  private boolean checkFileSafe() {
    try {
      // Succeeds only when the command returns 0, the status word is 0x9000 and the first response
      // byte is 01; a response starting with 00 gives false.
      int nRet = aspDevice.sendCommand(device, "8034030001", apduResponse);
      if (nRet != 0 || apduResponse.status != 0x9000) {
        Logger2.debug(LOG_TAG, "lookfile error");
        return false;
      }
      String strData = HexUtil2.bytesToHex(apduResponse.buffer);
      String key = strData.substring(0, 2);
      if (!key.equals("01")) {
        return false;
      }

    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /*
   * 更新容器文件
   */
  private boolean updateContainerFile() {
    boolean result = false;
    try {
      // Rewrites file 2 from offset 0 with the toString of every container joined in order, so all
      // in-memory container changes reach the card together. An empty string, as after a build
      // error or with no containers, returns false without writing.
      String fileStr = buildContainerInfoString();

      if (TextUtils.isEmpty(fileStr)) {
        Logger2.debug(LOG_TAG, "montageFileInfo  error");
        return result;
      }
      // 写入内容到卡
      int nRet = aspDevice.writeFile(device, 2, 0, HexUtil2.hexToBytes(fileStr));
      if (nRet != 0) {
        Logger2.debug(LOG_TAG, "update 0002 file error");
        return result;
      }
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Collects the private key ids already used by valid containers of the same key spec, then
   * returns the first id in the matching table that is not among them, or -1 when all ten are
   * taken. Example: for "1024" with "10" and "11" in use, the result is 0x12. A match needs stored
   * ids in the same two-digit form that intToHex produces.
   */
  private int getAvailablePrivateId(String str) {
    List<String> ids = new ArrayList<>();
    int ret = -1;
    byte[] tempids = new byte[10];

    switch (str) {
      case "1024":
        for (KeyContainer containerInfo : containers) {
          if (containerInfo.valid && (containerInfo).signPresent) {
            if (containerInfo.signKeySpec.equals("80")) {
              ids.add(containerInfo.keyUsage);
            }
            if (containerInfo.encKeySpec.equals("80")) {
              ids.add(containerInfo.encReserved);
            }
          }
        }
        System.arraycopy(CONTAINER_IDS_80, 0, tempids, 0, tempids.length);
        break;
      case "2048":
        for (KeyContainer containerInfo : containers) {
          if (containerInfo.valid && (containerInfo).encPresent) {
            if (containerInfo.signKeySpec.equals("04")) {
              ids.add(containerInfo.keyUsage);
            }
            if (containerInfo.encKeySpec.equals("04")) {
              ids.add(containerInfo.encReserved);
            }
          }
        }
        System.arraycopy(CONTAINER_IDS_04, 0, tempids, 0, tempids.length);
        break;
      case "SM2":
        for (KeyContainer containerInfo : containers) {
          if (containerInfo.valid && (containerInfo).sm2Present) {
            if (containerInfo.signKeySpec.equals("15")) {
              ids.add(containerInfo.keyUsage);
            }
            if (containerInfo.encKeySpec.equals("15")) {
              ids.add(containerInfo.encReserved);
            }
          }
        }
        System.arraycopy(CONTAINER_IDS_15, 0, tempids, 0, tempids.length);
        break;
    }

    for (int i = 0; i < tempids.length; i++) {
      String str1 = HexUtil2.intToHex(tempids[i], 2);
      if (!ids.contains(str1)) {
        ret = tempids[i];
        break;
      }
    }
    return ret;
  }

  /*
   * 申请文件ID
   */
  private int allocateFileId(int fileLengh) {
    // Reads a counter from the first 2 bytes of file 4, raises it to at least 0x46, writes
    // counter+1 back and makes sure a file with that id exists, creating it when the card reports
    // 0x6A82. Example: bytes 00 50 give id 0x50 and write 00 51; a counter of 0x10 gives 0x46 and
    // writes 00 47. The counter is written before the file is checked, so a later failure still
    // uses up the id.
    int ret = -1;
    try {
      // 取相应的文件号
      int nRet = aspDevice.readFile(device, 0x0004, 0x0000, 2, apduResponse, false);
      if (nRet != 0) {
        return ret;
      }
      // 截取0004文件中记录的最大文件ID
      byte[] fileid = new byte[2];
      System.arraycopy(apduResponse.buffer, 0, fileid, 0, fileid.length);
      ret = Integer.parseInt(HexUtil2.bytesToHex(fileid), 16);
      if (ret < 0x46) {
        ret = 0x46;
      }
      // 记录下一个可以申请的文件号
      int updateFileId = ret + 1;
      String sendStr = "00" + Integer.toHexString(updateFileId);
      // 更新0004文件
      nRet = aspDevice.writeFile(device, 4, 0, HexUtil2.hexToBytes(sendStr));
      if (nRet != 0) {
        return -1;
      }
      // 选择上一步返回的文件ID
      nRet = aspDevice.checkFileExists(device, ret);
      // 判断文件是否存在
      if (nRet != 0) {
        // 判断是否文件丢失,"6A82"文件不存在
        if (nRet == 0x6A82) {
          // 创建文件到卡
          nRet = aspDevice.initKeyParams(device, 0, ret, fileLengh, 240, 241, ret, 0, 255);
          if (nRet != 0) {
            return -1;
          }
        } else {
          return -1;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ret = -1;
    }
    return ret;
  }

  /**
   * 将容器信息拼接成字符串
   * @return String
   */
  private String buildContainerInfoString() {
    // Any exception gives an empty string, which updateContainerFile treats as failure.
    String str = "";
    try {
      for (KeyContainer containerInfo : containers) {
        str = str + containerInfo.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
      str = "";
    }

    return str;
  }

  /**
   * 读取0002文件
   * @return int
   */
  private int readContainerList(TagInfo dev) {
    // Clears the list first, so after a failed read it is empty and after a parse failure it holds
    // only the records before the bad one.
    containers.clear();

    DataBuffer retData = new DataBuffer();
    int nRet = aspDevice.readFile(dev, 2, 0, 0x130, retData, false);
    if (nRet == 0) {
      int Offset = 0;
      byte[] temp = new byte[76];
      // Splits the response into six 76-byte records; each record's errorCode is set to its index
      // 0 to 5.
      for (int i = 0; i < 6; i++) {
        System.arraycopy(retData.buffer, Offset, temp, 0, temp.length);
        KeyContainer tempContainerInfo = new KeyContainer(temp);
        boolean flag = tempContainerInfo.parse();
        tempContainerInfo.errorCode = i;
        if (!flag) {
          Logger2.error(LOG_TAG, "证书容器解析失败");
          return -1;
        } else {
          containers.add(tempContainerInfo);
        }
        Offset = Offset + 76;
      }
    }
    return nRet;
  }

  /*
   * 校验pin
   */
  public boolean verifyPin(String strPin) {
    int err = 0;
    pinCode = strPin; // 储存PIN码
    DataBuffer pinBuffer = new DataBuffer();

    byte bMacByte = 4;

    // Flags are tested in this order, so PIN_FORMAT_THREE wins over PIN_SHA_FORMAT. With neither
    // set, the 4-byte MAC form is used, with secure messaging byte 00 when NO_SECURE_MESSAGING is
    // set and 01 otherwise.
    if (AppConfig.PIN_FORMAT_THREE) {
      err = sendPin(device, (byte) 0x01, (byte) 0x00, pinCode, (byte) 0x00, (byte) 0x03);
    } else if (AppConfig.PIN_SHA_FORMAT) {
      err = sendPin(device, (byte) 0x01, (byte) 0x00, pinCode, (byte) 0x00, (byte) 0x02);
    } else if (bMacByte == 4) {
      if (AppConfig.NO_SECURE_MESSAGING) {
        err = sendPin(device, (byte) 0x00, AppConfig.PIN_ID, pinCode, (byte) 0x04, (byte) 0x01);
      } else {
        err = sendPin(device, (byte) 0x01, AppConfig.PIN_ID, pinCode, (byte) 0x04, (byte) 0x01);
      }
    } else if (bMacByte == 8) {
      if (AppConfig.NO_SECURE_MESSAGING) {
        err = sendPin(device, (byte) 0x00, AppConfig.PIN_ID, pinCode, (byte) 0x08, (byte) 0x00);
      } else {
        err = sendPin(device, (byte) 0x01, AppConfig.PIN_ID, pinCode, (byte) 0x08, (byte) 0x00);
      }
    }
    return (err == 0) ? true : false;
  }

  /**
   * @param dev 设备
   * @param bSecureMessaging 安全报文方式
   * @param bPinID PIN标识
   * @param strPin PIN码
   * @param bMacByte 4：取MAC的前半部分
   * @param bPinCodeType 0且bMacByte为0时：取PIN的SHA摘要
   * @return 返回值0，操作成功
   */
  public int sendPin(TagInfo dev, byte bSecureMessaging, byte bPinID, String strPin,
      byte bMacByte, byte bPinCodeType) {
    DesCipher desEncrypt = new DesCipher();
    DataBuffer pinBuffer = new DataBuffer();
    // 密钥加密
    String strMac = desEncrypt.encryptPin(strPin);
    Log.e("QRT", "MAC computed");
    int result = 0;
    if (bMacByte == 0) {

      // 转化pin

      if (bPinCodeType == 0x2) {
        // In the digest path, the PIN is converted to hex, hashed, and the first 32 hex characters
        // (16 bytes) of the digest are sent.
        String strPinAscii = HexUtil2.stringToHex(strPin);

        ShaHasher mac = new ShaHasher();
        strMac = mac.digestHex(HexUtil2.hexToBytes(strPinAscii));
        String strMac8 = strMac.substring(0, 32);
        result = aspDevice.verifyPinByFormat(dev, bSecureMessaging, bPinID, strMac8, bMacByte, bPinCodeType);
      } else {
        result = aspDevice.verifyPinByFormat(dev, bSecureMessaging, bPinID, strMac, bMacByte, bPinCodeType);
      }
    } else if (bMacByte == 4) {
      // Keeps the first half of the MAC hex; 16 characters become 8, that is 4 bytes.
      String strMac8 = strMac.substring(0, strMac.length() / 2);
      result = aspDevice.verifyPinByFormat(dev, bSecureMessaging, bPinID, strMac8, bMacByte, bPinCodeType);
    } else {
      result = aspDevice.verifyPinByFormat(dev, bSecureMessaging, bPinID, strMac, bMacByte, bPinCodeType);
    }
    return result;
  }

  /**
   * 设置会话密钥并保存到SESSIONKEY中
   * @param mContext
   * @param mDev
   * @param strSession 会话密钥数据
   * @param type 类型
   * @return 0：成功，其他：失败
   */
  public int saveSessionKey(Context mContext, TagInfo mDev, String strSession, Byte type) {
    // Maps the exchangeKey result. 0 saves strSession under SESSIONKEY and returns 0. 0x6D00 (the
    // ISO 7816 status for an unsupported instruction) saves an empty value and returns 0. 0x9000
    // returns 0 without saving. Any other code is returned unchanged.
    int result = aspDevice.exchangeKey(mDev, strSession, type);
    if (result != 0) {
      if (result == 0x6D00) {
        aspDevice.saveSessionFile(mContext, "SESSIONKEY", "");
        return 0;
      }
    } else {
      aspDevice.saveSessionFile(mContext, "SESSIONKEY", strSession);
    }
    if (result == 0x9000) {
      result = 0;
    }
    return result;
  }
}
