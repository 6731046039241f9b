/*
 * Registry of module managers keyed by module key and held in insertion order, filled and driven
 * during SDK startup. initialize subscribes the modules enabled by the SocialBank settings and
 * runs the upgrade hook. It then calls each module's onAppStart on the calling thread and queues
 * its onAppStartAsync on a background HandlerThread. Module events go to the listed target
 * modules, or to every registered module when the list is null or empty.
 * handleModuleManagerSubscribe is the only synchronized method.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.audio.IMManager;
import com.solvetec.froadsqbk.base.libs.bugcollect.BugCollectModule;
import com.solvetec.froadsqbk.base.libs.codeonpay.CodeOnPayManager;
import com.solvetec.froadsqbk.base.libs.contacts.ContactsModule;
import com.solvetec.froadsqbk.base.libs.eid.EidModule;
import com.solvetec.froadsqbk.base.libs.gps.GpsModuleManager;
import com.solvetec.froadsqbk.base.libs.homecache.HomeCacheManager;
import com.solvetec.froadsqbk.base.libs.sms.SmsSendService;
import com.solvetec.froadsqbk.base.libs.statistics.StatisticsManager;
import com.solvetec.froadsqbk.base.libs.sync.CustomerInfoSyncModule;
import com.solvetec.froadsqbk.base.libs.telcall.TelCallManager;
import com.solvetec.froadsqbk.base.libs.thirdpay.ThirdPartyPayManager;
import com.solvetec.froadsqbk.base.libs.wxlogin.WXLoginModuleManager;
import com.solvetec.froadsqbk.base.libs.wxshare.ShareModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.modules.config.ServerConfigModule;
import com.solvetec.froadsqbk.base.libs.modules.gesturelock.GestureLockManager;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;
import com.solvetec.froadsqbk.base.libs.modules.push.PushModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.permission.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块管理器
 */
public class ModulesManager {
    private final static String TAG = "ModulesManager";

    /**
     * LinkedHashMap keeps registration order, so startup, upgrade and broadcast visit modules in
     * the order they were registered.
     */
    private Map<String, ModuleManager> modules = new LinkedHashMap<>();
    /**
     * Captured once from SQApplication.getApp() when the singleton is created; a later replacement
     * of that SocialBank object is not picked up here.
     */
    private SocialBank socialBank = SQApplication.getApp().getSocialBank();


    /**
     * Holder idiom: the JVM creates INSTANCE lazily, and only once, on the first getInstance call.
     */
    private static class InstanceHolder {
        static ModulesManager INSTANCE = new ModulesManager();
    }


    /**
     * 获取实例
     */
    public static ModulesManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 广播模块事件
     * @param event
     */
    public void broadcastModuleEvent(ModuleEvent2 event) {
       // Delivers synchronously on the calling thread through handleModuleEvent.
       handleModuleEvent(event);
    }


    /**
     * 获取模块管理器
     * @param moduleKey
     * @return
     */
    public ModuleManager getModuleManager(String moduleKey) {
        // Returns null for a key that was never registered or was dropped for missing permissions.
        return modules.get(moduleKey);
    }


    /**
     * 处理模块事件
     * @param event
     */
    @Deprecated
    public void handleModuleEvent(ModuleEvent2 event) {
        // A non-empty target list limits delivery to those keys and skips keys with no module;
        // otherwise every module gets the event.
        List<String> targetModuleKeys = event.getTargetModules();
        if (targetModuleKeys != null && !targetModuleKeys.isEmpty()) {
            for (String moduleKey : targetModuleKeys) {
                ModuleManager module = modules.get(moduleKey);
                if (module != null) {
                    module.onModuleEvent(event);
                }
            }
        } else {
            for (Map.Entry<String, ModuleManager> entry : modules.entrySet()) {
                ModuleManager module = entry.getValue();
                module.onModuleEvent(event);
            }
        }
    }


    /**
     * 处理模块管理器订阅
     * @param add
     * @param moduleManager
     */
    public synchronized void handleModuleManagerSubscribe(boolean add, ModuleManager moduleManager) {
        // A null manager is ignored; the key comes from getModuleKey, and the add flag decides
        // between registering and removing.
        if (moduleManager != null) {
            String moduleKey = moduleManager.getModuleKey();
            if (add) {
                registerModule(moduleKey, moduleManager);
            } else {
                unregisterModule(moduleKey, moduleManager);
            }
        }
    }


    /**
     * 注册模块
     * @param moduleKey
     * @param moduleManager
     */
    private void registerModule(String moduleKey, ModuleManager moduleManager) {
        // The first registration for a key wins; a second manager with the same key is ignored
        // rather than replacing it.
        if (!modules.containsKey(moduleKey)) {
            // Only MultiKeyModule instances are checked: their keys go to PermissionUtil, and any
            // non-null result, even an empty array, blocks registration after each name is logged.
            if (moduleManager instanceof MultiKeyModule) {
                String[] moduleKeys = ((MultiKeyModule) moduleManager).getModuleKeys();
                String[] missingPermissionNames = PermissionUtil.getMissingPermissions(SQApplication.getAppContext(), moduleKeys);
                if (missingPermissionNames != null) {
                    for (int i = 0; i < missingPermissionNames.length; i++) {
                        Log.e(TAG, String.format("App must declare permission %1$s for module %2$s,otherwise module will not be loaded", missingPermissionNames[i], moduleManager.getModuleKey()));
                    }
                    return;
                }
            }
            modules.put(moduleKey, moduleManager);
        }
    }


