/*
 * Holds the mobile-banking security settings in one lazily created shared instance and fills its
 * keyboard and SSL license fields from the "bankNo" property. getInstance creates the object once;
 * init must then be called with a Context so that KEYBOARD_ECCKEY, KEYBOARD_LICENSE, SSL_LICENSE
 * and SOFT_CHECK hold the values for the current bank number. init works in two steps: it maps the
 * bank-number string to a small channel index, then picks the literals for that index from a
 * table. Configuration.isTest selects one of two tables. The AES, database-password, 3DES and
 * aesEK fields keep their initializers, because init never reassigns them. getVersionName reads
 * the same property separately and maps it to a version string without touching any field.
 */
package com.brinevik.mbank.util;

import android.content.Context;

import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.properties.PorpertiesReader;

/**
 * 功    能：手机银行的安全配置类
 * 用 法 1：BKCfgSet.getInstance().init(Context).aesKey;
 * 用 法 2：BKCfgSet.getInstance().init(Context)方法已经根据渠道信息设置了对应值，直接使用即可
 */
public class BKCfgSet {

    //<!-- AES密钥 -->
    public String aesKey = "YOUR_AES_KEY_16B";

    //<!-- AES向量 -->
    public String aesIV = "YOUR_AES_IV_0016";

    //<!-- 数据库密码 -->
    public String dbPwd = "JkSp3g41P3SVjB7hPrKrjAU1va+wY3VIc7moMw1S9Wh="; // placeholder: base64 of AES/CBC/PKCS5Padding under aesKey and aesIV of YOUR_DB_PASSWORD

    //<!-- SSL license，按渠道设置，测试环境下为空 -->
    public String SSL_LICENSE = "";

    //<!-- 虚拟键盘license，按渠道设置 -->
    public String KEYBOARD_LICENSE;

    //<!-- 虚拟键盘ECC密钥，按渠道设置 -->
    public String KEYBOARD_ECCKEY;

    //<!-- 3DES密钥 -->
    public String vdun3desKey = "594F55525F334445535F4B45595F3234425954455F5F5F5F"; // placeholder: hex of YOUR_3DES_KEY_24BYTE____ (24 bytes)

    /**
     * As with aesKey, aesIV, dbPwd and vdun3desKey, init never writes this field, so every caller
     * reads the value from its initializer on the single shared instance.
     */
    public String aesEK = "YOUR_AES_EK";

    /**
     * Only channel index 3 sets this to true, in both the test and the production tables. init
     * never sets it back to false, so once a call maps to index 3 the flag stays true on the
     * shared instance for the rest of the process, even if a later init maps to another bank.
     */
    public boolean SOFT_CHECK = false;  //软键盘校验开关，部分渠道置为true

    /**
     * The single shared instance. It is volatile so that a thread which skips the lock in
     * getInstance after seeing a non-null reference also sees a fully constructed object, as the
     * Java memory model requires for double-checked locking.
     */
    private static volatile BKCfgSet bKCfgSet;

    /**
     * Private, so getInstance is the only place an instance is created. The static field is
     * therefore the only object that init and every caller work on.
     */
    private BKCfgSet() {
    }

    /**
     * Returns the shared instance and creates it on the first call. It takes no Context, so a
     * freshly created instance has only its field initializers: KEYBOARD_ECCKEY and
     * KEYBOARD_LICENSE are null and SOFT_CHECK is false until init runs.
     */
    public static BKCfgSet getInstance() {
        // This first check runs without the lock, so once the instance exists, later calls return
        // it without synchronizing.
        if (bKCfgSet == null) {
            // Locking on the class object makes concurrent first callers take turns, so at most
            // one of them runs the constructor.
            synchronized (BKCfgSet.class) {
                // The second check is needed because another thread may have created the instance
                // while this one waited for the lock. Without it, a second object would replace
                // the first, and any fields set on the first through init would be lost to later
                // callers.
                if (bKCfgSet == null) {
                    bKCfgSet = new BKCfgSet();
                }
            }
        }
        // Reached by every caller. It returns the object created either by this call or by an
        // earlier one.
        return bKCfgSet;
    }

