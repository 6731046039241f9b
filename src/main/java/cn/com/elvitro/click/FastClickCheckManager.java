/*
 * A process-wide registry that hands out one FastClickCheck per tag. Every lookup with the same
 * tag shares one click timer. After remove drops a tag, the next lookup for it starts with a fresh
 * timer that accepts its first click.
 */
package cn.com.elvitro.click;

import android.support.v4.util.ArrayMap;

public class FastClickCheckManager {
    private ArrayMap<String, FastClickCheck> map = null;
    private static volatile FastClickCheckManager singleton = null;
    private FastClickCheckManager(){
        map = new ArrayMap<>();
    }

    /**
     * Double-checked locking on the volatile field means concurrent first calls still create only
     * one manager.
     */
    public static FastClickCheckManager getInstance(){
        if(singleton == null){
            synchronized (FastClickCheckManager.class){
                if(singleton == null){
                    singleton = new FastClickCheckManager();
                }
            }
        }

        return singleton;
    }

    public FastClickCheck  getClickByTAG(String TAG){
        FastClickCheck check = null;
        // An existing checker is returned as is, keeping its recorded time, and a new one is
        // stored only on a tag's first lookup.
        if(map.containsKey(TAG)){
            check = map.get(TAG);
        }else {
            check = new FastClickCheck(TAG);
            map.put(TAG,check);
        }
        return check;
    }

    public void remove(String TAG){
        map.remove(TAG);
    }
}
