/*
 * Response bean for a PIN reset, carrying the reset command string returned.
 */
package cn.com.solvetec.eid.unify.bean;

public class ResetPinBean extends BaseBean<ResetPinBean> {
    private String resetPinCmd;

    public String getResetPinCmd() {
        return resetPinCmd;
    }

    public void setResetPinCmd(String resetPinCmd) {
        this.resetPinCmd = resetPinCmd;
    }

    /**
     * Prints only resetPinCmd and leaves out inherited fields.
     */
    @Override
    public String toString() {
        return "ResetPinBean{" +
                "resetPinCmd='" + resetPinCmd + '\'' +
                '}';
    }
}
