/*
 * Keeps two maps keyed by event interface: the registered handlers, and one cached dynamic proxy
 * per interface. register walks the handler's class tree for event interfaces and appends the
 * handler to each list. The proxy's PostHandler looks the list up at call time, so handlers
 * registered after a poster was obtained still get later calls. An exception inside one handler is
 * logged and the rest still run.
 */
package com.kwai.common.internal.event;

import com.kwai.common.internal.event.annotation.KwaiEventMethod;
import com.kwai.common.internal.log.Flog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus. post(SomeEvent.class) returns an object of the event interface; calling
 * one of its KwaiEventMethod methods calls the same method, with the same arguments, on every
 * KwaiEventHandler registered for that interface, in the order they registered, synchronously on
 * the posting thread. With no handler registered the call does nothing.
 */
public class KwaiEventCenter {

    private static final String TAG = "KwaiEventCenter";

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile KwaiEventCenter sInstance;

    /**
     * CopyOnWriteArrayList lets invoke iterate a snapshot while other threads register or
     * unregister, without a lock.
     */
    private final ConcurrentHashMap<Class<?>, CopyOnWriteArrayList<KwaiEventHandler>> mHandlers =
            new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Class<?>, Object> mPosters = new ConcurrentHashMap<>();

    private KwaiEventCenter() {
    }

    public static KwaiEventCenter getInstance() {
        if (sInstance == null) {
            synchronized (KwaiEventCenter.class) {
                if (sInstance == null) {
                    sInstance = new KwaiEventCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the poster of one event interface; the same object is handed out on every call.
     */
    @SuppressWarnings("unchecked")
    public <T extends KwaiBaseEvent> T post(Class<T> eventClass) {
        // Proxy.newProxyInstance accepts only interfaces, so null or a class is rejected here with
        // IllegalArgumentException.
        if (eventClass == null || !eventClass.isInterface()) {
            throw new IllegalArgumentException("event must be an interface: " + eventClass);
        }
        Object poster = mPosters.get(eventClass);
        if (poster == null) {
            poster = Proxy.newProxyInstance(eventClass.getClassLoader(), new Class<?>[]{eventClass},
                    new PostHandler(eventClass));
            // If two threads build a proxy at once, putIfAbsent keeps the first one stored and the
            // other is dropped, so there is one poster per interface. The same race handling is
            // used for handler lists in register.
            Object old = mPosters.putIfAbsent(eventClass, poster);
            if (old != null) {
                poster = old;
            }
        }
        return (T) poster;
    }

    /**
     * Subscribes the handler to every event interface it implements. Registering twice has no
     * further effect.
     */
    public void register(KwaiEventHandler handler) {
        if (handler == null) {
            return;
        }
        for (Class<?> eventClass : eventInterfacesOf(handler.getClass())) {
            CopyOnWriteArrayList<KwaiEventHandler> list = mHandlers.get(eventClass);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                CopyOnWriteArrayList<KwaiEventHandler> old = mHandlers.putIfAbsent(eventClass, list);
                if (old != null) {
                    list = old;
                }
            }
            // addIfAbsent compares with equals, so a repeated registration adds nothing and keeps
            // the handler's first position.
            list.addIfAbsent(handler);
        }
    }

    public void unRegister(KwaiEventHandler handler) {
        if (handler == null) {
            return;
        }
        // Removal scans the list of every interface, not only those the handler implements.
        for (List<KwaiEventHandler> list : mHandlers.values()) {
            list.remove(handler);
        }
    }

    /**
     * All interfaces extending KwaiBaseEvent (KwaiBaseEvent itself left out) that the class or any
     * of its super classes implements, directly or through other interfaces.
     */
    private static Set<Class<?>> eventInterfacesOf(Class<?> clazz) {
        Set<Class<?>> result = new LinkedHashSet<>();
        // Stops at Object. For example, if class B extends A and A implements event interface E, E
        // is found through A.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            collectEventInterfaces(c.getInterfaces(), result);
        }
        return result;
    }

    private static void collectEventInterfaces(Class<?>[] interfaces, Set<Class<?>> result) {
        for (Class<?> i : interfaces) {
            if (i != KwaiBaseEvent.class && KwaiBaseEvent.class.isAssignableFrom(i)) {
                result.add(i);
            }
            // Recurses into super-interfaces whether or not the current one matched, so an event
            // interface reached only through a plain interface is still found; the set drops
            // repeats.
            collectEventInterfaces(i.getInterfaces(), result);
        }
    }

    private final class PostHandler implements InvocationHandler {
        private final Class<?> mEventClass;

        PostHandler(Class<?> eventClass) {
            mEventClass = eventClass;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object methods called on the proxy are answered here without reaching handlers;
            // equals is identity.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "KwaiEventCenter.post(" + mEventClass.getName() + ")";
                }
            }
            if (method.getAnnotation(KwaiEventMethod.class) == null) {
                Flog.e(TAG, "not an event method, not delivered: " + mEventClass.getName() + "." + method.getName());
                return defaultValue(method.getReturnType());
            }
            // The list is fetched on each call, so it reflects registrations made after the poster
            // was created.
            List<KwaiEventHandler> handlers = mHandlers.get(mEventClass);
            if (handlers != null) {
                for (KwaiEventHandler handler : handlers) {
                    try {
                        method.invoke(handler, args);
                    } catch (InvocationTargetException e) {
                        // Only exceptions thrown by the handler itself are caught; the loop goes
                        // on with the next handler.
                        Throwable cause = e.getCause() == null ? e : e.getCause();
                        Flog.e(TAG, "handler " + handler.getClass().getName() + " failed on "
                                + method.getName() + ": " + cause);
                    }
                }
            }
            return defaultValue(method.getReturnType());
        }
    }

    /**
     * Return values of handlers are discarded and the caller gets this zero value. A primitive
     * return type needs a boxed value because null would fail on unboxing; for example, int gives
     * 0 and boolean gives false, while reference types and void get null.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        return 0d;
    }
}
