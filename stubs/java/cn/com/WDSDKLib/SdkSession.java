// Stand-in for the 握奇 (WQ) vendor SDK's SdkSession: the card session handle KeyGlobals keeps.
package cn.com.WDSDKLib;

public class SdkSession {
}
