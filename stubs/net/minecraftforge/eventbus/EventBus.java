// Stand-in for Forge's EventBus (not served by a registry): only the members this mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    // type == null: a plain Consumer whose event class is found by the cast its lambda makes
    private record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> fn, Map<Class<?>, Boolean> fits) {}
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = ConcurrentHashMap.newKeySet();

    private synchronized void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
        listeners.add(i, l);
    }

    @Override
    public void register(Object target) {
        // registering the same object or class again adds nothing
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
                if (s == null || !seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) continue;
                if (Modifier.isStatic(m.getModifiers()) != isClass)
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + (isClass ? " must be static to register a Class" : " must not be static to register an instance"));
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
                m.setAccessible(true);
                Object recv = isClass ? null : target;
                add(new Listener(target, m.getParameterTypes()[0], s.priority(), s.receiveCanceled(), e -> invoke(m, recv, e), null));
            }
        }
    }

    private static void invoke(Method m, Object recv, Event e) {
        try {
            m.invoke(recv, e);
        } catch (InvocationTargetException x) {
            Throwable c = x.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error r) throw r;
            throw new RuntimeException(c);
        } catch (IllegalAccessException x) {
            throw new RuntimeException(x);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, consumer); }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Forge reads the event type from the Consumer's generic type when the listener is added;
        // this stub keeps no type and learns in post, per event class, whether the listener fits.
        add(new Listener(consumer, null, priority, false, (Consumer<Event>) consumer, new ConcurrentHashMap<>()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(consumer, eventType, priority, receiveCanceled, e -> consumer.accept((T) e), null));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.fn.accept(event);
                continue;
            }
            Boolean fit = l.fits.get(event.getClass());
            if (fit == Boolean.FALSE) continue;
            if (fit != null) { l.fn.accept(event); continue; }
            // A fitting event runs the listener on this trial call; a cast failure at the lambda's
            // entry marks the class as unfitting, while one thrown deeper in the listener is
            // rethrown.
            try {
                l.fn.accept(event);
                l.fits.put(event.getClass(), true);
            } catch (ClassCastException x) {
                StackTraceElement[] st = x.getStackTrace();
                // the cast at the lambda's entry fails before any of the listener's own code runs
                if (st.length == 0 || !st[0].getClassName().equals(EventBus.class.getName()) && !st[0].getClassName().contains("$$Lambda")) throw x;
                l.fits.put(event.getClass(), false);
            }
        }
        return event.isCanceled();
    }
}
