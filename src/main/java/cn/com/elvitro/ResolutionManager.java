/*
 * Holds one process-wide scale factor and uses it to convert design pixel sizes into real pixels.
 * The factor starts at 0, so getSize returns only 0.5 until setResolution is called.
 */
package cn.com.elvitro;

/*
    整体分辨率管理
 */
public class ResolutionManager {
    private float resolution = 0f;

    private static ResolutionManager instance;

    private ResolutionManager(){

    }

    public static ResolutionManager getInstance(){
        if(null == instance){
            instance = new ResolutionManager();
        }
        return instance;
    }

    public float getResolution(){
        return resolution;
    }

    public void setResolution(float resolution1){
        resolution = resolution1;
    }

    /**
     * 根据分辨率获取实际的像素
     * @param PX
     * @return
     */
    public float getSize(float PX){
        // Adding 0.5 lets a later int cast round to nearest. For example, 13 at factor 1.5 gives
        // 19.5 + 0.5 = 20.0, which casts to 20.
        return PX*instance.getResolution()+0.5f;
    }
    /**
     * 根据分辨率获取实际的像素
     * @param PX
     * @return
     */
    public float getSize(int PX){
        return (float)PX*instance.getResolution()+0.5f;
    }
}
