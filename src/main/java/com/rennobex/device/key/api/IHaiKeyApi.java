/*
 * Binds Java to a native USB key library through JNA, exposing its C functions as methods on
 * INSTANCE, along with numeric constants and Structure mappings of the native records.
 * HSConnectDev hands back a device handle through a PointerByReference, and that Pointer is the
 * first argument of most other methods until HSDisconnectDev. Hash and symmetric work follow an
 * init, update, final order: the init method returns a handle through PointerByReference, and the
 * matching update and final methods take that handle. Every method returns an int that the SAR_
 * codes describe. Results come back through ByteBuffer, IntBuffer and Structure arguments.
 */
package com.rennobex.device.key.api;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * USBKey动态库
 * API类
 */
public interface IHaiKeyApi extends Library {

    /***** 常量定义 *****/
    String JNA_LIBRARY_NAME = "HTCSPApi";
    /**
     * Opens a second handle on the same library by name, which can be used for symbol lookups
     * outside the interface methods. Interface fields initialize in text order when the interface
     * is first touched. If the library can't be found, this line fails before INSTANCE is set, and
     * the whole interface becomes unusable.
     */
    NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(IHaiKeyApi.JNA_LIBRARY_NAME);

    /**
     * JNA builds a proxy whose methods call the native functions of the same names. Structure
     * arguments go as pointers unless typed ByValue. JNA copies their fields to native memory
     * before the call and reads them back afterwards. Native code writes out-values into the
     * memory of IntBuffer, ByteBuffer and PointerByReference arguments. Each function is looked up
     * only when its method is first called.
     */
    IHaiKeyApi INSTANCE = (IHaiKeyApi) Native.loadLibrary(IHaiKeyApi.JNA_LIBRARY_NAME, IHaiKeyApi.class);

    //RSA模长（位）
    int MAX_RSA_MODULUS_BITS = 2048;
    //RSA模数（字节）
    int MAX_RSA_MODULUS_LEN_G = ((MAX_RSA_MODULUS_BITS + 7) / 8);
    //RSA素数（位）
    int MAX_RSA_PRIME_BITS = (MAX_RSA_MODULUS_BITS / 2);
    //RSA素数（字节）
    int MAX_RSA_PRIME_LEN = ((MAX_RSA_MODULUS_BITS / 2 + 7) / 8);


    //ECC模长（位）
    int ECC_MAX_MODULUS_BITS_LEN = 512;
    /**
     * At 512 bits each coordinate fits 64 bytes. The SM2 structures below size their coordinate
     * arrays from ECC_MAX_MODULUS_BITS_LEN / 8, which gives the same 64.
     */
    int ECC_MAX_XCOORDINATE_BITS_LEN = 512;
    int ECC_MAX_YCOORDINATE_BITS_LEN = 512;

    /**
     * Direction values are 1 for encrypt and 2 for decrypt. CBC_MODE, ECB_MODE and the key-usage
     * pair below reuse exactly 1 and 2. Passing a constant from the wrong group still compiles and
     * silently selects the other group's meaning.
     */
    int DECRYPT_MODE = 2;
    int ENCRYPT_MODE = 1;


    int CBC_MODE = 2;
    int ECB_MODE = 1;

    //密钥用途
    int AT_KEYEXCHANGE = 1;
    int AT_SIGNATURE = 2;

    //对称算法ID
    int HS_ALG_SM1 = 0x00000091;
    /**
     * Each name in this comma-separated list is its own public static final int, as every
     * interface field is. The IDs fall in two runs: 0x91 to 0x93 for SM1, SSF33 and SM4, and 0x71
     * to 0x76 for the DES family and RC2 to RC5.
     */
    int HS_ALG_SSF33 = 0x00000092,//SSF33
            HS_ALG_SM4 = 0x00000093,//国密SM4
            HS_ALG_DES = 0x00000071,//DES
            HS_ALG_3DES = 0x00000072,//3DES
            HS_ALG_3DES_112 = 0x00000073,//3DES_112
            HS_ALG_RC2 = 0x00000074,//RC2
            HS_ALG_RC4 = 0x00000075,//RC4
            HS_ALG_RC5 = 0x00000076;//RC5

    //Hash算法
    int HS_HASH_SHA1 = 0x00000001,
            HS_HASH_SHA256 = 0x00000002,
            HS_HASH_MD2 = 0x00000003,
            HS_HASH_MD5 = 0x00000004,
            HS_HASH_SHA384 = 0x00000007,
            HS_HASH_SHA512 = 0x00000008,
            HS_HASH_SM3 = 0x00000006, //国密3
            HS_SSL3_SHAMD5 = 0x00000005;

    //交换密钥
    int HS_EXCHANGE_KEY_EXISTING = 1,/* 所有者密钥对 */
            HS_EXCHANGE_CERT_EXISTING = 2,/* 证书 */
            HS_EXCHANGE_1024 = 0x00000010,
            HS_EXCHANGE_2048 = 0x00000020;
    //签名算法
    int HS_SIGN_1024 = 0x00100000,
            HS_SIGN_2048 = 0x00200000,
            HS_SIGN_KEY_EXISTING = 0x00010000,/* 所有者密钥对 */
            HS_SIGN_CERT_EXISTING = 0x00020000;/* 证书 */

    //SM2算法
    int HS_SM2_EXCHANGE = 0x20200, /* SM2 非对称加密算法 */
            HS_SM2_EXCHANGE_256 = 64, /* the byte of  SM2 密钥长度256位 */
            HS_SM2_SIGNATURE = 0x20100,/*SM2 签名算法 */
            HS_SM2_SIGN_256 = 0x00400000;/* SM2 签名算法，密钥长度 256 位 */
    //系统类型
    int HS_YUXIN_XML = 0,
            HS_KELAN_XML = 1,
            HS_BBW_XML = 6;
    //保存文件文件ID基数
    int FILEIDBASE = 0xf80;
    //字节数据长度
    int SERIAL_LEN = 8;
    /**
     * SERIAL_LEN is 8 and IV_LEN is 32. Methods such as HSGetSerial take an output ByteBuffer with
     * no capacity argument. For them, how large the caller makes the buffer is the only bound on
     * what the native side may write.
     */
    int IV_LEN = 32;


