/*
 * Throttles repeated clicks for one tag by remembering the time of the last accepted click.
 */
package cn.com.elvitro.click;

public class FastClickCheck {
    private Long recordTime = Long.valueOf(0);
    private String Tag = "";

    public FastClickCheck(String TAG) {
        this.Tag = TAG;
    }

    // true when clicked again within 1000 ms of the last recorded click
    public boolean check(){
        boolean result = false;
        // A zero record means no click has been seen yet, so the first call is accepted and starts
        // the window.
        if(recordTime == 0){
            recordTime = System.currentTimeMillis();
        }else {
            Long secondClick = System.currentTimeMillis();
            // A rejected click leaves recordTime unchanged. Clicks at 0, 600 and 1100 ms therefore
            // give false, true, false, since 1100 − 0 exceeds 1000.
            if (secondClick - recordTime <= 1000) {
                result = true;
            } else {
                recordTime = secondClick;
            }
        }
        return result;
    }
}
