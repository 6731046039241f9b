/*
 * Groups RxJava subscriptions under string tags so that all the work for one tag can be cancelled
 * together; every method locks the single shared instance.
 */
package cn.com.solvetec.eid.unify.http;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DisposableManager {

    /*
     * 存储 Disposable 订阅标示
     */
    private final Map<String, List<Disposable>> disposablesByTag = new HashMap<>();

    /*
     * 单例对象
     */
    private static DisposableManager instance = null;


    private DisposableManager() {

    }

    /**
     * 获取操作的单例对象
     */
    public static DisposableManager getInstance() {
        if (instance == null) {
            synchronized (DisposableManager.class) {
                if (instance == null) {
                    instance = new DisposableManager();
                }
            }
        }
        return instance;
    }

    /**
     * Disposes each subscription under the tag and then drops the tag; for an unknown tag only the
     * remove runs, and it changes nothing.
     */
    public synchronized void disposeByTag(String tag) {
        List<Disposable> disposables = disposablesByTag.get(tag);
        if (disposables != null) {
            Iterator<Disposable> iterator = disposables.iterator();
            while (iterator.hasNext()) {
                iterator.next().dispose();
            }
        }
        disposablesByTag.remove(tag);
    }


    /**
     * The list is created on the first add; the same disposable added twice is stored twice and
     * will be disposed twice.
     */
    public synchronized void addDisposable(String tag, Disposable disposable) {
        List<Disposable> disposables = disposablesByTag.get(tag);
        if (disposables == null) {
            disposables = new ArrayList<>();
        }
        disposables.add(disposable);
        disposablesByTag.put(tag, disposables);
    }

    /**
     * Only detaches the subscription without disposing it, and deletes the tag once its list is
     * empty, so later adds start a fresh list.
     */
    public synchronized void removeDisposable(String tag, Disposable disposable) {
        List<Disposable> disposables = disposablesByTag.get(tag);
        if (disposables != null) {
            disposables.remove(disposable);
            if (disposables.isEmpty()) {
                disposablesByTag.remove(tag);
            }
        }


    }
}