    //常用错误码：
    int 	SAR_OK  			= (0x00000000);//成功

    /**
     * Every failure code here shares the 0x0A000000 prefix and differs only in its low byte, which
     * counts up without gaps from 0x01 to 0x30. SAR_OK, zero, is the only success value among
     * these constants.
     */
    int 	SAR_FAIL  			=		(0x0A000001);//操作失败
    int 	SAR_UNKNOWNERR  		=	(0x0A000002);//未知错误
    int 	SAR_NOTSUPPORTYETERR  	=	(0x0A000003);//不支持该功能
    int 	SAR_FILEERR  			=	(0x0A000004);//与文件相关的错误
    int 	SAR_INVALIDHANDLEERR  	=	(0x0A000005);//无效句柄
    int 	SAR_INVALIDPARAMERR  	=	(0x0A000006);//无效的参数
    int 	SAR_READFILEERR  		=	(0x0A000007);//读文件错误
    int 	SAR_WRITEFILEERR  		=	(0x0A000008);//写文件错误
    int 	SAR_NAMELENERR  		=	(0x0A000009);//名称长度错误
    int 	SAR_KEYUSAGEERR  		=	(0x0A00000A);//密钥用途错误
    int 	SAR_MODULUSLENERR  		=	(0x0A00000B);//模数长度错误
    int 	SAR_NOTINITIALIZEERR  	=	(0x0A00000C);//未初始化
    int 	SAR_OBJERR  			=	(0x0A00000D);//对象错误
    int 	SAR_MEMORYERR  			=	(0x0A00000E);//内存错误
    int 	SAR_TIMEOUTERR  		=	(0x0A00000F);//超时
    int 	SAR_INDATALENERR  		=	(0x0A000010);//密码运算输入数据长度错误
    int 	SAR_INDATAERR  			=	(0x0A000011);//密码运算输入数据错误
    int 	SAR_GENRANDERR  		=	(0x0A000012);//密码运算生成随机数错误
    int 	SAR_HASHOBJERR  		=	(0x0A000013);//密码运算创建哈希对象错误
    int 	SAR_HASHERR  			=	(0x0A000014);//密码运算哈希运算错误
    int 	SAR_GENRSAKEYERR  		=	(0x0A000015);//产生密钥对错误
    int 	SAR_RSAMODULUSLENERR  	=	(0x0A000016);//RSA 密钥模数长度错误
    int 	SAR_CSPIMPRTPUBKEYERR  	=	(0x0A000017);//导入CSP 生产的公钥错误
    int 	SAR_RSAENCERR  			=	(0x0A000018);//RSA 加密错误
    int 	SAR_RSADECERR  			=	(0x0A000019);//RSA 解密错误
    int 	SAR_HASHNOTEQUALERR  	=	(0x0A00001A);//哈希不相等
    int 	SAR_KEYNOTFOUNTERR  	=	(0x0A00001B);//密钥未发现
    int 	SAR_CERTNOTFOUNTERR  	=	(0x0A00001C);//证书未发现
    int 	SAR_NOTEXPORTERR  		=	(0x0A00001D);//对象未导出
    int 	SAR_DECRYPTPADERR  		=	(0x0A00001E);//解密时做补丁错
    int 	SAR_MACLENERR  			=	(0x0A00001F);//MAC 长度错误
    /**
     * Many methods pair an output ByteBuffer with an IntBuffer length, which HSHashFinal's comment
     * describes as the memory length of pData. When a call reports this code, enlarge both the
     * buffer and the length it carries before retrying.
     */
    int 	SAR_BUFFER_TOO_SMALL  	=	(0x0A000020);//缓冲区不足
    int 	SAR_KEYINFOTYPEERR  	=	(0x0A000021);//密钥类型错误
    int 	SAR_NOT_EVENTERR  		=	(0x0A000022);//无事件错误
    int 	SAR_DEVICE_REMOVED  	=	(0x0A000023);//该设备已被移除
    /**
     * HSVerifyUserPin, HSVerifySOPin, HSChangeUserPin, HSChangeSOPin and HSReWriteUserPin each
     * take an IntBuffer pdwRetryCount alongside the PIN. Read that count together with these PIN
     * codes.
     */
    int 	SAR_PIN_INCORRECT  		=	(0x0A000024);//PIN错误
    int 	SAR_PIN_LOCKED  		=	(0x0A000025);//PIN锁死
    int 	SAR_PIN_INVALID  		=	(0x0A000026);//PIN无效
    int 	SAR_PIN_LEN_RANGE  		=	(0x0A000027);//PIN长度错误
    int 	SAR_USER_ALREADY_LOGGED_IN  	=	(0x0A000028);//用户已经登录
    int 	SAR_USER_PIN_NOT_INITIALIZED 	=   (0x0A000029);//没有初始化用户口令
    int 	SAR_USER_TYPE_INVALID  			=	(0x0A00002A);//PIN类型错误
    int 	SAR_APPLICATION_NAME_INVALID  	=	(0x0A00002B);//应用名称无效
    int 	SAR_APPLICATION_EXISTS  		=	(0x0A00002C);//该应用已经存在
    int 	SAR_USER_NOT_LOGGED_IN  		=   (0x0A00002D);//用户未登录
    int 	SAR_APPLICATION_NOT_EXISTS  	=	(0x0A00002E);//应用不存在
    int 	SAR_FILE_ALREADY_EXIST  		=	(0x0A00002F);//该文件已经存在
    int 	SAR_NO_ROOM  					=	(0x0A000030);//没有足够的空间

    /***** 结构体定义 *****/


    public class HS_KEYINFO extends Structure {

        /**
         * Marker subclass. As a field of another Structure it is stored as a pointer rather than
         * inline. A plain HS_KEYINFO parameter, such as HSSCB2Cbc's, is already passed as a
         * pointer.
         */
        public static class ByReference extends HS_KEYINFO implements Structure.ByReference {
        }

        /**
         * Passing this type copies all six fields into the native call as a struct value.
         * HSWriteKey and HSSymSessionEcb declare this form.
         */
        public static class ByValue extends HS_KEYINFO implements Structure.ByValue {
        }

