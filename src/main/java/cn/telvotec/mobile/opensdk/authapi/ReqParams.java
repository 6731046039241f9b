package cn.telvotec.mobile.opensdk.authapi;

/**
 * 供应用填充请求参数
 * 创建BuildReqPacket请求时，可直接通过链式调用对该类进行填充
 */
public class ReqParams {
    /**
     * Defaults apply until a setter runs: the automatic type policy, the literal "serviceId", and
     * no immediate creation.
     */
    private TeIDTypeSelectPolicy eIDTypeSelectPolicy = TeIDTypeSelectPolicy.TYPE_AUTO;  // eID类型选择策略
    private String serviceId = "serviceId"; // 业务申请的应用码
    private boolean createNow = false;  // 是否立即创建eID应用
    private cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy eIDChannelSelectPolicy;  // eID通道选择策略

    public cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy geteIDChannelSelectPolicy() {
        return eIDChannelSelectPolicy;
    }

    public String getServiceId() {
        return serviceId;
    }

    public TeIDTypeSelectPolicy geteIDTypeSelectPolicy() {
        return eIDTypeSelectPolicy;
    }

    public boolean isCreateNow() {
        return createNow;
    }

    /**
     * 设置是否立即创建eID应用
     * @param createNow true or false
     * @return 当前ReqParams对象
     */
    public ReqParams setCreateNow(boolean createNow) {
        this.createNow = createNow;
        return this;
    }

    /**
     * 设置业务申请的应用码
     * @param serviceId 业务申请的应用码
     * @return 当前ReqParams对象
     */
    public ReqParams setServiceId(String serviceId) {
        // Stored as given with no check, so null or empty values pass through unchanged.
        this.serviceId = serviceId;
        return this;
    }

    /**
     * 设置eID类型选择策略
     * @param eIDTypeSelectPolicy eID类型选择策略
     * @return 当前ReqParams对象
     */
    public ReqParams seteIDTypeSelectPolicy(TeIDTypeSelectPolicy eIDTypeSelectPolicy) {
        this.eIDTypeSelectPolicy = eIDTypeSelectPolicy;
        return this;
    }

    /**
     * Picks the eID by the channel it is reached through: the eSE, or the SIM (UICC or OMA).
     */
    public ReqParams seteIDChannelSelectPolicy(cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy policy) {
        this.eIDChannelSelectPolicy = policy;
        this.eIDTypeSelectPolicy = policy == cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy.CH_ESE
                ? TeIDTypeSelectPolicy.TYPE_ESE : TeIDTypeSelectPolicy.TYPE_SOLSALIA;
        return this;
    }
}