    /**
     * Sets the per-bank keyboard fields and, outside test mode, SSL_LICENSE. It first turns the
     * "bankNo" property into a channel index, then assigns the literals stored under that index.
     * It returns the shared instance, so a call can be chained as in
     * getInstance().init(context).aesKey. Each call overwrites only the fields its chosen case
     * assigns; fields it skips keep whatever an earlier call or the initializers left there.
     */
    public BKCfgSet init (Context context) {
        // -1 means no known bank number. No case in the second switch handles -1, so an unknown
        // bank leaves every field unchanged.
        int channelIndex = -1;
        String  bankNo;
        // The property is read anew on each call. If it yields null, the String switch that
        // follows throws NullPointerException, as Java does for a null switch selector, and no
        // field is changed.
        bankNo = PorpertiesReader.getInstance(context).getValueByKey("bankNo");

        // Test mode and production use the same bank-to-index mapping but different tables. The
        // test table assigns only KEYBOARD_ECCKEY and KEYBOARD_LICENSE (plus SOFT_CHECK for index
        // 3). It never assigns SSL_LICENSE, which keeps its initializer or the value set by an
        // earlier production-mode call.
        if (Configuration.isTest) {
            // String switch on the exact bank number. Matching is case- and whitespace-sensitive,
            // so " 1990" falls to default. Example: "1990" gives index 3, which the next switch
            // turns into its keyboard literals and SOFT_CHECK = true. "2600" gives index 0.
            switch (bankNo) {
                case "1990":
                    channelIndex = 3;
                    break;
                case "1200":
                    channelIndex = 4;
                    break;
                case "2200":
                    channelIndex = 2;
                    break;
                case "2400":
                    channelIndex = 1;
                    break;
                case "2600":
                    channelIndex = 0;
                    break;
                case "1600":
                    channelIndex = 5;
                    break;
                case "5200":
                    channelIndex = 6;
                    break;
                case "6100":
                    channelIndex = 7;
                    break;
                case "9100":
                    channelIndex = 8;
                    break;
                case "9200":
                    channelIndex = 9;
                    break;
                case "9507":
                    channelIndex = 10;
                    break;
                // An unmatched bank number leaves channelIndex at its initial -1.
                default:
                    break;
            }

            // Picks the test-environment literals for the index found above. Indexes 0 to 10 each
            // have a case, so every bank number listed in the first switch gets a pair of
            // assignments.
            switch (channelIndex) {
                case 0:
                    // Each case assigns both keyboard fields together, so the ECC key and the
                    // license always come from the same index after a successful lookup.
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "bGVjdWpLbVRKaS9FYVyXAbu6BPjrStEnPeQaEiASRhv8PEkBHrH7LT2ORXcJj6MeDvUoZvX8EhsSeITYW0kGlXzHJ7lLOpFyOF9moYtPFxWNKmPNnvRUVEHhDDdZCLM3NfRjqaIwREkYWgBsSIAEW00fS7y2NuFPXPrnzMyVCJIZDIKAcADfPRLIAxASXGj2uSQdN9eOGOFokyDwLtsdGHDhV2Z3BKY2AIMjUJquyXWuTgStFrA7pIKyBoPcro3fjJQ3JcomsSDgu9SyFKH6SuUtvl7ze08lnyu1Ka6yQM2kMtpwiiSdHRFmyNNscZ0bbCGdZdeppDbnfgtkTYvwoOiijARhwh3gFyR5";
                    break;
                case 1:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "VWQ2K2toRFpKblZDMGlyDoLRVrH3HAIGA3vyZdOaFEo4q6LwNHdsaPA6Oz1hftfKoUIDY1scIKIHPVYDzLtHT3xdASMKjLaQUJJXH9DMrt0zJHX4d3uDXULTB3H3ShYjzLLMW7vDAaBFR2FPtblJU4eDT5MpD8CJDVmHMHQ9MMQ3SKi6Z9joLLSyrCoNfQV2r6X3H4cLOlWQNMf6gIOfMpGvepcGEuYhP7k7IYqrxVRnJlEmNrS6lHIoApZbjh9usEO1GqngpIKai8VuFRU5AbYaza0wz92tjle2Kx3bNN0bGmxlmDsnLa5zTvYojUn2qwGcNYC4AaVisR09Lx4aRfZxEAEwx4LgTucqhG==";
                    break;
                case 2:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "bFVwZjVvOC9GTzE5TWKJHRivPxhRmGcbL5J8GaXPFY2KBSltW3PkimecJJ81O8XMoFJxSeusqa86R2zcEGQ9QpQvhycFVOy0mdypnwpnB8WaWpuqsUesr9PoEuhtY7EnMpMgJTGHPKeKEhM3NV68otwixrFLYDdRy4w3YAqCREtBuLUnLRQrTYkjFFLZFKFAPM8dWGZICE7WTcs7bywUKRBLUTZJMQp3oLbuMFybgRDaYqYbAeL8zUOcTtAxhe8auOU1TegpaQQwf3QuOPV3ByJuek1qu56ubzi4Yf0mRX9qByryFj2tGjLndYl7seSiORO7TmHnaf6uktLefsgll5NmYPxquEwmiHUvmu7dKpM4";
                    break;
                case 3:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "blJiUk9hOVpSZy82NzagIwr1IFkLS0q5vY1bONwbE3X0ACcCM4KnxX2oA8PWmiQ6bMfSucw4bDNbA0EsaIjfC29UFaDWL6AGsplcIqLcF6JBsriLpDWEVDOsEL9LI3wZevBtX5PMYXCNa3e8BdceXJUqHO0AY4vKeSCMFWKYPahnTEqAPBAJJgjiLDuis1D8XDCrHlDLCqelLxv1HRCaAezmY1mDdtcXTMS4DHkdpXSrJnUuIdU8cTUvHoQoqo0coAK4JrvbqSOoo1NjTJQ5OnLxqu4lb06yacf3Bg7tTG2qFu5tfD3myetxTHehZNXmeMzsDK3oXqswHp3vE058Ck1iRaBtBIKja6AhCgpilE==";
                    // Index 3 is the only test case that turns on the soft-keyboard check,
                    // matching the production table's index 3.
                    SOFT_CHECK = true;
                    break;
                case 4:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "YTBGZ3JUZk10azlZcGd2DrspO4V1UZirGQOjYMptJQf2sCVoP21uZPgagDd9fxHwvFNjJYcQJAUUfTLkcC5QrKe3TmO4XSZ1CAPbYA2gIZT3W0wobcqLF83Dn2aolNhqETnKnKRQBjVCKiKgIDmrnyggE1qRO6AJCzmpgGG5JaC5N6HSJTRwDOkFfVRsFFB4aLGYY9HGMHsmYEW3F53NQEgTPTGpu3OtlyACUAblpXJjUcHxXvW0xSNjGbEaio5itRR9CclanXUxp0XsVAW3HtOfqr7db00rpie0Vd8fPP0wTkrnFsYaSg7vOjYguLh9fdCkQGZ8FkGlfsErgMbvaVOvbK4iEImraRdfuKWfir5nWjJ0";
                    break;
                case 5:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "QWRFbXlSQ2dZL0JaRGx3V7JodBgjYL5TTRFoTbdHz133WFCgP4k8fpL2pkCaIIMjB5DoI4IzlDfOHPhWq7nlCEJSR3wpsTT1nZRXuiq5PltmAti2A0M3PY7tL7WyGNW6JmJZNovChW8Gl9SjYKRRpAG2AFIMvluhQRpSJVJpA8TVGlBbkOO8XxdfoVu1x5kJCcmuI8XlCIGRt9hoRC52U1SzJ07yNKQkSURnIUuuoJFqRuDcFwN5fCVsUdLdob3xbNS1ZxehzZIkf7UuMZU9BaVsrr9zm76hrhd4Eb9hBL1aNsFiYO13gNKvDUZssAOdvU8irKJsTuwac8sewVBvOLIbvVY2Qi0qzWH9Gg4=";
                    break;
                case 6:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "VTFYTE14aDRSZm84Nnf4wCQ0O29hmOilD4mnuRD8OePsQDt3PJOmAbXXF6BNOF0Hu4Rhh5lKzymSLP0gU3luIJUnNq55aD2lmB0GTj5fYwW6IvFaU3RMVvWzCqkCCCihhsbwsTd0jpFuxl5nOU3eD1UaA8ukdWZBj0vUbHdxQewQQarrFTHxhFJTgQGGeCHnoAnVG6FdNnb6W9HZQDLuBqM0LiXAIbMOm7fZYOcluEQcQuBoIjL0bYRtZaVdiw8ybGV6QsnjhRZsh3RxTOS6KmWmxw9xx06dfmo6Qu8sZV0yEwigRa2sJsOsxBo0zcWyYAW1VvZcEl12Vy1dOwFeTRJwl0MsZsxvsC==";
                    break;
                case 7:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "S2haSXVnVCtXWHdQZWqNW1hksKEtVGuYEcRCgYADekCcXYK5WkokRlgWCMFqvMXXt0ibR0CNxDWfZ0LWX8P0WR7eI2HAeVMDYHFbN0RuSR3Kr8ArV0poy7TrLLm6BBNZK7RTWBAfXC0dQ6TeMhBAXDvjM0qYTxuwPXOGNr61Q8pwMi3wmqL7IXrkDRjWW3HZJUKpCuUSdu7bK48kO3VvAU9ekSaNDsrsGLhoBPmylBRpZzHxFwF6uQDhBoKbny1iiTT0UohlxESms0EhVDX8LpKzj86rnvj1Yp4hYmguESGovehoP3rtDFhcPIMyuQrdGP2iCqykCiH9i+xob+SKfER/wSUeBIUjrWW6Gg9vrXW9Aa0=";
                    break;
                case 8:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "WEJ0TW9JMnVTZlJVR21qpJWziik2EUU0MF2nZP5ykBu5ALCeWIHpRMRwL6I7YPDRUpO0PQsgG1K8V8QFyO1gX62cSzDCKTzlBeHxWkjxajSxPYLZg0SaH9pabfYUOkw6ZGV9DUWwZUfzU1HPTTHjF6EkD0UMWAjxd8LeMIoGGAJlfKI7OAnbt9S8AgR9J8v2AzJtDGQSB71dYHApcuDcijMlwRG4A1rKG7QKMAesdJQvAhIuSoX7aXWqOaQkst0zaCN9KjsagLIry4HnKQI2LzCrcr6sr28rebt3Tc9iPK0pRlsgz3C6Rh4hKgIwdKz3sfBcMWU7VfApfDigv50chJWsnDnbg2ztqXiaGIizdSspiJHkct5iCyZ0";
                    break;
                case 9:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "amFRVzNpcjlyN3FWVnNSQ9UjAdwpR6i0lW9HCOPnDbK4djXtkjOWX3XEEQQ9ZVpZfRBxfkJcUkyChTeeSVrdD3hrJOqqDTHDVWTuBIs7GZebILRWQLa1kk7IO7CPF1vfhFi7ALOkX44ztdAmNPV4AvEKP0dwC8IaScEwSwckfL8YR4z6Y1PTyEhJV7BJOaelJMYtcKIlAPxhNlNSCNn1e7i3IJT6VojXC3XyHAeedWMbQhHpSaG0gFOqKdOcvg5gxGH7QwdkmWDbf4LbGTL5TpPflk4gl01fqtp3Am2dGZ5dOlbneld1vS72Dh0xLiXiuQk6rqCePVO8GdBdqPZkjSkywOQwxMmyy9wjvYscFEymrIwldOMinq2fNbI6";
                    break;
                case 10:
                    KEYBOARD_ECCKEY = "MIICPzCCAeOgAwIBAgIGAJWY313EMAwGCCqBHM9VAYN1BQAwRTELMAkGA1UEBhMCY24xIzAhBgNVBAoMGklORk9TRUMgVGVjaG5vbG9naWVzIFNNMklEMREwDwYDVQQDDAhhcHBTTTJJRDAeFw0xNzAzMDkwNzI5NTZaFw0xODAzMDkwNzI5NTZaMEExCzAJBgNVBAYTAmNuMSEwHwYDVQQKDBhJTkZPU0VDIFRlY2hub2xvZ2llcyBTTTIxDzANBgNVBAMMBnNtMjI1NjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABK98Y4Fn6dY0Hg9KMdRlsFuF4R4Zdr2EMHYIADDfx6s5JxwmzUBG5xzNZ8HODgJ+QdqoKARUvdA4DHp4a1UI5qmjgcAwgb0wHwYDVR0jBBgwFoAUhrb8j8F/HkSrUmaGDgqfIaRPZ1MwCQYDVR0TBAIwADBjBgNVHR8EXDBaMFigVqBUpFIwUDEOMAwGA1UEAwwFY3JsNDUxDDAKBgNVBAsMA2NybDEjMCEGA1UECgwaSU5GT1NFQyBUZWNobm9sb2dpZXMgU00ySUQxCzAJBgNVBAYTAmNuMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUiWJI/NiRuKh1pEklMO261kaSNNMwDAYIKoEcz1UBg3UFAANIADBFAiEA/h+zrhOwlS1ckviA4mHFJ3CuYeiCvpLeDNEd6WiHF3UCIFPgpV+Bx1YX8JAgyaFWeivoIkIqJ+r0/+ogmaRUdCAJ";
                    KEYBOARD_LICENSE = "cVdBNWtFRTZseUVBVjN2X5h0IuDKjyKqLA4kg2Z7FS6fWsK9XSYsRnemt5VxJKbBKWEcNjPQLgw8Hg2wFUARH2dWE7gRrizHiEoNECx8ZsxFkhB9NGdFSdTznK1wFH3uZ39OMmDNYGlEKJOpUIs3BZlyuWMcDxk0mXRPJsxvMVsPqNEoEViVEvafeiaeyLuOP1p7cGSvFQYhXV23pZuGazaxcZb7j4LeTPL7EVepjCMtKyToOjL4cWRzNpYuvn2vmPY8GcwhnTQtx5TrGXX4RvDjet7ly37ifjk7Qb2sFZ8sBqjfFzOsRmQnQDYdbCOtpK2exUUjPwyx1Efa9Tig9g7M8FLR8SO23LFQPg4wJnEuFUIid4KqDynbdC==";
                    break;
                // Reached for -1. Nothing is assigned, so on a first call KEYBOARD_ECCKEY and
                // KEYBOARD_LICENSE stay null and callers that use them must cope with null.
                default:
                    break;
            }

        } else {
            // Production mapping. It has the same eleven bank-number-to-index pairs as the test
            // mapping, listed in a different order. For example, "2600" still gives 0 and "9507"
            // gives 10.
            switch (bankNo) {
                case "1990":
                    channelIndex = 3;
                    break;
                case "1200":
                    channelIndex = 4;
                    break;
                case "2200":
                    channelIndex = 2;
                    break;
                case "2400":
                    channelIndex = 1;
                    break;
                case "1600":
                    channelIndex = 5;
                    break;
                case "5200":
                    channelIndex = 6;
                    break;
                case "6100":
                    channelIndex = 7;
                    break;
                case "9100":
                    channelIndex = 8;
                    break;
                case "9200":
                    channelIndex = 9;
                    break;
                case "9507":
                    channelIndex = 10;
                    break;
                case "2600":
                    channelIndex = 0;
                    break;
                // Sets -1 explicitly, which equals the initial value, so unmatched input behaves
                // the same as in the test branch.
                default:
                    channelIndex = -1;
                    break;
            }

            // Picks the production literals. Unlike the test table, each case here also assigns
            // SSL_LICENSE, so after a successful production lookup all three license/key fields
            // come from the same index.
            switch (channelIndex) {
                case 0:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "bGVjdWpLbVRKaS9FYVyXAbu6BPjrStEnPeQaEiASRhv8PEkBHrH7LT2ORXcJj6MeDvUoZvX8EhsSeITYW0kGlXzHJ7lLOpFyOF9moYtPFxWNKmPNnvRUVEHhDDdZCLM3NfRjqaIwREkYWgBsSIAEW00fS7y2NuFPXPrnzMyVCJIZDIKAcADfPRLIAxASXGj2uSQdN9eOGOFokyDwLtsdGHDhV2Z3BKY2AIMjUJquyXWuTgStFrA7pIKyBoPcro3fjJQ3JcomsSDgu9SyFKH6SuUtvl7ze08lnyu1Ka6yQM2kMtpwiiSdHRFmyNNscZ0bbCGdZdeppDbnfgtkTYvwoOiijARhwh3gFyR5";
                    // SSL_LICENSE is assigned only inside this production switch. In test mode it
                    // is never touched by init.
                    SSL_LICENSE = "T25qRlBGTzdSNW8rZ2s4QfqZEGQLGHcZtXC8M1MkfAybJluXjhKeUBbRSyeWVMn6pVvGmLqmCZZFRjoPdGcNUY5uGQQ0V4kqVeLBvXO5EQfvBYAeG8JkvYVhzfU7WjpXMqONV3riJjHdw7FGY7SWByQ0HiJacKZyCOX2bndBQhxjX3VUdOuJdTOhJG7UUZPlBTKDZdMOLjT5IdKmC6QvONPQMSeIBG3ZYEOnKGgmnKSpGhWpNhN2fDTjZxZldw9kwYJ3YhfloHHie1XqDTU3IrAyia3ou12dvnw5Ka8rGX8lVquadhEhSAErgECnkN5wrJZfFwwo7bgY4f7T4rBmUq2tPvXwWZTcg2SvUjrhnB==";
                    break;
                case 1:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "VWQ2K2toRFpKblZDMGlyDoLRVrH3HAIGA3vyZdOaFEo4q6LwNHdsaPA6Oz1hftfKoUIDY1scIKIHPVYDzLtHT3xdASMKjLaQUJJXH9DMrt0zJHX4d3uDXULTB3H3ShYjzLLMW7vDAaBFR2FPtblJU4eDT5MpD8CJDVmHMHQ9MMQ3SKi6Z9joLLSyrCoNfQV2r6X3H4cLOlWQNMf6gIOfMpGvepcGEuYhP7k7IYqrxVRnJlEmNrS6lHIoApZbjh9usEO1GqngpIKai8VuFRU5AbYaza0wz92tjle2Kx3bNN0bGmxlmDsnLa5zTvYojUn2qwGcNYC4AaVisR09Lx4aRfZxEAEwx4LgTucqhG==";
                    SSL_LICENSE = "WVhadTNmQmhRZEF4UlCAjGv6CpuJj2bSjYbnB3sxzElEIYw1GD3kSUTUgMekWNB7Jz5QxGPrRXqOS3FtG1nTC3JwVEyzDKL6j9r6W3Z9ZewUCjroOPVrAmgrJyUgkuHPC8vQKJNUQkt7HKTfX0ZWYVETGjbKwCivOu73LR07ptqRa3odK4XapWUMjpTbn06qo6KwUDFaF3xYJcpmbESkpigFD1JMFOgNx3jCTFcioWGxZoUaKmG1gIRvCqFwmd3arTW2BkrntHShu7RrNNR2KoNvgv3kq27cwuy7Lz1iTK3mIbnsrQsoPp6iAyHriHv5aoMoIPZ3LeTdbNqywrwxRCwqwZfqrAFscj6nXkR2";
                    break;
                case 2:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "bFVwZjVvOC9GTzE5TWKJHRivPxhRmGcbL5J8GaXPFY2KBSltW3PkimecJJ81O8XMoFJxSeusqa86R2zcEGQ9QpQvhycFVOy0mdypnwpnB8WaWpuqsUesr9PoEuhtY7EnMpMgJTGHPKeKEhM3NV68otwixrFLYDdRy4w3YAqCREtBuLUnLRQrTYkjFFLZFKFAPM8dWGZICE7WTcs7bywUKRBLUTZJMQp3oLbuMFybgRDaYqYbAeL8zUOcTtAxhe8auOU1TegpaQQwf3QuOPV3ByJuek1qu56ubzi4Yf0mRX9qByryFj2tGjLndYl7seSiORO7TmHnaf6uktLefsgll5NmYPxquEwmiHUvmu7dKpM4";
                    SSL_LICENSE = "cE1YN3RPaVVpUlFLQ1iMJ8ZTfDJmThjyMZnFB6cQlNU0k1w2zRzkVefsl8kIIqyXEyjyP1uEnpIqMJ0ltAROMbd4G05XYDEmGINZQFV9rhrPH6MbAmOkI0P4ST6sTqrrOuPgg1e9SZtsQUOiO6qxC3FHzaztu8Aog80uQYkIEeDAWEgaCBV6yoV4I14jlFvcaCSjkPBUF4HvVHCyIpwCnfH9tOGATDhGb8NuGJuxqTSsPkXkBiF4bAOjQvPecp2ssDN6HbmywLOnt9HhTFN4SrBspn7lt21aadj0Gn7zCV0cYxdsIa1bAmKahAj3ybKrXXN2KmCgtj1sbnLwHOgclAftuCMaer9vFrM3";
                    break;
                case 3:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "blJiUk9hOVpSZy82NzagIwr1IFkLS0q5vY1bONwbE3X0ACcCM4KnxX2oA8PWmiQ6bMfSucw4bDNbA0EsaIjfC29UFaDWL6AGsplcIqLcF6JBsriLpDWEVDOsEL9LI3wZevBtX5PMYXCNa3e8BdceXJUqHO0AY4vKeSCMFWKYPahnTEqAPBAJJgjiLDuis1D8XDCrHlDLCqelLxv1HRCaAezmY1mDdtcXTMS4DHkdpXSrJnUuIdU8cTUvHoQoqo0coAK4JrvbqSOoo1NjTJQ5OnLxqu4lb06yacf3Bg7tTG2qFu5tfD3myetxTHehZNXmeMzsDK3oXqswHp3vE058Ck1iRaBtBIKja6AhCgpilE==";
                    SSL_LICENSE = "cVhqU1BlR05rUStTOEc2pCBQVxyVl0Ogw6dLPsTqLGJ0fYfpP0YAF9J1BGcfhX43aaMLL9qmSSaNsHOXSLBRX1hNvA0oJgpZY3HyCggkopaIWwbOfQsGU7WPeDeEBGCiJziDDqHybfkIJ0mSAZ08PD6TG199Ink7b085HczQESzSMHCCH3vwNM0OVjCfUT3wH8InRQGiLik0jeQwYnJcNuI7XmkLTPVVRRHhMOgoxGMiCyGhIrB8vPIxXfGbrq1vdKV6BtnchJTdr9BrYHP6AeUybr4zd61kqvc0Ec6gNU5uEj9vzD3iupvmHBapGVLazFpaGB9sTnupMkOKmsrMjyYGgVBrUUFevAP7Ov4lwYJ2Ey6=";

                    // As in the test table, index 3 is the only case that turns the soft-keyboard
                    // check on. Other indexes do not set it to false.
                    SOFT_CHECK = true;
                    break;
                case 4:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "YTBGZ3JUZk10azlZcGd2DrspO4V1UZirGQOjYMptJQf2sCVoP21uZPgagDd9fxHwvFNjJYcQJAUUfTLkcC5QrKe3TmO4XSZ1CAPbYA2gIZT3W0wobcqLF83Dn2aolNhqETnKnKRQBjVCKiKgIDmrnyggE1qRO6AJCzmpgGG5JaC5N6HSJTRwDOkFfVRsFFB4aLGYY9HGMHsmYEW3F53NQEgTPTGpu3OtlyACUAblpXJjUcHxXvW0xSNjGbEaio5itRR9CclanXUxp0XsVAW3HtOfqr7db00rpie0Vd8fPP0wTkrnFsYaSg7vOjYguLh9fdCkQGZ8FkGlfsErgMbvaVOvbK4iEImraRdfuKWfir5nWjJ0";
                    SSL_LICENSE = "TEdHZXEzbUxiRkNpVWHnGmVSUThmZQptGCgFU0HWQNAJPbyYDhd2tGhzZH5nRHC6wR87ZYpqvaDyO1HhB7B5PbfySZiRRUnaWgZZPM29RMJhHtIlM5lhjb8Lkla4LCNJPJMXKNWuKobrPRgEdrlHWl4PNuCuFPGbSVWjOTKuTZgIsCauSUDJQgH7SBxNNCo9QcIpK2x9VEQMSaIwHYYiTreUD6CKWQ7ILxAkRNulpOVfDmQnRoB9dIKtMoKbhx5omDB2PhdurHQve6OzRUH4VpPveo1hw30nysq8Vq7hPU6pRhtrTcDqUo6zPxMahQy9kpRpIUP4EmRllmGduNbuHGwplIxqeHHkxa4sUzF7";
                    break;
                case 5:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "QWRFbXlSQ2dZL0JaRGx3V7JodBgjYL5TTRFoTbdHz133WFCgP4k8fpL2pkCaIIMjB5DoI4IzlDfOHPhWq7nlCEJSR3wpsTT1nZRXuiq5PltmAti2A0M3PY7tL7WyGNW6JmJZNovChW8Gl9SjYKRRpAG2AFIMvluhQRpSJVJpA8TVGlBbkOO8XxdfoVu1x5kJCcmuI8XlCIGRt9hoRC52U1SzJ07yNKQkSURnIUuuoJFqRuDcFwN5fCVsUdLdob3xbNS1ZxehzZIkf7UuMZU9BaVsrr9zm76hrhd4Eb9hBL1aNsFiYO13gNKvDUZssAOdvU8irKJsTuwac8sewVBvOLIbvVY2Qi0qzWH9Gg4=";
                    SSL_LICENSE = "Y1lxaXE3S0ZVYTM2a3mel8EPkVRgS0ERxOqTpOQSJLeKZEGCY4DAjgNMJGxim1UnNv4xPQLeKdHciJzduX3iRfGCAER1A67tDEQCE3WrETuSApX1m8aHy44aCBTYWELHPeGGcWOvEteWiZ4bI3CtLeLuKQCURtAaObflO8J9c38slQTVq2OLXwT1RPFoOkO7LZeKFGEQC4N6MWOBD49VUbTkJdqppJ6IEmoBTIbuxKRzTzBeFnI6uGUtCeKult5wbTJ8VqtpoGCgy0WsQPI6RoTotk4xu06qcyu2Be3qLM4eRnCmFZ76zLWxONAnoQLyoO7wrPCgZkuz4xFt7MG/Df3vRmCmBCIda8DjRcnnnP==";
                    break;
                case 6:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "VTFYTE14aDRSZm84Nnf4wCQ0O29hmOilD4mnuRD8OePsQDt3PJOmAbXXF6BNOF0Hu4Rhh5lKzymSLP0gU3luIJUnNq55aD2lmB0GTj5fYwW6IvFaU3RMVvWzCqkCCCihhsbwsTd0jpFuxl5nOU3eD1UaA8ukdWZBj0vUbHdxQewQQarrFTHxhFJTgQGGeCHnoAnVG6FdNnb6W9HZQDLuBqM0LiXAIbMOm7fZYOcluEQcQuBoIjL0bYRtZaVdiw8ybGV6QsnjhRZsh3RxTOS6KmWmxw9xx06dfmo6Qu8sZV0yEwigRa2sJsOsxBo0zcWyYAW1VvZcEl12Vy1dOwFeTRJwl0MsZsxvsC==";
                    SSL_LICENSE = "bEs4M2xZQ242ajhCS6EbSwBygLLXgkYQgOSdMERNMAJCsPopt6nND6c7LYtucr85npGteZHkM8JapkxtJAvDCAfXlFWVnOEzTMDALv4yJoU9GKwJidUyYFyAbMB8VppRJHF5DM54XWAHjYe1DhTlLs2BQKUIKL8BhJctunedTDd6GRq7wMvMsbbxOZFlY8g5wcNJUxqjGATGUDS4bTHfB0uIJNJqYGYItIHVUMguaVGvLsUrDhP9tBYaRfDcki4bwOJ3OwqwbVGbk9SbEWM7PeLbfq6cl44qfcm2Oq8vOP7kGnbfOi7sJaBplEp9sjIaXSQ4QzTqvAqsoVokVRavpBsivIVciq8jQiE1";
                    break;
                case 7:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "S2haSXVnVCtXWHdQZWqNW1hksKEtVGuYEcRCgYADekCcXYK5WkokRlgWCMFqvMXXt0ibR0CNxDWfZ0LWX8P0WR7eI2HAeVMDYHFbN0RuSR3Kr8ArV0poy7TrLLm6BBNZK7RTWBAfXC0dQ6TeMhBAXDvjM0qYTxuwPXOGNr61Q8pwMi3wmqL7IXrkDRjWW3HZJUKpCuUSdu7bK48kO3VvAU9ekSaNDsrsGLhoBPmylBRpZzHxFwF6uQDhBoKbny1iiTT0UohlxESms0EhVDX8LpKzj86rnvj1Yp4hYmguESGovehoP3rtDFhcPIMyuQrdGP2iCqykCiH9i+xob+SKfER/wSUeBIUjrWW6Gg9vrXW9Aa0=";
                    SSL_LICENSE = "U2pYVXRHN2xJSXJFVU7jNmBbOCqcOcvgMFlTn1r8I2lYOsFhMNY5CsGHIjD0USLWAga2KUO9SbQ8XiLSo4TSMRDIrCROIiEzLomoR6KWGOfOXBupENgfOKSIMPIvDGt9NmjisT9HPIfBzRRcG1VARrUNYElHbfUJwpFeQ3EtEpoprBc5UCo1A4njTVfJmUlLZJUVJLl3C2UaqVA4pfykVBMuHuW8tF4mtlk7VYhauQFtIfZqQuY0mZYvAmWpwq3uyRU6UilukTDaj9HiAHP4VvWcd73xlrw9Ak1qVispDXLwvkevK9vfOTuoKJAliAuuFN9oCkjiJtG6e+fiosZwPWWdnPY4Gn7crIT6Tv1=";
                    break;
                case 8:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "WEJ0TW9JMnVTZlJVR21qpJWziik2EUU0MF2nZP5ykBu5ALCeWIHpRMRwL6I7YPDRUpO0PQsgG1K8V8QFyO1gX62cSzDCKTzlBeHxWkjxajSxPYLZg0SaH9pabfYUOkw6ZGV9DUWwZUfzU1HPTTHjF6EkD0UMWAjxd8LeMIoGGAJlfKI7OAnbt9S8AgR9J8v2AzJtDGQSB71dYHApcuDcijMlwRG4A1rKG7QKMAesdJQvAhIuSoX7aXWqOaQkst0zaCN9KjsagLIry4HnKQI2LzCrcr6sr28rebt3Tc9iPK0pRlsgz3C6Rh4hKgIwdKz3sfBcMWU7VfApfDigv50chJWsnDnbg2ztqXiaGIizdSspiJHkct5iCyZ0";
                    SSL_LICENSE = "akV1V3hBVk1IQVZ0cG67NFXTUYJwVHR5ORtPbSMjfNP2G8ckX5KWQFLwGDtyTEXPO4cgogrIPQA1IeB4N3KwREQUXG6kQF4WUQVmGkIqqd54BJifJ9wojCfcnlIEN20rxuPmDOiLL5g3ZJQLxVQRjaaFlUDHVKqiTidpk5ZbkeOQPcowTHIGyMcfj1VcB93iYNkexWFGGUaaYfPjhBUOMPkYGOSBZU3WX0XcRPxsrETpWwHmLaL4zUOgMeZpgv0ulWK1WsladVRrv2KnBJZ1FqZsbb2bb35howy8De1dOS2iWueuu6N4Mq2vSvGsmOj6hrFxANC5CkHcppEtpl3iMVtkeVvdjXNkgx6iMrL8";
                    break;
                case 9:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "amFRVzNpcjlyN3FWVnNSQ9UjAdwpR6i0lW9HCOPnDbK4djXtkjOWX3XEEQQ9ZVpZfRBxfkJcUkyChTeeSVrdD3hrJOqqDTHDVWTuBIs7GZebILRWQLa1kk7IO7CPF1vfhFi7ALOkX44ztdAmNPV4AvEKP0dwC8IaScEwSwckfL8YR4z6Y1PTyEhJV7BJOaelJMYtcKIlAPxhNlNSCNn1e7i3IJT6VojXC3XyHAeedWMbQhHpSaG0gFOqKdOcvg5gxGH7QwdkmWDbf4LbGTL5TpPflk4gl01fqtp3Am2dGZ5dOlbneld1vS72Dh0xLiXiuQk6rqCePVO8GdBdqPZkjSkywOQwxMmyy9wjvYscFEymrIwldOMinq2fNbI6";
                    SSL_LICENSE = "TGhwSzF2dXZHKzFFakriVawxMhTkVTHIKZJaW2l8jBlKAkkiUwb1t9a8P466FxwmJns0tXZbKGerGSPuSIakIBZDK12IQ4T5fER5NET1LRe1J8QMU7OqydbQOvHTE5lnJcCMOyUdVH45RVV4Drd8vHDTJ9i0gQyjE6OJYrDOBXaUL4fekgs3tyLLWTkSAOPhRW41cvYAT0rqnwUvZ32DGQdfPSQclgoEzUY0RSwabGZeViBaDwR9sNQdSlAnxa8qmSZ6UxhiaECel8TsWZN3UeBrbt2lw86qtbq2Ua0xLF3dYaiytlm0aO07Ok5tFlRhqQv7niNvVBN5CqZdas4xc13vZLjnnNogyAIeto1fScO3";
                    break;
                case 10:
                    KEYBOARD_ECCKEY = "MIICcTCCAhagAwIBAgIFa8UsGlYwDAYIKoEcz1UBg3UFADBdMQswCQYDVQQGEwJDTjExMC8GA1UECgwoUnVyYWwgQ3JlZGl0IEJhbmtzIEZ1bmRzIENsZWFyaW5nIENlbnRlcjEbMBkGA1UEAwwSUkNCRkNDIFNNMiBDQUNISUxEMB4XDTE3MDUxNzAxMzczNVoXDTI3MDUxNTAxMzczNVowUDELMAkGA1UEBhMCQ04xMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZXJ0ZXIxDjAMBgNVBAMMBWViYW5rMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEvR2VVyHc6hwjFAJ67J+Z7/xPMOuYnuRNdUETBvAM61YM2qDQtdD+/XlwVNUovHDj2UfBUqhkDxYX6Aqln2a8uaOBzTCByjAfBgNVHSMEGDAWgBR+AAodWVV85VlaRxBSuSLDumAlxTAJBgNVHRMEAjAAMHAGA1UdHwRpMGcwZaBjoGGkXzBdMQ0wCwYDVQQDDARjcmwxMQwwCgYDVQQLDANjcmwxMTAvBgNVBAoMKFJ1cmFsIENyZWRpdCBCYW5rcyBGdW5kcyBDbGVhcmluZyBDZW50ZXIxCzAJBgNVBAYTAkNOMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQUVHi4WPCbzY/5UgTW5wCAP9M+a3kwDAYIKoEcz1UBg3UFAANHADBEAiBSvosNdgbIfGr9+0zCktQeFQCIvZEQfEN0KTrpKA6cPwIgIq0DVZ8AOYzWnC1sxiyLqpBGtBVzYeOo3GMmSaYmLs4=";
                    KEYBOARD_LICENSE = "cVdBNWtFRTZseUVBVjN2X5h0IuDKjyKqLA4kg2Z7FS6fWsK9XSYsRnemt5VxJKbBKWEcNjPQLgw8Hg2wFUARH2dWE7gRrizHiEoNECx8ZsxFkhB9NGdFSdTznK1wFH3uZ39OMmDNYGlEKJOpUIs3BZlyuWMcDxk0mXRPJsxvMVsPqNEoEViVEvafeiaeyLuOP1p7cGSvFQYhXV23pZuGazaxcZb7j4LeTPL7EVepjCMtKyToOjL4cWRzNpYuvn2vmPY8GcwhnTQtx5TrGXX4RvDjet7ly37ifjk7Qb2sFZ8sBqjfFzOsRmQnQDYdbCOtpK2exUUjPwyx1Efa9Tig9g7M8FLR8SO23LFQPg4wJnEuFUIid4KqDynbdC==";
                    SSL_LICENSE = "blVzc2lKUERnSlprelDgXOCLRebASNJupJMeqUFOI2f8LF4HatmKAJKaJ57lIaDpcOF5rGbeFvJNHvzKAzj7BrQfkldmn2cKBQTiU2mRPRwigcupPaMyYT1TW2s6gRVEfSO4pvmEK09QBZPKosv5KNGfgyH1LlHOmvyZmYUDm831WeMnXJP2gAEvSOxbOuHfqPDdpgHGRGZVLvBZY3Qgz6zslKPkKJhaRJvkLLvlzORrXhBwSlT2iCQdRiYvgs5rdZW8NrpbdFJhj9DkJGA5HbBhum3gq21kfuo0Aj6xDF0bFodwScNcKwWcLQTucAMtaP7yhFWgIvjs8Pum2DfrFj2sCnPkDKSig3EyJhnbbM==";
                    break;
                // Reached for -1. Nothing is assigned, so SSL_LICENSE keeps its initializer and
                // the keyboard fields stay as they were.
                default:
                    break;
            }
        }

        // Returns the static shared field rather than this. Because the private constructor is
        // called only from getInstance, this is the same object init was called on, and chained
        // field reads see the values just assigned.
        return bKCfgSet;
    }