        /**
         * JNA creates structure instances reflectively, for example through toArray or for the
         * nested subclasses. A public no-argument constructor must therefore stay available.
         */
        public HS_KEYINFO() {
        }


        @Override
        protected List<String> getFieldOrder() {
            // The list must name every public field exactly, in native memory order. JNA computes
            // offsets from it. Reordering or renaming a field without updating this list shifts
            // every later field, or makes JNA reject the class on first use.
            return Arrays.asList("dwKeyType", "dwKeyID", "pbKey", "dwKeyLen", "dwUseRight", "dwReserved");
        }

        public int dwKeyType;/* 密钥类型 */
        public int dwKeyID;/* 密钥ID */
        /**
         * The key bytes live in native memory at this address. That memory must hold at least
         * dwKeyLen bytes and stay reachable until the call returns. Because of this pointer, the
         * structure is 24 bytes on 32-bit platforms. On 64-bit platforms it is 32 bytes: the
         * pointer sits at offset 8 and the tail pads to 8.
         */
        public Pointer pbKey;/* 密钥值 */
        public int dwKeyLen;/* 密钥值长度 */
        public int dwUseRight;/* 密钥使用权限 */
        public int dwReserved;/* 保留字 */

    }


    /**
     * Seven 4-byte ints, 28 bytes in all with no padding, mapped in the order getFieldOrder lists.
     * HSCreateFile takes the ByValue form, so the whole record is copied into the call.
     */
    public class HS_FILEINFO extends Structure {

        /**
         * Kept public and empty for the same reflective creation JNA uses.
         */
        public HS_FILEINFO() {
        }

        public static class ByReference extends HS_FILEINFO implements Structure.ByReference {
        }

        public static class ByValue extends HS_FILEINFO implements Structure.ByValue {
        }

        @Override
        protected List<String> getFieldOrder() {
            // Same ordering rule as HS_KEYINFO. These seven names fix the offsets 0 through 24 in
            // steps of 4.
            return Arrays.asList("dwFileID", "dwDeleteRight", "dwReadRight", "dwWriteRight", "dwFileSize", "dwReserved1", "dwReserved2");
        }

        public int dwFileID;
        public int dwDeleteRight;
        public int dwReadRight;
        public int dwWriteRight;
        public int dwFileSize;
        public int dwReserved1;
        public int dwReserved2;

    }


    //*具体数值*//
    //----------------------------口令类型宏定义--------------------------------//
    int HT_USER_PIN = 2;/* 用户密码 */
    int HT_SO_PIN = 1;/* SO密码 */
    int HT_NEEDNT_PIN = 0;/* 对当前对象操作无需验证密码 */

    //----------------------------对称密钥类型宏定义--------------------------------//
    int HT_DES_KEY = 1;
    int HT_3DES_112_KEY = 2;
    int HT_SCB2 = 0x60;//    密钥类型：SCB2

    //----------------------------密钥权限宏定义----------------------------------------//
    int HT_READ_RIGHT = 2;/* 读权限 */
    int HT_WRITE_RIGHT = 3;/* 写权限 */
    int HT_DELETE_RIGHT = 1;/* 删除权限 */

    //----------------------------创建文件状态宏定义------------------------------------//
    int HT_FILE_NOT_EXIST = 0;
    int HT_FILE_EXIST = 1;


    //*底层函数*//
    /*函数说明：解析证书信息*/
    public int GetCertInfo(ByteBuffer pbCert, int dwCertLen, ByteBuffer pbSubject, ByteBuffer pbIssuer,
                           ByteBuffer pbSerial, ByteBuffer pbValidity);

    /*函数说明：导出SM2会话密钥*/
    public int HSSM2ExportSessionKey(Pointer pDeviceHandle, /*IN*/int dwRetainKeyID, /*IN*/HTCSP_SM2_PUBLIC_ST pPrivateKey,/*IN */
                                     ByteBuffer bySessionKeyCyphertext/*保存SM2产生的临时密钥*/, IntBuffer pdwSessionKeyCyphertextLen /*bySessionKeyCyphertext的缓冲区大小*/);


    /*函数说明：导入会话密钥*/
    public int HSSM2ImportSessionKey(Pointer hDeviceHandle, /*IN*/int dwSessionKeyID,
                                     ByteBuffer pPrivateKey,/*IN */
                                     ByteBuffer bySessionKeyCyphertext, int dwSessionKeyCyphertextLen);

    /*函数说明：创建密钥对（SM2算法）*/
    public int HSGenSM2KeyPair(Pointer hDeviceHandle,
                               ByteBuffer szContainerName_Value,
                               int dwUsType,
                               HTCSP_SM2_PUBLIC_ST pbySm2Pub
    );


    /*函数说明：取RSA公钥*/
    public int HSExportRSAPubKey(Pointer hDeviceHandle,
                                 ByteBuffer szContainerName,
                                 int dwUsType,
                                 ByteBuffer pbyRsaPub,
                                 IntBuffer pdwRsaPubLen
    );

    /*函数说明：导出SM2公钥*/
    public int HSExportSM2PubKey(Pointer hDeviceHandle,
                                 ByteBuffer szContainerName_Value,
                                 int dwUsType,
                                 HTCSP_SM2_PUBLIC_ST sm2pub);

    /**
     * Packs a public key and a private key back to back: 516 bytes of public key followed by 1412
     * bytes of private key, 1928 in all. There is no padding because both sizes are multiples of
     * 4. HSExportRSA fills it through a pointer, and HSImportRSAEx takes the ByValue form.
     */
    public class HTCSP_RSA_ST extends Structure {
        /**
         * A plain Structure field is embedded inline, not stored as a pointer. JNA instantiates
         * such fields when they are left null, so both members are usable after construction.
         */
        public HTCSP_RSA_PUBLIC_ST ht_RSA_pub_st;
        public HTCSP_RSA_PRIVATE_ST ht_RSA_pri_st;

        public static class ByReference extends HTCSP_RSA_ST implements Structure.ByReference {
        }

        public static class ByValue extends HTCSP_RSA_ST implements Structure.ByValue {
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("ht_RSA_pub_st", "ht_RSA_pri_st");
        }
    }


