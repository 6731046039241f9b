package cn.telvotec.mobile.opensdk.core.spl;

/**
 * One eID service of the service provider list: its name, package names ("a|b"), channel
 * ("ese", "solsalia", ...) and priority (the list's updated time of the entry).
 */
public class ServiceInfo2 {
    private final String appName;
    private final String packageNames;
    private final String channelType;
    private final String updatedTime;

    public ServiceInfo2(String appName, String packageNames, String channelType, String updatedTime) {
        this.appName = appName;
        this.packageNames = packageNames;
        this.channelType = channelType;
        this.updatedTime = updatedTime;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    @Override
    public String toString() {
        return "ServiceInfo2{" + appName + ", " + packageNames + ", " + channelType + ", " + updatedTime + "}";
    }
}
