package com.seltarix.asp;

/**
 * A channel that takes a command as hex text and gives back the key's answer as hex text
 * (AspCardCommands; PbocTransaction sends its APDUs through it).
 */
public interface StringCipher {
    String decrypt(String str);

    String encrypt(String str);
}