    //#########################  RSA  #########################//
    public class HTCSP_RSA_PUBLIC_ST extends Structure {
        /**
         * Key length in bits. The arrays below stay 256 bytes whatever this holds, so a 1024-bit
         * key uses only 128 bytes of each.
         */
        public int dwbits; //* 模长 */
        /**
         * Sized (2048 + 7) / 8 = 256 bytes. JNA maps a fixed-size byte array field inline and
         * sizes it from the allocated array. Replacing the array with one of another length would
         * change the layout.
         */
        public byte byModulus[] = new byte[MAX_RSA_MODULUS_LEN_G];//* 模数*/
        public byte bypublicExponent[] = new byte[MAX_RSA_MODULUS_LEN_G];// * 公钥指数*/

        public static class ByReference extends HTCSP_RSA_PUBLIC_ST implements Structure.ByReference {
        }

        /**
         * HSRSAEncryptSoft and HSRSAVerifySoft take this form, so the full 516-byte structure is
         * copied into each call.
         */
        public static class ByValue extends HTCSP_RSA_PUBLIC_ST implements Structure.ByValue {
        }

        @Override
        protected List<String> getFieldOrder() {
            // Offsets come out as 0 for dwbits, 4 for byModulus and 260 for bypublicExponent.
            return Arrays.asList("dwbits", "byModulus", "bypublicExponent");
        }

    }


    /**
     * Private key image of 4 + 5 × 256 + 128 = 1412 bytes. The modulus and public exponent repeat
     * what the public structure holds.
     */
    public class HTCSP_RSA_PRIVATE_ST extends Structure {// RSA私钥
        public int dwbits;//* 模长 */
        // * 模数 */
        public byte byModulus[] = new byte[MAX_RSA_MODULUS_LEN_G];
        // * 公钥指数 */
        public byte bypublicExponent[] = new byte[MAX_RSA_MODULUS_LEN_G];
        // * 私钥指数 */
        public byte byexponent[] = new byte[MAX_RSA_MODULUS_LEN_G];
        // * 素数 */
        public byte byprime[] = new byte[MAX_RSA_MODULUS_LEN_G];
        // * 素数指数 */
        public byte byprimeExponent[] = new byte[MAX_RSA_MODULUS_LEN_G];

        /**
         * Sized by MAX_RSA_PRIME_LEN, (1024 + 7) / 8 = 128 bytes, unlike the 256-byte arrays
         * before it. That difference brings the structure to 1412 bytes rather than 1540.
         */
        public byte bycoefficient[] = new byte[MAX_RSA_PRIME_LEN];// * 系数 */

        public static class ByReference extends HTCSP_RSA_PRIVATE_ST implements Structure.ByReference {
        }

        public static class ByValue extends HTCSP_RSA_PRIVATE_ST implements Structure.ByValue {
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("dwbits", "byModulus", "bypublicExponent", "byexponent", "byprime", "byprimeExponent", "bycoefficient");
        }

    }



    /**
     * Totals 4 + 4 + 64 + 64 = 136 bytes. HSGenSM2KeyPair and HSExportSM2PubKey receive it as a
     * pointer, and JNA reads the filled fields back after the call. HSSM2Encrypt, HSSM2Verify and
     * HSGetZ take it as input, so its Java fields must be set first; JNA writes them out before
     * the call.
     */
    public class HTCSP_SM2_PUBLIC_ST extends Structure {
        public int dwAlgID;/* 算法标识 */
        public int dwBits;/*密钥长度 */
        /**
         * 512 / 8 = 64 bytes per coordinate.
         */
        public byte XCoordinate[] = new byte[ECC_MAX_MODULUS_BITS_LEN / 8];// * 椭圆曲线公钥,PAIR 的X 值 */
        public byte YCoordinate[] = new byte[ECC_MAX_MODULUS_BITS_LEN / 8];// * 椭圆曲线公钥,PAIR 的Y 值 */

        public static class ByReference extends HTCSP_SM2_PUBLIC_ST implements Structure.ByReference {
        }

        public static class ByValue extends HTCSP_SM2_PUBLIC_ST implements Structure.ByValue {
        }


        @Override
        protected List<String> getFieldOrder() {
            // This order gives dwAlgID offset 0, dwBits 4, XCoordinate 8 and YCoordinate 72.
            return Arrays.asList("dwAlgID", "dwBits", "XCoordinate", "YCoordinate");
        }
    }

    /**
     * Private half in 4 + 4 + 64 = 72 bytes, passed as a pointer to HSSM2Sign and HSSM2Decrypt.
     * Unlike most structures here, it has no explicit constructor. The implicit public no-argument
     * one serves JNA equally well.
     */
    public class HTCSP_SM2_PRIVATE_ST extends Structure {
        public int dwAlgID;/* 算法标识 */
        public int dwBits;   /*密钥长度 */
        /**
         * JNA writes all 64 bytes to native memory on each call, including any bytes beyond the
         * key's actual length.
         */
        public byte PrivateKey[] = new byte[ECC_MAX_MODULUS_BITS_LEN / 8];//* 椭圆曲线私钥 */

        @Override
        protected List<String> getFieldOrder() {
            // Here getFieldOrder appears before the nested classes. Position in the source has no
            // effect on layout; only the order of this list does.
            return Arrays.asList("dwAlgID", "dwBits", "PrivateKey");
        }

        public static class ByReference extends HTCSP_SM2_PRIVATE_ST implements Structure.ByReference {
        }

        public static class ByValue extends HTCSP_SM2_PRIVATE_ST implements Structure.ByValue {
        }

    }


    /*函数说明  ： 取设备序列号*/

    public int HSGetSerial(Pointer hDeviceHandle, ByteBuffer pbySerial /*保存设备序列号*/);

    /*函数说明  ： 读取设备DSN*/
    public int HSReadDSN(Pointer hDeviceHandle, ByteBuffer pbyDSN, IntBuffer pdwDSNLen);

    //#########################  SM4/SM3  #########################//
    //函数名称：初始化SM3运算
    public int HSHashInitSM3(Pointer hDeviceHandle, PointerByReference hHashHandle);

