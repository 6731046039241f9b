package app.keycontainer;

import app.security.util.HexUtil2;

import java.util.Random;

/**
 * Holds one container record as hex text. parse splits rawData into fields, and toString joins
 * them back in the same order with no separators.
 */
public class KeyContainer {

	public String keyType;
	public String keyUsage;
	public String signFlag;
	public String signIndex;
	public String signKeySpec;
	public String encIndex;
	public String encReserved;
	public String encFlag;
	public String encSpare;
	public String encKeySpec;
	public String checksum;
	public String containerName;
	public int errorCode = -1;
	public boolean signPresent = false;
	public boolean encPresent = false;
	public boolean keyLoaded = false;
	public boolean sm2Present = false;
	public boolean valid = false;
	public byte[] rawData;

	public KeyContainer(byte[] allByte) {
		rawData = allByte;
	}

	public boolean parse() {
		boolean result = true;
		try {
			// Hex doubles the length. The 64-byte name becomes 128 chars, and all fields span 152
			// chars, which is 76 bytes. Shorter input makes substring throw, so parse returns
			// false with only some fields set.
			String allStr = HexUtil2.toHex(rawData);
			containerName = allStr.substring(0, 128);
			keyType = allStr.substring(128, 130);
			keyUsage = allStr.substring(130, 132);
			signFlag = allStr.substring(132, 134);
			signIndex = allStr.substring(134, 136);
			signKeySpec = allStr.substring(136, 138);
			encIndex = allStr.substring(138, 140);
			encReserved = allStr.substring(140, 142);
			encFlag = allStr.substring(142, 144);
			encSpare = allStr.substring(144, 146);
			encKeySpec = allStr.substring(146, 148);
			checksum = allStr.substring(148, 152);
			// Flag fields are only ever set to true here, never cleared, so a repeated parse keeps
			// earlier true values.
			valid = hasAnyKey();
			if (valid)
				applyKeyFlags();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private boolean applyKeyFlags() {
		boolean result = true;
		try {
			if (hasSignKey()) {
				applySpecFlags(signKeySpec);
			}
			if (hasEncKey()) {
				applySpecFlags(encKeySpec);
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	// Key spec codes as written by setKeySpec: "80" = 1024, "04" = 2048, "15" = SM2
	private void applySpecFlags(String spec) {
		switch (spec) {
		case "04":
			encPresent = true;
			keyLoaded = true;
			break;
		case "15":
			sm2Present = true;
			break;
		case "80":
			signPresent = true;
			keyLoaded = true;
			break;
		default:
			break;
		}
	}

	public boolean hasAnyKey() {
		try {
			if (hasSignKey())
				return true;
			if (hasEncKey())
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public boolean hasSignKey() {
		try {
			// A flag marks a key unless it is "00", or "ff" in either case.
			if (!"00".equals(signFlag) && !"ff".equalsIgnoreCase(signFlag))
				return true;
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean hasEncKey() {
		try {
			if (!"00".equals(encFlag) && !"ff".equalsIgnoreCase(encFlag))
				return true;
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(containerName).append(keyType).append(keyUsage).append(signFlag).append(signIndex)
				.append(signKeySpec).append(encIndex).append(encReserved).append(encFlag).append(encSpare)
				.append(encKeySpec).append(checksum);
		return sb.toString();
	}

	/**
	 * All flags become "00", so hasAnyKey is false afterwards. valid itself is left unchanged.
	 */
	public boolean reset() {
		boolean result;

		try {
			result = true;
			randomizeName();
			keyType = "00";
			keyUsage = "00";
			signFlag = "00";
			signIndex = "00";
			signKeySpec = "00";
			encIndex = "00";
			encReserved = "00";
			encFlag = "00";
			encSpare = "00";
			encKeySpec = "00";
			checksum = "0000";
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	private void randomizeName() {
		Random random = new Random();
		// 64 random bytes give a 128-char name, the same width parse reads.
		byte[] nameByte = new byte[64];
		for (int i = 0; i < nameByte.length; i++) {
			int value = random.nextInt(256);
			nameByte[i] = (byte) value;
		}
		containerName = HexUtil2.toHex(nameByte);
	}

	public void setKeySpec(boolean isSign, String certType) {
		String keylen = "";
		// A null certType throws NullPointerException. An unknown type stores "", which makes
		// toString's output two chars shorter.
		switch (certType) {
		case "1024":
			keylen = "80";
			break;
		case "2048":
			keylen = "04";
			break;
		case "SM2":
			keylen = "15";
			break;
		default:
			break;
		}
		if (isSign)
			signKeySpec = keylen;
		else
			encKeySpec = keylen;
	}

	public void copyFrom(boolean isSign, KeyContainer downContainerInfo) {
		// A container without keys takes the source's name instead of a random one.
		if (!valid) {
			reset();
			containerName = downContainerInfo.containerName;
		}
		// The sign side also copies keyType and keyUsage. signIndex, encSpare and checksum are
		// never copied.
		if (isSign) {
			signFlag = downContainerInfo.signFlag;
			keyUsage = downContainerInfo.keyUsage;
			keyType = downContainerInfo.keyType;
			signKeySpec = downContainerInfo.signKeySpec;
		} else {
			encFlag = downContainerInfo.encFlag;
			encReserved = downContainerInfo.encReserved;
			encIndex = downContainerInfo.encIndex;
			encKeySpec = downContainerInfo.encKeySpec;
		}
	}

	/**
	 * "ff" flags make hasSignKey and hasEncKey false.
	 */
	public void fillWithFF() {
		byte[] temp = new byte[64];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = (byte) 0xFF;
		}
		containerName = HexUtil2.toHex(temp);
		keyType = "ff";
		keyUsage = "ff";
		signFlag = "ff";
		signIndex = "ff";
		signKeySpec = "ff";
		encIndex = "ff";
		encReserved = "ff";
		encFlag = "ff";
		encSpare = "ff";
		encKeySpec = "ff";
		checksum = "ffff";
	}
}
