/*
 * Wraps one greenrobot EventBus built with a custom index, so subscribers are found by the app's
 * own Subscribe annotation rather than greenrobot's. register and unregister are synchronized and
 * check isRegistered first, which makes both safe to repeat. post passes straight through to
 * greenrobot. For each class greenrobot asks about, findSubscriberInfo lists that class's own
 * annotated one-parameter methods.
 */
package event;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

/**
 * The app's one event bus. greenrobot's EventBus does the delivery; an index hands it the methods
 * marked with {@link Subscribe} (one parameter, any visibility), which it calls on the main thread
 * for every posted event of the parameter's type or a subtype of it.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /**
     * With both switches off, posting an event nobody subscribes to is silent: nothing is logged
     * and no NoSubscriberEvent is posted.
     */
    private final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.builder()
            .addIndex(EventBus::findSubscriberInfo)
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Registering an object twice, or one without subscriber methods, does nothing.
     */
    public synchronized void register(Object subscriber) {
        // greenrobot throws if the same object is registered twice, so the check turns a repeat
        // into a no-op.
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // Neither the class nor its superclasses have a subscriber method: nothing to deliver.
        }
    }

    public synchronized void unregister(Object subscriber) {
        // Unregistering an object that was never registered does nothing.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }

    /**
     * Called by greenrobot for the subscriber's class and each of its superclasses in turn.
     */
    private static SubscriberInfo findSubscriberInfo(Class<?> subscriberClass) {
        List<SubscriberMethod> found = new ArrayList<>();
        for (Method method : subscriberClass.getDeclaredMethods()) {
            // Annotated methods with zero or several parameters are skipped without any error.
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                // Needed because handlers may be private or package-private, and greenrobot
                // invokes them by reflection.
                method.setAccessible(true);
                // Every handler gets MAIN thread mode, priority 0 and no sticky delivery; the
                // event type is the class of its sole parameter.
                found.add(new SubscriberMethod(method, method.getParameterTypes()[0], ThreadMode.MAIN, 0, false));
            }
        }
        // Built once per call, so the returned info is a fixed snapshot of this class's declared
        // methods only.
        SubscriberMethod[] methods = found.toArray(new SubscriberMethod[0]);
        return new SubscriberInfo() {
            @Override
            public Class<?> getSubscriberClass() {
                return subscriberClass;
            }

            @Override
            public SubscriberMethod[] getSubscriberMethods() {
                return methods;
            }

            @Override
            public SubscriberInfo getSuperSubscriberInfo() {
                // No superclass info is chained here; each superclass gets its own info from a
                // separate call to this index.
                return null;
            }

            @Override
            public boolean shouldCheckSuperclass() {
                // Reports that superclasses may hold handlers too, so the lookup goes on past this
                // class.
                return true;
            }
        };
    }
}