    //函数说明  ： 软算RSA加密
    public int HSRSAEncryptSoft(HTCSP_RSA_PUBLIC_ST.ByValue pbKeyBlob, int dwPaddingType,ByteBuffer pbPlainData, int dwLen,ByteBuffer pbEncryptedData,IntBuffer pdwLen);

    /*函数说明  ：导出RSA密钥对*/
    public int HSExportRSA(Pointer hDeviceHandle, //IN
                           ByteBuffer szContainerName,//IN
                           int dwUsType,//IN
                           HTCSP_RSA_ST pbRSAPrivate /*存放密钥数据*/
    );

    //函数说明  ： 软算RSA验签
    int HSRSAVerifySoft(HTCSP_RSA_PUBLIC_ST.ByValue  pbKeyBlob,int dwPaddingType,ByteBuffer pbData,int dwDataLen,ByteBuffer pbSignatureBlob,IntBuffer pdwSignatureBlobLen);

    /*函数说明  ：初始化hash运算*/
    public int HSHashInit(int dwAlgID, PointerByReference pphHashHandle);

    /*函数说明  ：一次性计算hash*/
    public int HSHashData(int dwAlgID, byte[] pbData, int dwDataLen, ByteBuffer pbHashData, IntBuffer pdwHashDataLen);

    //RSA验证签名
    public int HSRSAVerify(Pointer hDeviceHandle, ByteBuffer pbyContainerName, int dwName, int dwUsType, ByteBuffer pbData, int dwDataLen, ByteBuffer pbSignatureBlob, IntBuffer pdwSignatureBlobLen);
    //SM2验证签名
    public int HSSM2Verify(Pointer hDeviceHandle, /* IN */HTCSP_SM2_PUBLIC_ST pbKey, ByteBuffer pbData,
                           /* IN */int dwDataLen, /* IN */HTCSP_SM2_Pri_Crypto_ST pSm2_Pri_Crypto);


    /*函数说明 ：切换屏幕方向*/
    public int HSScreenTurnOver(Pointer hDeviceHandle, /*IN*/int dwChangeType);

    /*函数说明 ：校验用户密码*/
    public int HSVerifyUserPin(Pointer hDeviceHandle, ByteBuffer pszUserPIN,IntBuffer pdwRetryCount);

    /*函数说明 ：校验管理员密码*/
    public int HSVerifySOPin(Pointer hDeviceHandle, ByteBuffer pszSOPin,IntBuffer pdwRetryCount);

    /*函数说明 ：设备认证*/
    public int HSVerifyDevAuth(Pointer hDeviceHandle, ByteBuffer pbAuthData, int dwAuthDataLen);

    /*函数说明 : 获取用户口令重试次数*/
    public int HSGetUserPinRetryNum(Pointer hDeviceHandle, /*OUT*/IntBuffer pdwUserPinRetryCount/*重试次数*/);

    /*函数说明 : 修改口令重试次数*/
    public int HSChangePINRetryNum(Pointer hDeviceHandle, int dwPinType, int dwRetryNum);


    /*函数说明	：连接设备*/
    public int HSConnectDev(ByteBuffer szDeviceName, /*IN*/
                            PointerByReference pDeviceHandle/* OUT*/);

    /*函数说明	：断开设备*/
    public int HSDisconnectDev(Pointer hDeviceHandle);

    /*函数说明	：复位设备*/
    public int HSReset(Pointer hDeviceHandle);

    /*函数说明	：获取设备安全状态*/
    public int HSGetSafeState(Pointer hDeviceHandle);

    /*函数说明	：删除应用*/
    public int HSDeleteApp(Pointer hDeviceHandle);

    /*函数说明：创建密钥容器*/
    public int HSCreateContainer(Pointer hDeviceHandle,/*IN*/ByteBuffer szContainerName/*IN*/);

    /*函数说明：获取容器个数*/
    public int HSGetContainerNum(Pointer hDeviceHandle, IntBuffer pdwContainerNum);

    /*函数说明：获取容器参数*/
    public int HSGetContainerParam(Pointer hDeviceHandle, ByteBuffer szContainerName, IntBuffer pdwContainerParam);

    /**
     * 导入RSA公私钥
     *
     * @param hDeviceHandle 设备句柄
     * @param szContainerName  容器名称
     * @param dwContainerNameLen 容器名称长度
     * @param bKeyType 密钥类型
     * @param pbKeyBlob  存放的是密钥对
     * @param dwKeyLen pbKeyBlob 长度
     * @return 错误码
     */
    public int HSImportRSA(Pointer hDeviceHandle, ByteBuffer szContainerName, int dwContainerNameLen, int bKeyType,
                           ByteBuffer pbKeyBlob, int dwKeyLen);

    /*函数说明：导入RSA公私钥(结构体)*/
    public int HSImportRSAEx(Pointer hDeviceHandle, ByteBuffer szContainerName, int dwUsType,
                             HTCSP_RSA_ST.ByValue pbKeyBlob);

    /*函数说明：导入RSA公私钥*/
    public int HS33ImprotRSA(Pointer hDeviceHandle, ByteBuffer szContainerName, int dwContainerNameLen,
                             ByteBuffer pbKeyBlob, int dwKeyLen, ByteBuffer pbReserved);


    /*函数说明：RSA加密*/
    public int HSRSAEncrypt(Pointer hDeviceHandle,/*IN*/ByteBuffer pszContainerName ,/*IN*/int dwNameLen ,
                            /*IN*/int dwUsKeyIndex,/* 待加密数据 */
                            /*IN*/ByteBuffer pbyData,/*IN*/int dwDataLen,/* OUT */ ByteBuffer pbyEncryptedData/*OUT*//*保存加密后的数据 */,/*OUT*/IntBuffer pdwEncryptedDataLen);

    /*函数说明：RSA解密*/
    public int HSRSADecrypt(Pointer hDeviceHandle, /*IN*/ByteBuffer pszContainerName /*IN */,/*IN */int dwNameLen,
                            /*IN */int dwUsKeyIndex,/*IN */ByteBuffer pbyEncryptData /*IN包含待解密数据的 Buffer*/,/*IN*/int dwEncryptDataLen,
                            ByteBuffer pbyData,/*OUT  保存解密后的数据*/ IntBuffer pdwDataLen);



