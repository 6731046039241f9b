package com.zenlevex.keyinterface;

/**
 * 提供结果回复客户端的回调方法，结果通过参数返回给客户端。
 * Provide result feedback to the client. Deliver the result to the client in parameters.
 *
 * @param <ResultInfo> 结果对象，不需要结果传NULL
 *                     Parameter object. Pass null if result is not required.
 * @param <ExtraInfo>  扩展对象，用于客户端存放相关参数(接口函数接收回调对象的同时，回原样返回)
 *                     Extended object, for client to keep related parameters(original value returned
 *                     at the time when object is received by interface function)
 */
public interface FTCallback <ResultInfo,ExtraInfo>{

    /**
     * Codes are given explicitly rather than by ordinal(), so reordering constants leaves each
     * code unchanged. Numbers 3 and 4 are unused.
     */
    enum UICallbackType {
        /**
         * 关闭验证窗口
         * Closing the verification window
         */
        FTF_CLOSE_WINDOW(0),
        /**
         * 弹出PIN码输入框窗口
         * Pop up the PIN input window
         */
        FTF_USER_VERIFY_PIN(1),
        /**
         * 弹出PIN码修改窗口
         * Pop up the PIN changing window
         */
        FTF_USER_CHANGE_PIN(2),
        /**
         * 显示验签操作失败窗口
         * Show the verification failure window
         */
        FTF_CHECK_SIGN(5),
        /**
         * 显示签名操作窗口
         * Show the signing window
         */
        FTF_DO_SIGN(6),
        /**
         * 显示安全芯片一键初始化操作窗口
         * Show one-click initialization window of secure chip
         */
        FTF_ONEKEY_INIT(7),

        /**
         * Codes 100 to 114 are never returned by valueOf(int) below, so they cannot be rebuilt
         * from an int code.
         */
        FT_CLOSE_LOADING(100),
        FT_GET_SN(101),
        FT_ENUM_CERT(102),
        FT_READ_CERT(103),
        FT_SIGNNING(104),
        FT_REVERSE(105),
        FT_MODIFYING_PWD(106),
        FT_CONNECTING_BTKEY(107),
        FT_GET_PIN_RETRY_TIMES(108),
        FT_IS_DEFAULT_PIN(109),
        FT_INIT_KEY(110),
        FT_GENERATE_KEYPAIR(111),
        FT_VERIFY_PIN(112),
        FT_GENERATE_P10_REQUEST (113),
        FT_IMPORT_CERT(114);

        private int value;

        UICallbackType(int value) {
            this.value = value;
        }

        /**
         * Maps only 0, 1, 2, 5, 6 and 7. Every other number, including 3, 4 and 100 to 114, yields
         * null, so callers must check the result before using it.
         */
        public static UICallbackType valueOf(int value) {
            switch (value) {
                case 0:
                    return FTF_CLOSE_WINDOW;
                case 1:
                    return FTF_USER_VERIFY_PIN;
                case 2:
                    return FTF_USER_CHANGE_PIN;
                case 5:
                    return FTF_CHECK_SIGN;
                case 6:
                    return FTF_DO_SIGN;
                case 7:
                    return FTF_ONEKEY_INIT;
                default:
                    return null;
            }
        }
    }

    /**
     * 是否向客户端返回界面信息的接口
     * @param type 界面视图信息
     */
    void onShowUI(UICallbackType type, String data);


    /**
     * 返回操作结果
     * @param errCode 错误信息：参考FTUserErrCode
     * @param resultData 结果数据对象
     * @param extraData 扩展对象，用于客户端存放相关参数
     */
    void onResult(FTUserErrCode errCode,ResultInfo resultData,ExtraInfo extraData);


}
