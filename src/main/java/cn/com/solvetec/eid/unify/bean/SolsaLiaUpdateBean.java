/*
 * Response bean for an update, adding certEvi and mac strings to BaseBean.
 */
package cn.com.solvetec.eid.unify.bean;

import android.support.annotation.NonNull;

public class SolsaLiaUpdateBean extends BaseBean<SolsaLiaUpdateBean> {

    private String certEvi;
    private String mac;

    public String getCertEvi() {
        return certEvi;
    }

    public void setCertEvi(String certEvi) {
        this.certEvi = certEvi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Hands off entirely to the superclass, so this class adds nothing of certEvi or mac itself.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