    /*函数说明：SM2产生Z值*/
    public int HSGetZ(Pointer hDeviceHandle,
                      HTCSP_SM2_PUBLIC_ST pSm2_Pub,
                      ByteBuffer pbyDNParam ,
                      int dwDNLen,
                      ByteBuffer
                              bZBuffer,
                      IntBuffer bZbufLen);

    //SM2加密
    public int HSSM2Encrypt(Pointer hDeviceHandle, HTCSP_SM2_PUBLIC_ST pbPubKey, ByteBuffer pbData, int dwDataLen,HTCSP_SM2_Pub_Crypto_ST pSm2_Pub_Crypto);


    /**
     * Holds an SM2 signature as r then s, 64 bytes each, 128 in all. The signing methods fill it
     * through a pointer, and HSSM2Verify reads it. HSSM2SignDataToDER and HSSM2DERToSignData
     * convert it to and from a DER byte string.
     */
    public class HTCSP_SM2_Pri_Crypto_ST extends Structure {
        public byte r[] = new byte[ECC_MAX_MODULUS_BITS_LEN / 8];//* 签名值 r */
        public byte s[] = new byte[ECC_MAX_MODULUS_BITS_LEN / 8];// * 签名值 s */

        public static class ByReference extends HTCSP_SM2_Pri_Crypto_ST implements Structure.ByReference {
        }

        public static class ByValue extends HTCSP_SM2_Pri_Crypto_ST implements Structure.ByValue {
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("r", "s");
        }
    }

    /**
     * Ciphertext record laid out as X (64 bytes), Y (64), Cipher (256), Mac (64), then dwCipherLen
     * at offset 448, 452 bytes in all. HSSM2Encrypt and HSSM2EncryptByCon fill it, and
     * HSSM2Decrypt and HSSM2DecryptByCon read it. A record kept elsewhere must have every field
     * restored before decrypting.
     */
    public class HTCSP_SM2_Pub_Crypto_ST extends Structure {
        public byte XCoordinate[] = new byte[ECC_MAX_MODULUS_BITS_LEN / 8];//椭圆曲线公钥,PAIR 的X 值
        public byte YCoordinate[] = new byte[ECC_MAX_MODULUS_BITS_LEN / 8];// 椭圆曲线公钥,PAIR 的Y 值
        /**
         * Fixed at 256 bytes, so at most 256 meaningful cipher bytes fit in this layout. Only the
         * first dwCipherLen of them count.
         */
        public byte Cipher[] = new byte[256];//Cipher[长度为dwCipherLen]
        public byte Mac[] = new byte[ECC_MAX_MODULUS_BITS_LEN / 8];
        /**
         * Placed last in the field order, so it follows Mac at offset 448 even though it describes
         * Cipher.
         */
        public int dwCipherLen;

        public static class ByReference extends HTCSP_SM2_Pub_Crypto_ST implements Structure.ByReference {
        }

        public static class ByValue extends HTCSP_SM2_Pub_Crypto_ST implements Structure.ByValue {
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("XCoordinate","YCoordinate","Cipher","Mac","dwCipherLen");
        }
    }

    /*函数说明：写文件*/
    public int HSWriteFile(Pointer hDeviceHandle, int file_id, int dwOffset, ByteBuffer data, int dwLen);

    /*函数说明：读文件*/
    public int HSReadFile(Pointer hDeviceHandle, int file_id, int dwOffset, ByteBuffer data, IntBuffer dwLen);

    /*函数说明：创建文件*/
    public int HSCreateFile(Pointer hDeviceHandle,HS_FILEINFO.ByValue stFileInfo);

    /*函数说明：删除文件*/
    public int HSDeleteFile(Pointer hDeviceHandle, int file_id);

    /*函数说明：判断文件是否存在*/
    public int HSHasFileExist(Pointer hDeviceHandle, int file_id, IntBuffer pdwFileExist);

    /*函数说明：获取文件权限*/
    public int HSGetFileRight(Pointer hDeviceHandle, int file_id, int dwRightType, IntBuffer pdwRight);

    /*函数说明：枚举读卡器*/
    public int HSListReaders(ByteBuffer szReaderName,IntBuffer pdwReaderNameLen,IntBuffer pdwReaderNumb) ;


    /*函数说明    ：列举容器*/
    public int HSListContainers(Pointer hDeviceHandle,
                                ByteBuffer szRetContName,//保存容器名称数组
                                IntBuffer pdwRetContName,//保存容器名称数组的长度
                                IntBuffer pdwRetContNameNumb /*保存容器的个数	*/);

    /*函数说明    ：根据容器索引获取容器名称*/
    public int HSGetContainerName(Pointer hDeviceHandle,
                                  int dwIndex,
                                  ByteBuffer szName,
                                  IntBuffer pdwNameLen,
                                  IntBuffer pdwKeyContType);


    /*函数说明  ： 进行SM3 Hash运算*/
    public int HSHashUpdateSM3(Pointer hHandle,
                         ByteBuffer pbData,
                         int dwDataLen
    );

    /*函数说明  ： 进行Hash运算*/
    public int HSHashUpdate(Pointer hDeviceHandle,
                            ByteBuffer pbData,
                            int dwDataLen
    );

    /*函数说明   ：获取hash运算结果*/
    public int HSHashFinal(Pointer hDeviceHandle, ByteBuffer pData /*保存hash结果	*/,IntBuffer pdwDataLen /* pData的内存长度	*/);

    /*函数说明   ：获取SM3运算结果*/
    public int HSHashFinalSM3(Pointer hHashHandle, ByteBuffer pData, IntBuffer pdwDataLen);

    /**
     * Pads pbData for the algorithm dwAlgID into pbPadData, and reports the padded length through
     * pdwPadDataLen. The output buffer's size is set by the caller alone.
     */
    public int HSHashPadding(Pointer hDeviceHandle,
                             int dwAlgID,
                             ByteBuffer pbData,
                             int dwDataLen,
                             ByteBuffer pbPadData,
                             IntBuffer pdwPadDataLen /*保存补位后数据的长度	*/
    );


