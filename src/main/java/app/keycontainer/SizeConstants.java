package app.keycontainer;

public interface SizeConstants {

/**
 * Block sizes are int, while modeZero and modeOne are byte.
 */
int blockSize64 = 64;

int blockSize128 = 128;

int blockSize256 = 256;

int blockSize4096 = 4096;

byte modeZero = 0,

modeOne = 1;
}
