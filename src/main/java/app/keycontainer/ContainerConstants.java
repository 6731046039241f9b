package app.keycontainer;

/**
 * Implementers inherit the constants of all four parent interfaces too. A name repeated across
 * them makes its unqualified use ambiguous.
 */
public interface ContainerConstants extends SizeConstants, StateConstants, LevelFlags, TypeFlags {

int LENGTH_16 = 16;

int LENGTH_76 = 76;

int LENGTH_64 = 64;

int LENGTH_8 = 8;

int LENGTH_2 = 2;

int LENGTH_248 = 248;

int LENGTH_1024 = 1024;

int BLOCK_LENGTH_1024 = 1024;

int EMPTY_LENGTH = 0;

int STATUS_10000001 = 0x10000001;

int STATUS_10000002 = 0x10000002;

int STATUS_10000003 = 0x10000003;

int STATUS_10000004 = 0x10000004;

int STATUS_10000005 = 0x10000005;

int STATUS_1000000C = 0x1000000C;

int STATUS_1000000D = 0x1000000D;

int STATUS_1000000E = 0x1000000E;

int SWITCH_ON = 1;

int SWITCH_OFF = 0;

int MODE_ON = 1;

int MODE_OFF = 0;

int LIMIT_500 = 500;

int LIMIT_1024 = 1024;

int LIMIT_30000000 = 30000000;

int LIMIT_100 = 100;

int LIMIT_255 = 255;

int LIMIT_228 = 228;

int LIMIT_2048 = 2048;

int LIMIT_256 = 256;

int SIZE_1024 = 1024;// 0x400

int SIZE_128 = 128;

int SIZE_64 = 64;

/**
 * 0x8000000E exceeds Integer.MAX_VALUE, so these error codes hold negative int values.
 */
int ERROR_8000000E = 0x8000000E;

int ERROR_8000000F = 0x8000000F;
}