    /**
     * Needs no device handle. The data, its signature and a certificate go in, each with its byte
     * length. The assembled result is written to pbSignedData, with its length in
     * pdwSignedDataLen.
     */
    public int HSSignedDataPaddingP7(
            /*IN */int dwAlgID,
            /*IN */ByteBuffer pbData,
/*IN */int dwDataLen,
/*IN */ByteBuffer pbSignData,
/*IN */int dwSignDataLen,
/*IN */ByteBuffer pbCert,
/*IN */int dwCertLen,
/*IN */ByteBuffer pbSignedData,
/*OUT*/IntBuffer pdwSignedDataLen /* PSigned内存长度 */
    );

    //软算SM2签名Z值
    public int SoftCalZforSm2sign(
            /*IN */ByteBuffer dbUPubKey,
            int iPubKeyLen,
            ByteBuffer DNParam,
/*IN */ByteBuffer EntityL,
/*IN */ByteBuffer retz
    );
    //SM2解密
    int HSSM2Decrypt(Pointer hDeviceHandle,HTCSP_SM2_PRIVATE_ST pbPrivKey,
                     HTCSP_SM2_Pub_Crypto_ST pSm2_Pub_Crypto,
                     ByteBuffer pbData,IntBuffer dwDataLen);

    //使用容器内密钥SM2加密
    int HSSM2EncryptByCon(Pointer hDeviceHandle, ByteBuffer containerName, ByteBuffer pbData, int dwDataLen, HTCSP_SM2_Pub_Crypto_ST pSm2_Pub_Crypto);
    //使用容器内密钥SM2解密
    int HSSM2DecryptByCon(Pointer hDeviceHandle, ByteBuffer containerName,
                          HTCSP_SM2_Pub_Crypto_ST pSm2_Pub_Crypto,ByteBuffer pbData,IntBuffer dwDataLen);
    //pad & hash
    public int HSPadHashOID(int dwAlgID, /*IN */ ByteBuffer pHashData,/*IN */ByteBuffer pbOutPadData, /*OUT*/IntBuffer poutdatalen);

    //sign1024/2048
    public int HSRSA1024SignXml(Pointer hDeviceHandle, ByteBuffer                 pbyName,		/*IN */int dwName,
            /*IN */int                  dwKeyType,		/*IN */int dwHashType,
/*IN */ByteBuffer              pbData,		/*IN */int dwDataLen,
/*OUT*/ByteBuffer                  pbSignature,	/*OUT*/IntBuffer               pdwSignatureLen);
    /**
     * Same parameter list as HSRSA1024SignXml. The key size is carried by the method name rather
     * than a parameter, so choosing between the two methods is the only way to pick it here.
     */
    public int HSRSA2048SignXml(Pointer hDeviceHandle, ByteBuffer                 pbyName,		/*IN */int dwName,
            /*IN */int                  dwKeyType,		/*IN */int dwHashType,
            /*IN */ByteBuffer              pbData,		/*IN */int dwDataLen,
/*OUT*/ByteBuffer                  pbSignature,	/*OUT*/IntBuffer               pdwSignatureLen);

    //SM2签名XML
    public int HSSM2SignXml(Pointer hDeviceHandle, ByteBuffer pbyName, ByteBuffer pbData, int dwDataLen,
                            int dwKeyType, HTCSP_SM2_Pri_Crypto_ST pSM2SignatureData);

/**
 *
 * @param pbData 待签名的数据
 * @param dwDataLen data长度
 * @param pbyName 容器名称
 * @param dwName 容器名称长度
 * @param dwKeyType 密钥类型
 * @param pSM2SignatureData 保存签名数据
 * @return 错误码
 */
public int HSSM2SignXmlEx(Pointer hDeviceHandle,/*IN */		ByteBuffer                 pbData,
/*IN */int                  dwDataLen,
/* IN */ ByteBuffer                     pbyName,	/* IN */int dwName,
                        /*IN */ int                  dwKeyType,
                        /*OUT*/ HTCSP_SM2_Pri_Crypto_ST       pSM2SignatureData
);


    /**
     * Reports a key type through the IntBuffer. That value is separate from the int the call
     * returns.
     */
    public int HSGetKeyType(Pointer hDeviceHandle,
/*OUT*/ IntBuffer dwKeyType /* 密钥类型 */);


    /**
     * Device-side signing. The container is named by pbyName with its byte length in dwName, and
     * dwUsKeyIndex picks the key. The signature lands in pbySignatureData, with its length in
     * pdwSignatureLen.
     */
    public int HSRSASign(Pointer hDeviceHandle,
                         ByteBuffer pbyName,
                         int dwName,
                         int dwUsKeyIndex,
                         ByteBuffer pbyData,
                         int dwDataLen,
                         ByteBuffer pbySignatureData,
                         IntBuffer pdwSignatureLen
    );


    //导入SM2密钥对
    public int HWSM2ImportKeyPair(Pointer hDeviceHandle,
            /*IN*/int dwRetainKeyID,
/*IN*/int dwReserved,
/*IN*/int dwSM2KeyType,
            /*IN*/ByteBuffer pbyKeyPair,
/*IN*/int dwKeyPairLen
    );


    /**
     * Writes a file's size into the IntBuffer. The file is chosen by file_id, the same kind of
     * number that HSReadFile and HSWriteFile take.
     */
    public int HSGetFileSize(Pointer hDeviceHandle,int file_id,IntBuffer dwLen);


    /**
     * Writes a retry count into the IntBuffer. HSGetSOPinRetryNumEx below has the same shape.
     */
    public int HSGetSOPinRetryNum(Pointer hDeviceHandle, /*OUT*/IntBuffer pdwUserPinRetryCount /*重试次数*/);

    /*函数说明：获取管理员口令剩余重试次数*/
    public int HSGetSOPinRetryNumEx(Pointer hDeviceHandle, /*OUT*/IntBuffer pdwRetryCount /*重试次数*/);


    /*函数说明：修改管理员口令*/
    public int HSChangeSOPin(
            Pointer hDeviceHandle,/*IN*/ByteBuffer pszOldPIN,/*IN*/ByteBuffer pszNewPIN, /*IN*/IntBuffer pdwRetryCount /*重试次数*/);


