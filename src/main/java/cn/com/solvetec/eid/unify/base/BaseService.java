/*
 * Declares an abstract Android Service with no members of its own.
 */
package cn.com.solvetec.eid.unify.base;

import android.app.Service;

    public abstract class BaseService extends Service {
}
