/*
 * Locates an installed eID service app, binds to it over Android IPC, and exposes the bound
 * service as an SdkOperation adapter for the rest of the SDK. A stored service list is refreshed
 * when stale, parsed, sorted by updated time, and each listed package is tried against up to three
 * service class names in a fixed fallback order. Each bind blocks the caller on the shared waiter
 * until a connection callback fires or the wait fails. The three binder fields, the connected
 * flag, adapter, ability and eID state are shared instance state that linkService, checkService,
 * fillStatusList and findService overwrite and unlinkService releases. Status queries fill a
 * key-to-package map so that findService can later rebind the package that reported a given issuer
 * and id carrier.
 */
package cn.telvotec.mobile.opensdk.core.channel;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import cn.telvotec.mobile.opensdk.authapi.StringResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.mobile.opensdk.authapi.TeIDResultCode;
import cn.telvotec.mobile.opensdk.authapi.TeIDStatus;
import cn.telvotec.mobile.opensdk.authapi.TeIDStatusList;
import cn.telvotec.mobile.opensdk.authapi.TeIDType;
import cn.telvotec.mobile.opensdk.core.cmd.SignCommand;
import cn.telvotec.mobile.opensdk.core.common.ByteUtils;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.dispatch.AbilitiesHolder;
import cn.telvotec.mobile.opensdk.core.dispatch.SdkOperation;
import cn.telvotec.mobile.opensdk.core.engine.remote.EidServiceProxy;
import cn.telvotec.mobile.opensdk.core.engine.remote.HuaweiEidAuth;
import cn.telvotec.mobile.opensdk.core.engine.remote.PayEidService;
import cn.telvotec.mobile.opensdk.core.engine.remote.RemoteEidEngine;
import cn.telvotec.mobile.opensdk.core.spl.ServiceInfo2;
import cn.telvotec.mobile.opensdk.core.spl.SplConfig;
import cn.telvotec.service.IeIDEngine;
import cn.telvotec.service.IeIDSignEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EidServiceManager
{
  private static final String logTag = EidServiceManager.class
    .getName();
  /**
   * volatile so that the double-checked locking in getInstance hands other threads a fully
   * constructed instance.
   */
  private static volatile EidServiceManager instance = null;
  /**
   * Binder interfaces filled in by the matching connection callbacks. Adapter-building code picks
   * the first non-null one in the order pay, eid, engine, while unlinkService unbinds the first
   * non-null one in the order engine, eid, pay.
   */
  private cn.telvotec.service.pay.IeIDSignEngine payService = null;
  private IeIDSignEngine eidService = null;
  private IeIDEngine engineService = null;
  private Context context;
  /**
   * Adapter for the currently selected service, or null after a failed search; exportIdcarrier
   * uses it directly and getAdapter hands it out.
   */
  private SdkOperation adapter = null;
  /**
   * serviceId and createNow are set by configure and read as fields by linkService, fillStatusList
   * and findService; until then they are "" and false.
   */
  private String serviceId = "";
  private boolean createNow = false;
  /**
   * Shared by all three connections: the bind methods block on it until a callback opens it.
   */
  private EngineSignal waiter = null;
  /**
   * Set from the result of waiter.open() on connect, cleared on disconnect or unlink;
   * unlinkService unbinds only while it is true.
   */
  private boolean connected = false;
  private String errorMessage;
  /**
   * eidAvailable, channel and ability describe the last hit recorded by linkService or
   * saveHitResult.
   */
  private boolean eidAvailable = false;
  private String channel = "";
  /**
   * Raw ability tag taken from the adapter's getErrorCode, compared against TeIDAbilitiesTag
   * indices by the isEidCapable, isEidUsable and isDigitalIdCapable helpers.
   */
  private long ability = 0L;
  // key (issuer + idcarrier) -> package name of the service that reported it
  private Map<String, String> pkgCache;

  private EidServiceManager(Context appContext)
  {
    // Only the application context is kept, so the singleton holds no reference to a shorter-lived
    // component.
    this.context = appContext.getApplicationContext();
    this.waiter = new EngineSignal();
    this.pkgCache = new HashMap<>();
  }

  /**
   * The argument is used only by the call that creates the instance; later calls return the
   * existing instance whatever context they pass.
   */
  public static EidServiceManager getInstance(Context appContext)
  {
    if (instance == null) {
      synchronized (EidServiceManager.class)
      {
        if (instance == null)
          instance = new EidServiceManager(appContext);
      }
    }
    return instance;
  }

  // Sorts ascending by the numeric updated time of each entry
  public static void sortByUpdatedTime(ArrayList<ServiceInfo2> services)
  {
    // The comparator returns the sign of the long difference instead of casting it to int, so
    // large timestamps cannot overflow the result. For example, updated times "200" and "150" give
    // a difference of 50, so the entry with 150 sorts first. A non-numeric or null updated time
    // makes Long.parseLong throw, which aborts the sort.
    Collections.sort(services, new Comparator()
    {
      public int compareUpdatedTime(ServiceInfo2 first, ServiceInfo2 second)
      {
        int i = 0;
        long l = Long.parseLong(first.getUpdatedTime(), 10) - Long.parseLong(second.getUpdatedTime(), 10);
        if (l > 0L)
          i = 1;
        else if (l < 0L)
          i = -1;
        return i;
      }

      public int compare(Object first, Object second)
      {
        return compareUpdatedTime((ServiceInfo2)first, (ServiceInfo2)second);
      }
    });
  }

  /**
   * True only when the tag equals one of three available-eID indices; saveHitResult and
   * linkService treat such a tag as ready for authentication.
   */
  public static boolean isEidCapable(long abilityTag)
  {
    return (TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID.getIndex() == abilityTag) || (TeIDAbilitiesTag.TEID_AVAILABLE_SUPPORT_EID.getIndex() == abilityTag) || (TeIDAbilitiesTag.TEID_AVAILABLE_EID.getIndex() == abilityTag);
  }

  /**
   * Recognises the four adapter classes this manager builds; null gives false.
   */
  public static boolean isKnownAdapter(SdkOperation operation)
  {
    return (operation != null) && ((operation instanceof HuaweiEidAuth) || (operation instanceof EidServiceProxy) || ((operation instanceof PayEidService)) || ((operation instanceof RemoteEidEngine)));
  }

  public static boolean isHuawei(String manufacturer)
  {
    // Exact case-insensitive match, so it accepts both raw values and the lowercased output of
    // getManufacturer.
    return "huawei".equalsIgnoreCase(manufacturer);
  }

  /**
   * Builds a temporary adapter from whichever binder is set, appends one TeIDStatus for the
   * service and always unbinds before returning. Returns false only when no binder is set, which
   * checkServiceStatus treats as a reason to try the next service class.
   */
  private boolean addEngineStatus(String serviceId, String issuer, String pkgName, TeIDType type, TeIDStatusList statusList)
  {
    SdkOperation operation;
    if (this.payService != null)
      operation = new PayEidService(this.payService, serviceId);
    else if (this.eidService != null)
      operation = new EidServiceProxy(this.eidService, serviceId);
    else if (this.engineService != null)
      operation = new RemoteEidEngine(this.engineService, serviceId);
    else
      operation = null;
    boolean bool;
    if (operation == null)
    {
      unlinkService();
      SdkLog.debug("handleIDStatus - eIDAdapter = null");
      bool = false;
    }
    else
    {
      // A failed abilities or info query does not drop the entry; the matching status field is set
      // to null instead.
      AbilitiesHolder abilitiesHolder = new AbilitiesHolder();
      long abilitiesResult = operation.handleAbilities(abilitiesHolder);
      boolean abilitiesOk = TeIDResultCode.RC_00.getIndex() == abilitiesResult;
      TeIDInfo info = new TeIDInfo();
      long infoResult = operation.writeInfo(info);
      boolean infoOk = TeIDResultCode.RC_00.getIndex() == infoResult;
      TeIDStatus status = new TeIDStatus();
      status.seteIDType(type);
      status.setIssuer(issuer);
      status.seteIDAbilitiesTag(abilitiesOk ? abilitiesHolder.tag : null);
      status.seteIDInfo(infoOk ? info : null);
      statusList.statusList.add(status);
      // The package is cached even when the info query failed. An empty idcarrier makes makeKey
      // return "", so all such packages share the empty key and the last one stored wins.
      this.pkgCache.put(makeKey(issuer, info.getIdcarrier()), pkgName);
      // Released here so that the next package in the list can bind through the shared waiter and
      // connected flag.
      unlinkService();
      bool = true;
    }
    return bool;
  }

  /**
   * Turns the current binding into this.adapter and decides whether it counts as a hit. The
   * connection stays bound so the adapter can be used after checkService returns. When no binder
   * is set, the adapter field keeps its previous value; checkService clears it to null before its
   * search.
   */
  private boolean saveHitResult(String serviceId, String usedFor, boolean createNow, String appName, String pkgName, String serviceName, String priority, String channel)
  {
    boolean bool = false;
    if (this.payService != null)
    {
      this.adapter = new PayEidService(this.payService, serviceId);
    }
    else if (this.eidService != null)
    {
      this.adapter = new EidServiceProxy(this.eidService, serviceId);
    }
    else if (this.engineService != null)
    {
      this.adapter = new RemoteEidEngine(this.engineService, serviceId);
    }

    if (this.adapter != null)
    {
      LocalDataStore dataStore = LocalDataStore.getInstance(this.context);

      // The adapter's getErrorCode value serves as the ability tag for the checks below and is
      // kept in this.ability.
      long l = this.adapter.getErrorCode();
      this.ability = l;
      // For auth, a capable tag is a hit with eidAvailable true, and a merely usable tag is a hit
      // only when createNow is set, with eidAvailable false. Both cases persist the hit details
      // under the SP_HIT_ keys. A usedFor other than auth or app_req_code never hits.
      if (usedFor.equals("auth"))
      {
        if (isEidCapable(l))
        {
          this.eidAvailable = true;
          this.channel = channel;
          dataStore.putString2("SP_HIT_APP_NAME", appName);
          dataStore.putString2("SP_HIT_PKG_NAME", pkgName);
          dataStore.putString2("SP_HIT_SERVICE_NAME", serviceName);
          dataStore.putString2("SP_HIT_PRIORITY", priority);
          dataStore.putString2("SP_HIT_CHANNEL", channel);
          dataStore.putBoolean2("SP_HIT_EID_STATE", this.eidAvailable);
          bool = true;
        }
        else if ((isEidUsable(l)) && (createNow))
        {
          this.eidAvailable = false;
          this.channel = channel;
          dataStore.putString2("SP_HIT_APP_NAME", appName);
          dataStore.putString2("SP_HIT_PKG_NAME", pkgName);
          dataStore.putString2("SP_HIT_SERVICE_NAME", serviceName);
          dataStore.putString2("SP_HIT_PRIORITY", priority);
          dataStore.putString2("SP_HIT_CHANNEL", channel);
          dataStore.putBoolean2("SP_HIT_EID_STATE", this.eidAvailable);
          bool = true;
        }
      }
      else if ((usedFor.equals("app_req_code")) && (isDigitalIdCapable(l)))
      {
        bool = true;
      }
    }

    return bool;
  }

  /**
   * Matches the running process by pid and returns "" when no entry has this pid. The "activity"
   * string is the name that Context.ACTIVITY_SERVICE holds.
   */
  public static String getCurrentProcessName(Context appContext)
  {
    int myPid = android.os.Process.myPid();
    String processName;
    for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager)appContext.getSystemService("activity")).getRunningAppProcesses())
    {
      if (processInfo.pid == myPid)
      {
        processName = processInfo.processName;
        return processName;
      }
    }
    processName = "";

    return processName;
  }

  /**
   * Accepts five tags, and every tag accepted by isEidCapable is among them, so an eID-capable
   * service also passes the app_req_code check.
   */
  public static boolean isDigitalIdCapable(long abilityTag)
  {
    return (TeIDAbilitiesTag.TEID_AVAILABLE_SUPPORT_EID_DIGITAL_ID.getIndex() == abilityTag) || (TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID.getIndex() == abilityTag) || (TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID.getIndex() == abilityTag) || (TeIDAbilitiesTag.TEID_AVAILABLE_EID.getIndex() == abilityTag) || (TeIDAbilitiesTag.TEID_AVAILABLE_SUPPORT_EID.getIndex() == abilityTag);
  }

  /**
   * Key for pkgCache built by plain concatenation; for example, issuer "A1" and idcarrier "B2"
   * give "A1B2". If either part is null or empty, the key is "".
   */
  public static String makeKey(String issuer, String idcarrier)
  {
    String str;
    if ((TextUtils.isEmpty(issuer)) || (TextUtils.isEmpty(idcarrier)))
    {
      SdkLog.debug("makeKey - null == issuer and null == idcarrier");
      str = "";
    }
    else
    {
      str = issuer + idcarrier;
    }
    return str;
  }

  /**
   * Tags for which an eID is not yet available but can be created; saveHitResult and linkService
   * accept them only when createNow is set. TEID_AVAILABLE_EID_DIGITAL_ID appears both here and in
   * isDigitalIdCapable.
   */
  public static boolean isEidUsable(long abilityTag)
  {
    return (TeIDAbilitiesTag.TEID_NOT_AVAILABLE_SUPPORT_ALL.getIndex() == abilityTag) || (TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID.getIndex() == abilityTag) || (TeIDAbilitiesTag.TEID_NOT_AVAILABLE_SUPPORT_EID.getIndex() == abilityTag);
  }

  /**
   * Each of the three connections stores its binder interface and signals the waiter, and the
   * connected flag takes the result of waiter.open(). On disconnect the flag is cleared and the
   * waiter released, but the binder field keeps its value until unlinkService sets it to null.
   */
  private ServiceConnection payConnection = new ServiceConnection()
  {
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      SdkLog.debug("payServiceConnection - onServiceConnected");
      EidServiceManager.this.payService = cn.telvotec.service.pay.IeIDSignEngine.Stub.asInterface(binder);
      EidServiceManager.this.connected = EidServiceManager.this.waiter.open();
    }

    public void onServiceDisconnected(ComponentName name)
    {
      SdkLog.debug("payServiceConnection - onServiceDisconnected");
      EidServiceManager.this.connected = false;
      EidServiceManager.this.waiter.release();
    }
  };
  private ServiceConnection serviceConnection = new ServiceConnection()
  {
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      SdkLog.debug("serviceConnection - onServiceConnected");
      EidServiceManager.this.eidService = IeIDSignEngine.IeIDSignEngineStub.asInterface(binder);
      EidServiceManager.this.connected = EidServiceManager.this.waiter.open();
    }

    public void onServiceDisconnected(ComponentName name)
    {
      SdkLog.debug("serviceConnection - onServiceDisconnected");
      EidServiceManager.this.connected = false;
      EidServiceManager.this.waiter.release();
    }
  };
  private ServiceConnection engineConnection = new ServiceConnection()
  {
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      SdkLog.debug("engineConnection - onServiceConnected");
      EidServiceManager.this.engineService = IeIDEngine.IeIDEngineStub.asInterface(binder);
      EidServiceManager.this.connected = EidServiceManager.this.waiter.open();
    }

    public void onServiceDisconnected(ComponentName name)
    {
      SdkLog.debug("engineConnection - onServiceDisconnected");
      EidServiceManager.this.connected = false;
      EidServiceManager.this.waiter.release();
    }
  };

  /**
   * Binds explicitly by package and class name with flag 1 (Context.BIND_AUTO_CREATE), then blocks
   * on the waiter. Returns true only when bindService accepted the request and waitForEngine
   * reported a connection. Every exit releases the waiter and sets errorMessage, to "" on success.
   * The caller runs unlinkService after a failed bind.
   */
  private boolean bindEngineService(String pkgName, String className)
  {
    boolean bool;
    SdkLog.debug("bindeIDEngineService - pkgName = " + pkgName);
    SdkLog.debug("bindeIDEngineService - className = " + className);
    // The waiter is created before bindService so that it exists before the connection callback
    // can call open().
    this.waiter.create();
    Context appContext = this.context.getApplicationContext();
    Intent intent = new Intent();
    intent.setClassName(pkgName, className);
    if (appContext.bindService(intent, this.engineConnection, 1)) {
      SdkLog.debug("bindeIDEngineService - block...");
      // A false result from waitForEngine is treated as a connection timeout.
      if (!this.waiter.waitForEngine())
      {
        SdkLog.debug("bindeIDEngineService - timeout");
        this.waiter.release();
        String timeoutMessage = "绑定eID移动服务（所在包名=" + pkgName + "）失败：连接服务超时";
        SdkLog.debug(timeoutMessage);
        setErrorMessage(timeoutMessage);
        bool = false;
      }
      else {
        this.waiter.release();
        SdkLog.debug("bindeIDEngineService - 绑定eID移动服务（所在包名=" + pkgName + "）成功");
        setErrorMessage("");
        bool = true;
      }
    }
    else {
      this.waiter.release();
      String failMessage = "绑定eID移动服务（所在包名=" + pkgName + "）失败：bindService return FALSE";
      SdkLog.debug(failMessage);
      setErrorMessage(failMessage);
      bool = false;
    }

    return bool;
  }

  /**
   * Same steps as bindEngineService, but through serviceConnection, so a successful connection
   * fills eidService.
   */
  private boolean bindIdService(String pkgName, String className)
  {
    boolean bool;
    SdkLog.debug("bindeIDService - pkgName = " + pkgName);
    SdkLog.debug("bindeIDService - className = " + className);
    this.waiter.create();
    Context appContext = this.context.getApplicationContext();
    Intent intent = new Intent();
    intent.setClassName(pkgName, className);
    if (appContext.bindService(intent, this.serviceConnection, 1)) {
      SdkLog.debug("bindeIDService - block...");
      if (!this.waiter.waitForEngine())
      {
        SdkLog.debug("bindeIDService - TIMEOUT");
        this.waiter.release();
        String timeoutMessage = "绑定eID移动服务（所在包名=" + pkgName + "）失败：连接服务超时";
        SdkLog.debug(timeoutMessage);
        setErrorMessage(timeoutMessage);
        bool = false;
      }
      else {
        this.waiter.release();
        SdkLog.debug("bindeIDService - 绑定eID移动服务（所在包名=" + pkgName + "）成功");
        setErrorMessage("");
        bool = true;
      }
    }
    else {
      this.waiter.release();
      String failMessage = "绑定eID移动服务（所在包名=" + pkgName + "）失败：bindService return FALSE";
      SdkLog.debug(failMessage);
      setErrorMessage(failMessage);
      bool = false;
    }

    return bool;
  }

  public static String getManufacturer()
  {
    // Locale.US keeps the lowercase mapping independent of the device locale, and spaces are
    // removed, so "Some Brand" becomes "somebrand".
    String str = Build.MANUFACTURER.toLowerCase(Locale.US).replaceAll(" ", "");
    SdkLog.debug("getManufacturer - manufacturer = \"" + str + "\"");
    return str;
  }

  /**
   * Same steps as bindEngineService, but through payConnection, so a successful connection fills
   * payService. Callers try it only for entries whose package list names the wallet package
   * checked in this class.
   */
  private boolean bindPayService(String pkgName, String className)
  {
    boolean bool;
    SdkLog.debug("bindPayService - pkgName = " + pkgName);
    SdkLog.debug("bindPayService - className = " + className);
    this.waiter.create();
    Context appContext = this.context.getApplicationContext();
    Intent intent = new Intent();
    intent.setClassName(pkgName, className);
    if (appContext.bindService(intent, this.payConnection, 1)) {
      SdkLog.debug("bindPayService - block...");
      if (!this.waiter.waitForEngine())
      {
        SdkLog.debug("bindPayService - TIMEOUT");
        this.waiter.release();
        String timeoutMessage = "绑定eID移动服务（所在包名=" + pkgName + "）失败：连接服务超时";
        SdkLog.debug(timeoutMessage);
        setErrorMessage(timeoutMessage);
        bool = false;
      }
      else {
        this.waiter.release();
        SdkLog.debug("bindPayService - 绑定eID移动服务（所在包名=" + pkgName + "）成功");
        setErrorMessage("");
        bool = true;
      }
    }
    else {
      this.waiter.release();
      String failMessage = "绑定eID移动服务（所在包名=" + pkgName + "）失败：bindService return FALSE";
      SdkLog.debug(failMessage);
      setErrorMessage(failMessage);
      bool = false;
    }

    return bool;
  }

  // The cached service list expires SP_EXPIRED_TIME seconds after SP_SAVED_TIME
  private boolean needsSplUpdate()
  {
    boolean bool;
    LocalDataStore dataStore = LocalDataStore.getInstance(this.context);
    String savedTime = dataStore.getString("SP_SAVED_TIME", "");
    if (TextUtils.isEmpty(savedTime))
    {
      SdkLog.debug("needUpdateSPL - SP_SAVED_TIME is empty");
      bool = true;
    }
    else {
      SdkLog.debug("needUpdateSPL - savedTime = " + savedTime);
      // SP_SAVED_TIME is compared with currentTimeMillis, so it is taken as milliseconds, while
      // SP_EXPIRED_TIME is in seconds and defaults to 86400, a window of 86,400,000 ms. Example:
      // saved 1,000,000 and now 86,401,000 give 85,401,000 elapsed, which is below the window, so
      // no refresh. A non-numeric stored value makes parseLong throw.
      long savedMillis = Long.parseLong(savedTime, 10);
      String updateInterval = dataStore.getString("SP_EXPIRED_TIME", "86400");
      SdkLog.debug("needUpdateSPL - updateInternal = " + updateInterval);
      long intervalMillis = Long.parseLong(updateInterval, 10) * 1000L;
      long currentMillis = System.currentTimeMillis();
      SdkLog.debug("needUpdateSPL - currentTimeInMilis = " + currentMillis);
      SdkLog.debug("needUpdateSPL - savedTimeInMillis = " + savedMillis);
      SdkLog.debug("needUpdateSPL - updateInternalInMillis = " + intervalMillis);
      // Elapsed time equal to the window already counts as expired. A saved time in the future
      // gives a negative difference and no refresh.
      bool = currentMillis - savedMillis >= intervalMillis;
    }

    return bool;
  }

  /**
   * Needs a non-null adapter from linkService or findService. Reads the TeIDInfo, decodes its
   * idcarrier from hex when ByteUtils.isHex accepts it and from Base64 otherwise, and writes a
   * SignCommand into result.data. Returns RC_00 on success; it returns RC_02, leaving result.data
   * untouched, when the info query fails or the idcarrier is empty.
   */
  public long exportIdcarrier(String caller, int tag, StringResult result)
  {
    long resultCode;
    TeIDInfo info = new TeIDInfo();
    long infoResult;
    // The adapter call runs under this manager's monitor, the same lock that loadServiceList,
    // linkService and unlinkService take.
    synchronized (this)
    {
      infoResult = this.adapter.writeInfo(info);
    }

    if (TeIDResultCode.RC_00.getIndex() != infoResult)
    {
      setErrorMessage(caller + "->" + this.adapter.getName() + "(" + infoResult + ")");
      resultCode = TeIDResultCode.RC_02.getIndex();
    }
    else {
      String str = info.getIdcarrier();
      SdkLog.debug("idcarrier base64 = \"" + str + "\"");

      if (TextUtils.isEmpty(str))
      {
        setErrorMessage(caller + "->idcarrierRaw为空");
        resultCode = TeIDResultCode.RC_02.getIndex();
      }
      else
      {
        byte[] idcarrierBytes;
        if (ByteUtils.isHex(str)) {
          idcarrierBytes = ByteUtils.hexToBytes(str);
        }
        else
        {
          idcarrierBytes = ByteUtils.base64ToBytes(str);
        }
        // The builder order fixes the payload layout: version first, then the tag, then the raw
        // idcarrier bytes.
        result.data = new SignCommand().addVersion().addByte(tag).addBytes(idcarrierBytes).build();
        setErrorMessage("");
        resultCode = TeIDResultCode.RC_00.getIndex();
      }
    }

    return resultCode;
  }

  /**
   * Refreshes the stored service list through EidChannelManager when needsSplUpdate reports it
   * stale, then parses SP_SPL_DATA for the manufacturer and channel target. A failed refresh is
   * only logged, and parsing still uses whatever data is stored, which may be "". Returns null
   * with errorMessage set when parsing reports 1 or 2. Otherwise it returns the parsed entries and
   * stores the config's expired time as the next SP_EXPIRED_TIME.
   */
  public ArrayList<ServiceInfo2> loadServiceList(String manufacturer, String channelTarget)
  {
    ArrayList<ServiceInfo2> serviceList = null;
    LocalDataStore dataStore = LocalDataStore.getInstance(this.context);
    boolean needUpdate;
    // The staleness check, refresh and parse all run under the manager lock, so two callers cannot
    // both refresh on the same stale check.
    synchronized (this)
    {
      needUpdate = needsSplUpdate();
      SdkLog.debug("handleSPL - isNeedUpdate = " + needUpdate);
      if (needUpdate)
      {
        long startMillis = System.currentTimeMillis();
        SdkLog.debug("handleSPL - doSPL BEGIN");
        if (!EidChannelManager.getInstance(this.context).updateSpl())
        {
          long elapsedSeconds = (System.currentTimeMillis() - startMillis) / 1000L;
          SdkLog.debug("handleSPL - doSPL END and failed / elapse = " + elapsedSeconds + " 秒");
        }
        else
        {
          long elapsedSeconds = (System.currentTimeMillis() - startMillis) / 1000L;
          SdkLog.debug("handleSPL - pullSPL END and success / elapse = " + elapsedSeconds + " 秒");
        }
      }
      else {
        SdkLog.debug("handleSPL - isNeedUpdate is FALSE and read from SP");
      }
      String splData = dataStore.getString("SP_SPL_DATA", "");
      SplConfig splConfig = SplConfig.getInstance(this.context);
      long parseResult = splConfig.parseConfig(manufacturer, splData, channelTarget);
      if (parseResult == 1L)
      {
        SdkLog.debug("handleSPL - parse failed!");
        setErrorMessage(splConfig.getTarget());
      }
      else if (parseResult == 2L) {
        setErrorMessage("未找到任何支持的eID移动服务");
      } else {
        SdkLog.debug("handleSPL - version = " + splConfig.getVersion());
        SdkLog.debug("handleSPL - updatedTime = " + splConfig.getUpdatedTime());
        String expiredTime = splConfig.getExpiredTime();
        SdkLog.debug("handleSPL - expiredTime = " + expiredTime);
        // This value, in seconds, sets the window for the next needsSplUpdate check.
        dataStore.putString2("SP_EXPIRED_TIME", expiredTime);
        serviceList = splConfig.getEntries();
      }
    }
    return serviceList;
  }

  /**
   * After this, findService sets the adapter to null for every key until a status query fills the
   * map again.
   */
  public void clearCache()
  {
    this.pkgCache.clear();
  }

  /**
   * Builds one status per reachable service. When isHuawei accepts the manufacturer, the built-in
   * adapter is queried first and its entry uses the manufacturer as issuer; checkServiceStatus
   * then appends entries for the listed services. The built-in entry is cached under a sentinel
   * package name that findService maps back to the built-in adapter, and only when both queries
   * succeeded.
   */
  public void fillStatusList(String channelTag, TeIDStatusList statusList)
  {
    TeIDInfo emptyInfo = null;
    SdkLog.debug("linkeIDService_StatusList - serviceId = \"" + this.serviceId + "\"");
    SdkLog.debug("linkeIDService_StatusList - channelTag = \"" + channelTag + "\"");
    String manufacturer = getManufacturer();

    if (isHuawei(manufacturer))
    {
      SdkOperation huaweiAuth = new HuaweiEidAuth(this.context, this.serviceId);
      AbilitiesHolder abilitiesHolder = new AbilitiesHolder();
      long abilitiesResult = huaweiAuth.handleAbilities(abilitiesHolder);
      boolean abilitiesOk;
      if (TeIDResultCode.RC_00.getIndex() == abilitiesResult) {
        abilitiesOk = true;
      }
      else {
        abilitiesOk = false;
      }
      TeIDInfo info = new TeIDInfo();
      long infoResult = huaweiAuth.writeInfo(info);
      boolean infoOk;
      if (TeIDResultCode.RC_00.getIndex() == infoResult) {
        infoOk = true;
      }
      else {
        infoOk = false;
      }
      TeIDStatus status = new TeIDStatus();
      status.seteIDType(TeIDType.TYPE_ESE);
      status.setIssuer(manufacturer);
      status.seteIDAbilitiesTag(abilitiesOk ? abilitiesHolder.tag : null);
      // emptyInfo stays null, so a failed info query leaves eIDInfo null, as in addEngineStatus.
      status.seteIDInfo(infoOk ? info : emptyInfo);
      statusList.statusList.add(status);

      if ((abilitiesOk) && (infoOk)) {
        this.pkgCache.put(makeKey(manufacturer, info.getIdcarrier()), "huawei_wallet");
      }
    }
    checkServiceStatus(manufacturer, this.serviceId, channelTag, statusList);
  }

  /**
   * Walks the sorted service list. For each package in the pipe-separated list, it tries
   * TeIDEngine, then IeIDServiceEngine, then the pay service for wallet entries, and adds one
   * status on the first binding that works. addEngineStatus unbinds after each entry, so no
   * connection stays open afterwards. A failed list load adds nothing.
   */
  public void checkServiceStatus(String manufacturer, String serviceId, String channelTarget, TeIDStatusList statusList)
  {
    SdkLog.debug("checkService_StatusList - serviceId = " + serviceId);
    SdkLog.debug("checkService_StatusList - channelTarget = " + channelTarget);
    ArrayList<ServiceInfo2> serviceList = loadServiceList(manufacturer, channelTarget);
    if (null == serviceList)
    {
      SdkLog.debug("checkService_StatusList - handleSPL failed!");
    } else {
      sortByUpdatedTime(serviceList);
      for (ServiceInfo2 serviceInfo : serviceList)
      {
        String appName = serviceInfo.getAppName();
        String packageNames = serviceInfo.getPackageNames();
        boolean isVivoWallet = packageNames.contains("com.vivo.wallet");
        // Only the exact channel type "ese" maps to TYPE_ESE; any other value, including a
        // differently cased one, maps to TYPE_SOLSALIA. The app name is passed on as the issuer.
        TeIDType type = serviceInfo.getChannelType().equals("ese") ? TeIDType.TYPE_ESE : TeIDType.TYPE_SOLSALIA;
        String updatedTime = serviceInfo.getUpdatedTime();
        // split takes a regex, so the pipe is escaped; "a|b" yields the two packages a and b.
        for (String pkgName : packageNames.split("\\|"))
        {
          if (isVivoWallet)
          {
            // Short-circuit order matters here: addEngineStatus runs only after a successful bind,
            // and if either step fails the code unbinds and falls back to the next class name.
            if (!bindEngineService(pkgName, "cn.telvotec.service.TeIDEngine") || !addEngineStatus(serviceId, appName, pkgName, type, statusList))
            {
              unlinkService();
              if (bindIdService(pkgName, "cn.telvotec.service.IeIDServiceEngine"))
              {
                addEngineStatus(serviceId, appName, pkgName, type, statusList);
              }
              else
              {
                unlinkService();
                if (bindPayService(pkgName, "cn.telvotec.service.pay.IeIDServiceEngine"))
                {
                  addEngineStatus(serviceId, appName, pkgName, type, statusList);
                }
                else
                {
                  unlinkService();
                }
              }
            }
          }
          else if (!bindEngineService(pkgName, "cn.telvotec.service.TeIDEngine") || !addEngineStatus(serviceId, appName, pkgName, type, statusList))
          {
            unlinkService();
            if (bindIdService(pkgName, "cn.telvotec.service.IeIDServiceEngine"))
            {
              addEngineStatus(serviceId, appName, pkgName, type, statusList);
            }
            else
            {
              unlinkService();
            }
          }
        }
      }
    }
  }

  /**
   * linkService, fillStatusList and findService read these fields rather than taking parameters,
   * so this call has to come first.
   */
  public void configure(String serviceId, boolean createNow)
  {
    this.serviceId = serviceId;
    this.createNow = createNow;
  }

  /**
   * Clears the adapter, then tries the sorted services in order. Within a service, the first
   * package that binds ends that service's search, whether or not saveHitResult accepts it; the
   * next service is tried only while hit is false. Returns whether an adapter was built, which can
   * be true without a recorded hit, so linkService checks isEidAvailable separately.
   */
  public boolean checkService(String manufacturer, String serviceId, String channelTarget, boolean createNow, String usedFor)
  {
     SdkLog.debug("checkService - manufacturer = " + manufacturer);
     SdkLog.debug("checkService - serviceId = " + serviceId);
     SdkLog.debug("checkService - channelTarget = " + channelTarget);
     SdkLog.debug("checkService - createNow = " + createNow);
     SdkLog.debug("checkService - usedFor = " + usedFor);
     ArrayList<ServiceInfo2> serviceList = loadServiceList(manufacturer, channelTarget);
     if (serviceList != null) {
       this.adapter = null;
       sortByUpdatedTime(serviceList);
       boolean hit = false;
       for (ServiceInfo2 service : serviceList) {
         if (hit) {
           break;
         }
         String appName = service.getAppName();
         String packageNames = service.getPackageNames();
         boolean vivoWallet = packageNames.contains("com.vivo.wallet");
         String channelType = service.getChannelType();
         String updatedTime = service.getUpdatedTime();
         for (String pkgName : packageNames.split("\\|")) {
           if (vivoWallet) {
             if (bindEngineService(pkgName, "cn.telvotec.service.TeIDEngine")) {
               // updatedTime is passed as the priority that saveHitResult persists under
               // SP_HIT_PRIORITY.
               hit = saveHitResult(serviceId, usedFor, createNow, appName, pkgName, "cn.telvotec.service.TeIDEngine", updatedTime, channelType);
               break;
             }
             if (bindIdService(pkgName, "cn.telvotec.service.IeIDServiceEngine")) {
               hit = saveHitResult(serviceId, usedFor, createNow, appName, pkgName, "cn.telvotec.service.IeIDServiceEngine", updatedTime, channelType);
               break;
             }
             if (bindPayService(pkgName, "cn.telvotec.service.pay.IeIDServiceEngine")) {
               hit = saveHitResult(serviceId, usedFor, createNow, appName, pkgName, "cn.telvotec.service.pay.IeIDServiceEngine", updatedTime, channelType);
               break;
             }
           }
           else {
             if (bindEngineService(pkgName, "cn.telvotec.service.TeIDEngine")) {
               hit = saveHitResult(serviceId, usedFor, createNow, appName, pkgName, "cn.telvotec.service.TeIDEngine", updatedTime, channelType);
               break;
             }
             if (bindIdService(pkgName, "cn.telvotec.service.IeIDServiceEngine")) {
               hit = saveHitResult(serviceId, usedFor, createNow, appName, pkgName, "cn.telvotec.service.IeIDServiceEngine", updatedTime, channelType);
               break;
             }
           }
         }
       }
       return this.adapter != null;
     }
     SdkLog.debug("checkService - handleSPL failed!");
     return false;
   }

  /**
   * Returns the current process name, unless the given id equals it ignoring case, in which case
   * the id keeps its own casing. Example: "com.App" with process "com.app" gives "com.App", and
   * any other id gives "com.app". When no process matches, the name is "".
   */
  public String makeServiceId(String serviceId)
  {
    String processName = getCurrentProcessName(this.context);
    SdkLog.debug("makeServiceId - currentPackageName = \"" + processName + "\"");
    String str;
    if (!serviceId.equalsIgnoreCase(processName))
      str = processName;
    else
      str = serviceId;
    return str;
  }

  /**
   * Selects an adapter for channelTag and usedFor. When isHuawei accepts the manufacturer and
   * channelTag is "ese" or "all", the built-in adapter is tried first and the method returns early
   * on a hit, using the same auth and app_req_code rules as saveHitResult but with fixed SP_HIT_
   * values and an int priority of -1. Otherwise checkService searches the installed services and
   * replaces the adapter.
   */
  public void linkService(String channelTag, String usedFor)
  {
     SdkLog.debug("linkeIDService - serviceId = \"" + this.serviceId + "\"");
     SdkLog.debug("linkeIDService - channelTag = \"" + channelTag + "\"");
     SdkLog.debug("linkeIDService - usedFor = \"" + usedFor + "\"");
     this.adapter = null;
     String manufacturer = getManufacturer();
     if ((isHuawei(manufacturer)) && ((channelTag.equals("ese")) || (channelTag.equals("all")))) {
       this.adapter = new HuaweiEidAuth(this.context, this.serviceId);
       LocalDataStore dataStore = LocalDataStore.getInstance(this.context);
       long l;
       synchronized (this)
       {
         // getErrorCode is read under the manager lock, like the adapter call in exportIdcarrier.
         l = this.adapter.getErrorCode();
       }
       this.ability = l;
       if (usedFor.equals("auth")) {
         if (isEidCapable(l)) {
           this.channel = "ese";
           this.eidAvailable = true;
           dataStore.putString2("SP_HIT_APP_NAME", "huawei");
           dataStore.putString2("SP_HIT_PKG_NAME", "com.huawei.wallet");
           dataStore.putString2("SP_HIT_SERVICE_NAME", "servic from huawei wallet sdk");
           dataStore.putInt2("SP_HIT_PRIORITY", -1);
           dataStore.putString2("SP_HIT_CHANNEL", this.channel);
           dataStore.putBoolean2("SP_HIT_EID_STATE", this.eidAvailable);
           return;
         } else if ((isEidUsable(l)) && (this.createNow)) {
           this.channel = "ese";
           this.eidAvailable = false;
           dataStore.putString2("SP_HIT_APP_NAME", "huawei");
           dataStore.putString2("SP_HIT_PKG_NAME", "com.huawei.wallet");
           dataStore.putString2("SP_HIT_SERVICE_NAME", "servic from huawei wallet sdk");
           dataStore.putInt2("SP_HIT_PRIORITY", -1);
           dataStore.putString2("SP_HIT_CHANNEL", this.channel);
           dataStore.putBoolean2("SP_HIT_EID_STATE", this.eidAvailable);
           return;
         }
       } else if ((usedFor.equals("app_req_code")) && (isDigitalIdCapable(l))) {
         return;
       } 
     } 
     if (checkService(manufacturer, this.serviceId, channelTag, this.createNow, usedFor)) {
       SdkLog.debug("linkeIDService - 发现eID移动服务");
       // For auth, errorMessage is cleared when an eID is available and set otherwise; other
       // usedFor values keep whatever message the search left.
       if (usedFor.equals("auth")) {
         if (isEidAvailable()) {
           SdkLog.debug("linkeIDService - 可以用来进行eID认证。");
           setErrorMessage("");
           return;
         } 
         SdkLog.debug("linkeIDService - 无法用来进行eID认证。");
         setErrorMessage("无可用的eID");
         return;
       } 
     } else {
       SdkLog.debug("linkeIDService - 无可用的eID移动服务");
     } 
   }

  public boolean isEidAvailable()
  {
    return this.eidAvailable;
  }

  public SdkOperation getAdapter()
  {
    return this.adapter;
  }

  /**
   * Turns a key from makeKey back into an adapter by rebinding the cached package. An unknown or
   * empty key sets the adapter to null, and the sentinel package gives the built-in adapter
   * without binding. Other packages follow the same class-name fallback as checkServiceStatus,
   * with the pay service tried only for the wallet package. Unlike the status queries, a
   * successful bind stays open for the adapter.
   */
  public void findService(String key)
  {
    String pkgName = this.pkgCache.get(key);
    SdkLog.debug("findOneService - pkgName = " + pkgName);

    if (TextUtils.isEmpty(pkgName))
    {
      this.adapter = null;
    }
    else if (pkgName.equals("huawei_wallet"))
    {
      this.adapter = new HuaweiEidAuth(this.context, this.serviceId);
    }
    else if (pkgName.equals("com.vivo.wallet")) {
      if (bindEngineService(pkgName, "cn.telvotec.service.TeIDEngine"))
      {
        createAdapter(this.serviceId);
      }
      else
      {
        unlinkService();

        if (bindIdService(pkgName, "cn.telvotec.service.IeIDServiceEngine"))
        {
          createAdapter(this.serviceId);
        }
        else
        {
          unlinkService();

          if (bindPayService(pkgName, "cn.telvotec.service.pay.IeIDServiceEngine"))
          {
            createAdapter(this.serviceId);
          }
          else
          {
            unlinkService();
          }
        }
      }
    } else if (bindEngineService(pkgName, "cn.telvotec.service.TeIDEngine"))
    {
      createAdapter(this.serviceId);
    }
    else {
      unlinkService();

      if (bindIdService(pkgName, "cn.telvotec.service.IeIDServiceEngine"))
      {
        createAdapter(this.serviceId);
      }
      else
      {
        unlinkService();
      }
    }
  }

  public String getChannel()
  {
    return this.channel;
  }

  /**
   * Picks the first non-null binder in the order pay, eid, engine, as saveHitResult and
   * addEngineStatus do; with none bound, the adapter becomes null.
   */
  void createAdapter(String serviceId)
  {
    if (this.payService != null)
    {
      this.adapter = new PayEidService(this.payService, serviceId);
    }
    else if (this.eidService != null)
    {
      this.adapter = new EidServiceProxy(this.eidService,
        serviceId);
    }
    else if (this.engineService != null)
    {
      this.adapter = new RemoteEidEngine(this.engineService,
        serviceId);
    }
    else this.adapter = null;

  }

  public long getAbility()
  {
    return this.ability;
  }

  public void setErrorMessage(String message)
  {
    this.errorMessage = message;
  }

  /**
   * Unbinds only while connected is true and releases a single connection, checked in the order
   * engine, eid, pay; the released binder field is set to null and connected is cleared. When not
   * connected it only logs, so a second call does nothing else.
   */
  public void unlinkService()
  {
    synchronized (this)
    {
      SdkLog.debug("unlinkeIDService BEGIN connected = " + this.connected);
      if (this.connected)
      {
        Context appContext = this.context.getApplicationContext();

        if (this.engineService != null)
        {
          SdkLog.debug("unlinkeIDService unbindService - engineConnection");
          appContext.unbindService(this.engineConnection);
          this.engineService = null;
        }
        else if (this.eidService != null)
        {
          SdkLog.debug("unlinkeIDService unbindService - serviceConnection");
          appContext.unbindService(this.serviceConnection);
          this.eidService = null;
        }
        else if (this.payService != null)
        {
          SdkLog.debug("unlinkeIDService unbindService - payServiceConnection");
          appContext.unbindService(this.payConnection);
          this.payService = null;
        }

        this.connected = false;
        SdkLog.debug("unlinkeIDService unbindService END");
      }
      else
      {
        SdkLog.debug("unlinkeIDService end connected is false");
      }
    }
  }

  public String getErrorMessage()
  {
    return this.errorMessage;
  }
}
