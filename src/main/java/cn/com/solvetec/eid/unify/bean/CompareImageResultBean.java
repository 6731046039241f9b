/*
 * Response bean for an image comparison call, adding a verification credential string to what
 * BaseBean already carries.
 */
package cn.com.solvetec.eid.unify.bean;

/**
 * Description:比较图像的返回
 */
public class CompareImageResultBean extends BaseBean<CompareImageResultBean> {
    private String verifyCredential;

    public String getVerifyCredential() {
        return verifyCredential;
    }

    public void setVerifyCredential(String verifyCredential) {
        this.verifyCredential = verifyCredential;
    }
}