    /*函数说明 : 修改用户口令*/
    public int HSChangeUserPin(
            Pointer hDeviceHandle,/*IN*/ByteBuffer pszOldPIN,/*IN*/ByteBuffer pszNewPIN, /*IN*/IntBuffer pdwRetryCount /*重试次数*/);


    /*函数说明   ：获取用户口令剩余重试次数*/
    public int HSGetUserPinRetryNumEx(
            Pointer hDeviceHandle,/*IN*/IntBuffer pdwRetryCount

    );


    /*函数说明	： 用管理员口令重置用户口令*/
    public int HSReWriteUserPin(
            Pointer hDeviceHandle,/*IN*/ByteBuffer pszSOPin,	/*IN*/ByteBuffer pszUserPin, /*IN*/IntBuffer pdwRetryCount
    );

    /*函数说明 ：获取口令修改标志*/
    public int HSGetChangePINFlage(Pointer hDeviceHandle,IntBuffer pdwDefaultPIN /*保存获取的标志	*/);

    /*函数说明：删除密钥容器*/
    public int HSDelContainer(Pointer hDeviceHandle,/*IN*/ByteBuffer szContainerName);



    /*函数说明：删除容器内项目*/
    public int HSDelContainerItem(Pointer hDeviceHandle,/*IN*/ByteBuffer szContainerName,/*IN*/ int/*IN*/ dwType );

    /*函数说明：读取容器内证书*/
    public int HSReadCert(Pointer hDeviceHandle, ByteBuffer szContainerName, int dwUsType, ByteBuffer pbCert, IntBuffer pdwCertLen);

    //私钥签名HSSM2Sign
    public int HSSM2Sign(
            /*IN */Pointer hDeviceHandle,
/*IN */HTCSP_SM2_PRIVATE_ST pbPrivKey,
/*IN */ByteBuffer pbData,
/*IN */int dwDataLen,
/*IN */HTCSP_SM2_Pri_Crypto_ST pSm2_Pri_Crypto/*OUT*/
    );

    //使用容器内密钥SM2签名
    public int HSSM2SignByCon(Pointer hDeviceHandle, ByteBuffer containerName, ByteBuffer pbData, int dwDataLen,
                              HTCSP_SM2_Pri_Crypto_ST pSm2_Pri_Crypto);

    //DER编码转换为SM2签名值
    public int HSSM2DERToSignData(ByteBuffer pbDERData, int dwDERDataLen, HTCSP_SM2_Pri_Crypto_ST pSm2_Pri_Crypto);

    //SM2签名值转换为DER编码
    public int HSSM2SignDataToDER(HTCSP_SM2_Pri_Crypto_ST pSm2_Pri_Crypto, ByteBuffer pbDERData, IntBuffer pdwDERDataLen);


    /*函数说明：创建RSA密钥对*/
    public int HSGenRSA(Pointer hDeviceHandle, ByteBuffer pbyName, int dwUsType);

    /*函数说明：创建RSA密钥对*/
    public int HSGenRSAEx(Pointer hDeviceHandle,/*in，容器名称*/ByteBuffer pbyName,/*in，容器名称长度，单位：字节数*/
     int dwNameLen,int dwUsType	/*in，密钥用法*/
    );

    /*函数说明：生成随机数*/
    public int HSGenRandom(Pointer hDeviceHandle, int dwRandomLen, ByteBuffer pbRandom);

    //#########################  对称算法  #########################//
    /*函数说明：DES CBC运算*/
    public int HSDESCbc(byte[] pbKey, int dwKeyLen, ByteBuffer pbIV, int dwMode, byte[] pbData, int dwDataLen,
                        ByteBuffer pbOutData, IntBuffer pdwOutDataLen);

    /*函数说明：DES ECB运算*/
    public int HSDESEcb(byte[] pbKey, int dwKeyLen, int dwMode, byte[] pbData, int dwDataLen, ByteBuffer pbOutData);

    /*函数说明：SCB2 CBC运算*/
    public int HSSCB2Cbc(Pointer hDeviceHandle, HS_KEYINFO pbyKeyInfo, ByteBuffer pbIV, int dwMode, byte[] pbData,
                         int dwDataLen, ByteBuffer pbOutData, IntBuffer pdwOutDataLen);

    /*函数说明：写入对称密钥*/
    public int HSWriteKey(Pointer hDeviceHandle, HS_KEYINFO.ByValue pbyKeyInfo);

    /*函数说明：对称ECB运算*/
    public int HSSymEcb(Pointer hDeviceHandle, int dwKeyID, int dwMode, ByteBuffer pbData, int dwDataLen, ByteBuffer pbOutData);

    /*函数说明：会话密钥对称ECB运算*/
    public int HSSymSessionEcb(Pointer hDeviceHandle, HS_KEYINFO.ByValue pbyKeyInfo, int dwMode, ByteBuffer pbData,
                               int dwDataLen, ByteBuffer pbOutData);

    /*函数说明：初始化对称运算*/
    public int HSSymInit(Pointer hDeviceHandle, int dwAlgID, ByteBuffer pbKey, int dwKeyLen, ByteBuffer pbIV, int dwIVLen,
                         ByteBuffer pbReserved, int dwReservedLen, int dwMode, int dwPadding, PointerByReference phKeyHandle);

    /*函数说明：对称运算*/
    public int HSSymUpdate(Pointer hDeviceHandle, Pointer hKeyHandle, ByteBuffer pbData, int dwDataLen,
                           ByteBuffer pbOutData, IntBuffer pdwOutDataLen);

    /*函数说明：结束对称运算*/
    public int HSSymFinal(Pointer hDeviceHandle, Pointer hKeyHandle, ByteBuffer pbOutData, IntBuffer pdwOutDataLen);

    /*函数说明：设置Android日志路径*/
    public int HSSetAndroidLogPath(ByteBuffer szLogPath, int dwLogPathLen);

    /**
     * Takes no arguments. Like every method here, it is bound by name when first called, so an
     * UnsatisfiedLinkError for this symbol would appear then rather than when the library loads.
     */
    public int HTS_test();

}
