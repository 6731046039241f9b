/*
 * Mutable event holding one NFC card-read attempt: its start time, its duration, a delay, an error
 * message and a request id, plus an event type fixed at construction. Senders create it with the
 * type and fill the other fields through setters. Fields left unset keep Java defaults: 0 for the
 * numbers and null for the strings.
 */
package cn.com.solvetec.eid.unify.bean.eventbus;

public class NfcReadCardEvent {
    /**
     * 开启nfc读卡时间戳
     */
    private long starttime;
    /**
     * 读卡耗时
     */
    private long readDuringTime;

    /**
     * 延迟时间
     */
    private int delayTime;

    /**
     * 错误信息
     */
    private String errorMsg;

    /*
     * nfc读卡业务id
     */
    private String reqid;

    /**
     * Public and final, so it is set only by the constructor and readable without a getter.
     */
    public final int eventType;

    public NfcReadCardEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getReadDuringTime() {
        return readDuringTime;
    }

    public String getReqid() {
        return reqid;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setReadDuringTime(long readDuringTime) {
        this.readDuringTime = readDuringTime;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    /**
     * Lists every field, so logging the event shows the whole read attempt in one line.
     */
    @Override
    public String toString() {
        return "NfcReadCardEvent{" +
                "starttime=" + starttime +
                ", readDuringTime=" + readDuringTime +
                ", delayTime=" + delayTime +
                ", errorMsg=" + errorMsg +
                ", reqid='" + reqid + '\'' +
                ", eventType=" + eventType +
                '}';
    }
}
