package com.rennobex.device.key.data;

import java.io.Serializable;

/*
 *用来承接证书信息的类
 * */
public class HTUserCertInfo implements Serializable{

    //证书相关信息
    public String issuer;//颁发者名称
    public String signature;//证书签名
    /**
     * -1 marks the type as not set; the other int fields default to 0.
     */
    public int certRSAType = -1;//证书RSA类型
    public String subjectDN;//证书DN
    public String publicKeyInfo;//证书公钥信息
    public byte[] publicKeyByte;//证书公钥的bit流
    public int certContainerParam;//证书容器类型
    public String certContainerName;//证书容器名
    public String cert;//base64后的证书数据
    public int certType;//证书类型等信息
    public String certStarttime;//证书生效时间
    public int certSignType;//证书签名类型
    public String certEndtime;//证书失效时间
    public String certSerial;//证书序列号
    public String certCN;//证书CN

    //错误码
    public int errCode;
    /**
     * Error fields share this object with the certificate fields.
     */
    public String errMsg;

}
