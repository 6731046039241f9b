/*
 * Declares only int constants, grouped by name prefix: RESULT_, MSG_, FLAG_, STATE_, ERR_, RET_,
 * INDEX_, MODE_, STATUS_, LEVEL_, TYPE_, KIND_, SLOT_, LEN_ and SIZE_. The groups are interleaved
 * rather than laid out one after another, so look a constant up by name, not by position. Every
 * name outside ERR_ and RET_ ends in its own decimal value. Values repeat across groups, e.g. 28
 * is both RESULT_28 and MSG_28, so a bare number does not say which group it belongs to.
 */
package app.bluetooth;

/**
 * Implementing this interface, as CardStatusHandler does, makes every constant usable unqualified.
 * Interface fields are implicitly public static final, and these compile-time constants are copied
 * into the classes that use them, so changing a value needs those classes rebuilt.
 * CardStatusHandler.handleResult compares against literal numbers rather than these names, so
 * editing a value here does not change that method.
 */
public abstract interface StatusCodes
{
  /**
   * RESULT_26 to RESULT_34 come first; RESULT_0 to RESULT_25 appear further down among the other
   * groups, so together they cover 0 through 34 with no gaps.
   */
  public static final int RESULT_26 = 26;
  public static final int RESULT_27 = 27;
  public static final int RESULT_28 = 28;
  public static final int RESULT_29 = 29;
  public static final int RESULT_30 = 30;
  public static final int RESULT_31 = 31;
  public static final int RESULT_32 = 32;
  public static final int RESULT_33 = 33;
  /**
   * 34 is also a code MessageHandler reports to its caller as result 8.
   */
  public static final int RESULT_34 = 34;
  /**
   * MSG_ values run from 28 to 93 without gaps, plus 100 to 102 and 200; the first seven share
   * values with RESULT_28 to RESULT_34.
   */
  public static final int MSG_28 = 28;
  public static final int MSG_29 = 29;
  public static final int MSG_30 = 30;
  public static final int MSG_31 = 31;
  public static final int MSG_32 = 32;
  public static final int MSG_33 = 33;
  public static final int MSG_34 = 34;
  public static final int MSG_35 = 35;
  public static final int MSG_36 = 36;
  public static final int MSG_37 = 37;
  public static final int MSG_38 = 38;
  public static final int MSG_39 = 39;
  public static final int MSG_40 = 40;
  /**
   * MSG_41 has the value handleResult gives both msg.what and nextStep for the status word
   * 0x08000001.
   */
  public static final int MSG_41 = 41;
  public static final int MSG_42 = 42;
  public static final int MSG_43 = 43;
  public static final int MSG_44 = 44;
  public static final int RESULT_0 = 0;
  public static final int MSG_45 = 45;
  /**
   * FLAG_ covers 0 to 10 and 15, the values handleResult's flag argument is compared against;
   * handleResult has no test of its own for 8, so flag 8 gets only the results that do not depend
   * on the flag.
   */
  public static final int FLAG_0 = 0;
  /**
   * STATE_ values are 0 to 21, 40 to 42 and 48 to 58; some equal nextStep values handleResult
   * sets, such as 41, 54 and 58.
   */
  public static final int STATE_53 = 53;
  /**
   * ERR_ and RET_ names spell their value in hex, and the number is that bit pattern read as a
   * signed 32-bit int; with the top bit set it comes out negative, e.g. 0x80001202 is 2147488258
   * unsigned, and minus 2^32 that gives -2147479038.
   */
  public static final int ERR_80001202 = -2147479038;
  public static final int RESULT_1 = 1;
  public static final int MSG_46 = 46;
  public static final int FLAG_1 = 1;
  public static final int STATE_54 = 54;
  public static final int ERR_80001203 = -2147479037;
  public static final int RESULT_2 = 2;
  /**
   * MSG_47 and MSG_48 equal the codes MessageHandler answers by posting signRunnable and by
   * returning result 9.
   */
  public static final int MSG_47 = 47;
  public static final int FLAG_2 = 2;
  public static final int STATE_55 = 55;
  public static final int ERR_80001204 = -2147479036;
  public static final int RESULT_3 = 3;
  public static final int MSG_48 = 48;
  public static final int FLAG_3 = 3;
  public static final int STATE_56 = 56;
  /**
   * ERR_8000000B to ERR_8000000E, RET_8000000F and ERR_80000010 form a consecutive run from
   * -2147483637 up to -2147483632.
   */
  public static final int ERR_8000000E = -2147483634;
  public static final int RESULT_4 = 4;
  public static final int MSG_49 = 49;
  public static final int FLAG_4 = 4;
  public static final int STATE_57 = 57;
  public static final int ERR_8000000D = -2147483635;
  public static final int RESULT_5 = 5;
  public static final int MSG_50 = 50;
  public static final int FLAG_5 = 5;
  public static final int STATE_58 = 58;
  public static final int ERR_8000000C = -2147483636;
  public static final int RESULT_6 = 6;
  public static final int MSG_51 = 51;
  public static final int FLAG_6 = 6;
  public static final int INDEX_0 = 0;
  public static final int ERR_8000000B = -2147483637;
  public static final int RESULT_7 = 7;
  /**
   * MSG_52 equals the what handleResult sets for flags 0 and 3 on 0x63C1 to 0x63CF, and MSG_57 to
   * MSG_60 equal its 0x9000 results for flags 3, 4, 5 and 7.
   */
  public static final int MSG_52 = 52;
  public static final int FLAG_7 = 7;
  public static final int INDEX_1 = 1;
  public static final int ERR_80000003 = -2147483645;
  public static final int RESULT_8 = 8;
  public static final int MSG_53 = 53;
  public static final int FLAG_8 = 8;
  public static final int INDEX_2 = 2;
  public static final int ERR_80000010 = -2147483632;
  public static final int RESULT_9 = 9;
  public static final int MSG_54 = 54;
  public static final int FLAG_9 = 9;
  public static final int INDEX_3 = 3;
  /**
   * ERR_80001101 to ERR_80001106 are consecutive, as are ERR_80001201 to ERR_80001204.
   */
  public static final int ERR_80001101 = -2147479295;
  public static final int RESULT_10 = 10;
  public static final int MSG_55 = 55;
  public static final int FLAG_10 = 10;
  public static final int INDEX_4 = 4;
  public static final int ERR_80001102 = -2147479294;
  public static final int RESULT_11 = 11;
  public static final int MSG_56 = 56;
  public static final int FLAG_15 = 15;
  public static final int INDEX_5 = 5;
  public static final int ERR_80001103 = -2147479293;
  public static final int RESULT_12 = 12;
  public static final int MSG_57 = 57;
  /**
   * RET_80000000 is Integer.MIN_VALUE, the one value here with only the top bit set.
   */
  public static final int RET_80000000 = -2147483648;
  public static final int INDEX_6 = 6;
  public static final int ERR_80001104 = -2147479292;
  public static final int RESULT_13 = 13;
  public static final int MSG_58 = 58;
  /**
   * RET_08000001 equals 134217729, the first status word handleResult tests.
   */
  public static final int RET_08000001 = 134217729;
  public static final int INDEX_7 = 7;
  public static final int ERR_80001105 = -2147479291;
  public static final int RESULT_14 = 14;
  public static final int MSG_59 = 59;
  public static final int RET_8000000F = -2147483633;
  public static final int INDEX_8 = 8;
  public static final int ERR_80001106 = -2147479290;
  public static final int RESULT_15 = 15;
  public static final int MSG_60 = 60;
  /**
   * RET_10000003 has the top bit clear, so it stays positive: 0x10000003 is 268435459.
   */
  public static final int RET_10000003 = 268435459;
  public static final int INDEX_9 = 9;
  public static final int ERR_80001002 = -2147479550;
  public static final int RESULT_16 = 16;
  public static final int MSG_61 = 61;
  /**
   * MODE_, STATUS_ and LEVEL_ are small consecutive values (0 to 1, 0 to 2 and 1 to 4); STATUS_0
   * to STATUS_2 equal the values stateFlag can hold around handleResult.
   */
  public static final int MODE_0 = 0;
  public static final int INDEX_10 = 10;
  public static final int STATUS_0 = 0;
  public static final int RESULT_17 = 17;
  /**
   * MSG_62 equals the what handleResult sets for flags 0 and 3 on an unlisted status word.
   */
  public static final int MSG_62 = 62;
  public static final int MODE_1 = 1;
  public static final int INDEX_11 = 11;
  public static final int STATUS_1 = 1;
  public static final int RESULT_18 = 18;
  public static final int MSG_63 = 63;
  public static final int LEVEL_1 = 1;
  public static final int INDEX_12 = 12;
  public static final int STATUS_2 = 2;
  public static final int RESULT_19 = 19;
  public static final int MSG_64 = 64;
  public static final int LEVEL_2 = 2;
  public static final int INDEX_13 = 13;
  public static final int RESULT_20 = 20;
  public static final int MSG_65 = 65;
  public static final int LEVEL_3 = 3;
  public static final int INDEX_14 = 14;
  public static final int RESULT_21 = 21;
  /**
   * MSG_66 equals the what DiscoveryReceiver sends after a match, which MessageHandler answers by
   * pairing or connecting.
   */
  public static final int MSG_66 = 66;
  public static final int LEVEL_4 = 4;
  public static final int INDEX_15 = 15;
  public static final int RESULT_22 = 22;
  public static final int MSG_67 = 67;
  /**
   * The low 16 bits of RET_80006700 are 0x6700, which is 26368, one of the status words
   * handleResult branches on.
   */
  public static final int RET_80006700 = -2147457280;
  public static final int INDEX_16 = 16;
  public static final int RESULT_23 = 23;
  public static final int MSG_68 = 68;
  public static final int STATE_0 = 0;
  public static final int INDEX_17 = 17;
  public static final int RESULT_24 = 24;
  public static final int MSG_69 = 69;
  public static final int STATE_1 = 1;
  public static final int INDEX_18 = 18;
  public static final int RESULT_25 = 25;
  public static final int MSG_70 = 70;
  public static final int STATE_2 = 2;
  public static final int INDEX_19 = 19;
  /**
   * MSG_200 equals the code MessageHandler's case 200 handles; the 300 and 400 codes handled there
   * have no constant in this interface.
   */
  public static final int MSG_200 = 200;
  public static final int STATE_52 = 52;
  public static final int ERR_80001201 = -2147479039;
  public static final int MSG_71 = 71;
  public static final int STATE_3 = 3;
  public static final int INDEX_20 = 20;
  public static final int MSG_72 = 72;
  public static final int STATE_4 = 4;
  public static final int INDEX_21 = 21;
  public static final int MSG_73 = 73;
  public static final int STATE_5 = 5;
  /**
   * TYPE_256 equals the deviceType whose bond MessageHandler removes on disconnect or power-off;
   * the 262144 type it saves as BLE has no constant here.
   */
  public static final int TYPE_256 = 256;
  public static final int MSG_74 = 74;
  public static final int STATE_6 = 6;
  public static final int TYPE_257 = 257;
  public static final int MSG_75 = 75;
  public static final int STATE_7 = 7;
  /**
   * KIND_0 to KIND_5 and SLOT_1 to SLOT_4 are plain consecutive values, and INDEX_ runs from 0 to
   * 21.
   */
  public static final int KIND_0 = 0;
  public static final int MSG_76 = 76;
  public static final int STATE_8 = 8;
  public static final int KIND_1 = 1;
  public static final int MSG_77 = 77;
  public static final int STATE_9 = 9;
  public static final int KIND_2 = 2;
  public static final int MSG_78 = 78;
  public static final int STATE_10 = 10;
  public static final int KIND_3 = 3;
  public static final int MSG_79 = 79;
  public static final int STATE_11 = 11;
  public static final int KIND_4 = 4;
  public static final int MSG_80 = 80;
  public static final int STATE_12 = 12;
  public static final int KIND_5 = 5;
  public static final int MSG_81 = 81;
  public static final int STATE_13 = 13;
  public static final int SLOT_1 = 1;
  public static final int MSG_82 = 82;
  public static final int STATE_14 = 14;
  public static final int SLOT_2 = 2;
  /**
   * MSG_83 equals the nextStep handleResult sets for flags 9 and 10 on 0x6B88 and on unlisted
   * status words.
   */
  public static final int MSG_83 = 83;
  public static final int STATE_15 = 15;
  public static final int SLOT_3 = 3;
  /**
   * MSG_84 equals the what handleResult sets for flag 10 on 0x9000.
   */
  public static final int MSG_84 = 84;
  public static final int STATE_16 = 16;
  public static final int SLOT_4 = 4;
  public static final int MSG_85 = 85;
  public static final int STATE_17 = 17;
  /**
   * LEN_ values are not in ascending order (16 comes before 12), and 5, 16 and 76 also appear as
   * SIZE_5, SIZE_16 and SIZE_76.
   */
  public static final int LEN_4 = 4;
  public static final int MSG_86 = 86;
  public static final int STATE_18 = 18;
  public static final int LEN_5 = 5;
  public static final int MSG_87 = 87;
  public static final int STATE_19 = 19;
  public static final int LEN_7 = 7;
  public static final int MSG_88 = 88;
  public static final int STATE_20 = 20;
  public static final int LEN_16 = 16;
  public static final int MSG_89 = 89;
  public static final int STATE_21 = 21;
  public static final int LEN_12 = 12;
  public static final int MSG_90 = 90;
  public static final int STATE_40 = 40;
  public static final int LEN_26 = 26;
  public static final int MSG_91 = 91;
  public static final int STATE_41 = 41;
  public static final int LEN_64 = 64;
  public static final int MSG_92 = 92;
  public static final int STATE_42 = 42;
  public static final int LEN_76 = 76;
  public static final int MSG_93 = 93;
  public static final int STATE_48 = 48;
  public static final int SIZE_5 = 5;
  public static final int MSG_100 = 100;
  public static final int STATE_49 = 49;
  public static final int SIZE_228 = 228;
  /**
   * MSG_101 is the what handleResult sets for flag 15 on 0x9000, and MSG_102 matches the nextStep
   * it sets for flag 15 on an unlisted status word.
   */
  public static final int MSG_101 = 101;
  public static final int STATE_50 = 50;
  public static final int SIZE_76 = 76;
  public static final int MSG_102 = 102;
  public static final int STATE_51 = 51;
  public static final int SIZE_16 = 16;
}