    /**
     * 解除模块注册
     * @param moduleKey
     * @param moduleManager
     */
    private void unregisterModule(String moduleKey, ModuleManager moduleManager) {
        // Removes by key alone, so it drops whichever manager holds that key, even if it is not
        // the one passed in.
        modules.remove(moduleKey);
    }


    /**
     * 启动App
     */
    public void initializeFromRemote() {

    }


    /**
     * 启动App
     */
    public void initialize() {
        // Order matters: modules must be registered before upgradeModules and startModules iterate
        // the map.
        subscribeDefaultModules();
        upgradeModules();
        startModules();
    }


    /**
     * 订阅构造模块
     */
    private void subscribeDefaultModules() {
        // Each optional module is added only when its SocialBank flag is on, while LoginManager is
        // always added. Singletons are reused via getInstance; the rest are created fresh.
        if (socialBank.getSupportBugCollect()) {
            handleModuleManagerSubscribe(true, BugCollectModule.getInstance());
        }

        handleModuleManagerSubscribe(true, new LoginManager());

        if (socialBank.isSupportStatistics()) {
            handleModuleManagerSubscribe(true, StatisticsManager.getInstance());
        }

        if (socialBank.isSupportThirdLogin()) {
            handleModuleManagerSubscribe(true, new WXLoginModuleManager());
        }

        if (socialBank.isSupportMessagePush()) {
            handleModuleManagerSubscribe(true, new PushModuleManager());
        }

        if (socialBank.isSupportGestureLock()) {
            handleModuleManagerSubscribe(true, new GestureLockManager());
        }

        if (socialBank.isSupportPayCode()) {
            handleModuleManagerSubscribe(true, new CodeOnPayManager());
        }

        if (socialBank.isSupportGps()) {
            handleModuleManagerSubscribe(true, new GpsModuleManager());
        }

        if (socialBank.isCanShare()) {
            handleModuleManagerSubscribe(true, new ShareModuleManager());
        }

        if (socialBank.isSupprtThirdPay()) {
            handleModuleManagerSubscribe(true, new ThirdPartyPayManager());
        }

        if (socialBank.isCanConfigEnvironment()) {
            handleModuleManagerSubscribe(true, new ServerConfigModule());
        }

        if (socialBank.isSyncContacts()) {
           handleModuleManagerSubscribe(true, new ContactsModule());
        }

        if ((socialBank.ismSupportIM())) {
            handleModuleManagerSubscribe(true,new IMManager());
        }

        if (socialBank.isSupportOffline()) {
            handleModuleManagerSubscribe(true, new HomeCacheManager());
        }

        if(socialBank.getSupporteID()){
            handleModuleManagerSubscribe(true,new EidModule());
        }

        if(socialBank.isSupportZJHKCustomerInfo()){
            handleModuleManagerSubscribe(true,new CustomerInfoSyncModule());
        }

        // SmsSendService and TelCallManager also need the customer-info sync flag; if it is off,
        // they are skipped with only an error log.
        if(socialBank.isSupportSMS()){
           if(socialBank.isSupportZJHKCustomerInfo()){
               handleModuleManagerSubscribe(true,new SmsSendService());
           }else{
               SQLog.e(TAG, "subscribe SMSManager fail,please switch on ZJHKCustomerInfoManager first");
           }
        }

        if(socialBank.isSupportTelCall()){
            if(socialBank.isSupportZJHKCustomerInfo()){
                handleModuleManagerSubscribe(true,new TelCallManager());
            }else{
                SQLog.e(TAG, "subscribe TelCallManager fail,please switch on ZJHKCustomerInfoManager first");
            }
        }

    }


    /**
     * 升级模块
     */
    private void upgradeModules() {
        // The upgrade hook runs only when the stored version equals the current one, and the
        // current version is then stored in every case. Example: a stored 3.9.3 calls
        // onModuleUpgrade("3.9.3", "3.9.3") on each module, while any other stored value skips the
        // hook.
        String localSdkVersion = PreferenceStore.getSdkVersion();
        String version = "3.9.3";
        if (localSdkVersion.equalsIgnoreCase(version)) {
            for (Map.Entry<String, ModuleManager> entry : modules.entrySet()) {
                ModuleManager moduleManager = entry.getValue();
                moduleManager.onModuleUpgrade(localSdkVersion, version);
            }
        }
        // Written after the hooks run, so an exception inside a hook leaves the old value stored.
        PreferenceStore.setSdkVersion(version);
    }


    /**
     * 进行模块管理器启动
     */
    private void startModules() {
        // A fresh HandlerThread is started on each call; all onAppStartAsync tasks run one after
        // another on it, off the calling thread.
        HandlerThread thread = new HandlerThread("startModules");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        for (Map.Entry<String, ModuleManager> entry : modules.entrySet()) {
            final ModuleManager moduleManager = entry.getValue();
            // onAppStart runs synchronously for each module in registration order, while
            // onAppStartAsync is only queued, so async work can overlap later modules' onAppStart.
            moduleManager.onAppStart();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    moduleManager.onAppStartAsync();
                }
            });
        }
    }
}
