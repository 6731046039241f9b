package com.mitavik.bakapp.simhelper.ref;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base of the reflection wrappers: init makes an object of interface imp whose calls go to the
 * same-named method (same parameter types) of cls, on mIns as it is at call time (null for static
 * methods). A method cls lacks throws UnsupportedOperationException.
 */
public class RefProxy {
    protected Object mIns;

    public RefProxy() {
    }

    protected Object init(Class<?> imp, final Class<?> cls, Object ins) {
        if (ins != null) {
            mIns = ins;
        }
        return Proxy.newProxyInstance(imp.getClassLoader(), new Class<?>[]{imp}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(RefProxy.this, args);
                }
                Method target = find(cls, method);
                if (target == null) {
                    throw new UnsupportedOperationException(method.getName());
                }
                target.setAccessible(true);
                try {
                    return target.invoke(mIns, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }

    private static Method find(Class<?> cls, Method m) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(m.getName(), m.getParameterTypes());
            } catch (NoSuchMethodException ignored) {
            }
        }
        try {
            return cls == null ? null : cls.getMethod(m.getName(), m.getParameterTypes());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