    /**
     * Maps the "bankNo" property to a version-name string. It depends neither on
     * Configuration.isTest nor on whether init has run, and it reads or writes no field of the
     * instance.
     */
    public String getVersionName (Context context) {
        String  bankNo;
        // Read again here instead of reusing a value from init, so the result always reflects what
        // the property reader returns at call time. A null result makes the String switch throw
        // NullPointerException.
        bankNo = PorpertiesReader.getInstance(context).getValueByKey("bankNo");
        // The value returned when no case matches, for example for a bank number that init would
        // map to -1.
        String versionName = "";
        // Exact-match lookup over the same eleven bank numbers that init knows. Several banks
        // share a version: "1990" and "2400" both give "3.0.0", and "9200" and "9507" both give
        // "3.0.1". "2600" gives "4.0.2".
        switch (bankNo) {
            case "1990":
                versionName = "3.0.0";
                break;
            case "1200":
                versionName = "3.0.7";
                break;
            case "2200":
                versionName = "3.1.4";
                break;
            case "2400":
                versionName = "3.0.0";
                break;
            case "2600":
                versionName = "4.0.2";
                break;
            case "1600":
                versionName = "3.0.6";
                break;
            case "5200":
                versionName = "4.1.4";
                break;
            case "6100":
                versionName = "3.1.2";
                break;
            case "9100":
                versionName = "3.0.2";
                break;
            case "9200":
                versionName = "3.0.1";
                break;
            case "9507":
                versionName = "3.0.1";
                break;
            default:
                break;
        }

        // Returns the matched version string, or the initial value when the bank number is not
        // listed.
        return versionName;
    }
}
