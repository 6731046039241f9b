package com.solvetec.froadsqbk.base.libs.models;

public class SocialBankPush
{
    private String mAccessId;
    
    private String mAccessKey;
    
    // 推送对应的账号类型
    
    private String mEnvironmentType;
    
    // 推送对应的平台
    private String platform;

    /**
     * @return the mAccessId
     */
    public String getAccessId()
    {
        return mAccessId;
    }
    /**
     * @return the mAccessKey
     */
    public String getAccessKey()
    {
        return mAccessKey;
    }
    /**
     * @return the mEnvironmentType
     */
    public String getAccountType()
    {
        // The field named mEnvironmentType holds the account type;
        // SocialBank.getPushByEnvironmentType matches on this value.
        return mEnvironmentType;
    }

    /**
     * Compared as a string with a PushChannel type written in decimal. It must be non-null for any
     * entry whose account type is looked up.
     */
    public String getPlatform()
    {
        return platform;
    }
    /**
     * @param mAccessId the mAccessId to set
     */
    public void setAccessId(String mAccessId)
    {
        this.mAccessId = mAccessId;
    }
    /**
     * @param mAccessKey the mAccessKey to set
     */
    public void setAccessKey(String mAccessKey)
    {
        this.mAccessKey = mAccessKey;
    }
    /**
     * @param mEnvironmentType the mEnvironmentType to set
     */
    public void setAccountType(String mEnvironmentType)
    {
        this.mEnvironmentType = mEnvironmentType;
    }
    public void setPlatform(String platform)
    {
        this.platform = platform;
    }
    
}
