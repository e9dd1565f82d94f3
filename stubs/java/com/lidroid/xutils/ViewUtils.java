/*
 * Stand-in for xUtils 2's ViewUtils: sets an activity's @ContentView layout, then fills the
 * handler's @ViewInject fields and wires its @OnClick / @OnCompoundButtonCheckedChange methods,
 * looking at the handler's class and its superclasses (private members too). Ids not found are
 * skipped.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    public static void inject(Activity activity) {
        // Superclasses are searched for @ContentView here, unlike xUtils 2, which reads it only
        // from the activity's own class.
        for (Class<?> type = activity.getClass(); isOwn(type); type = type.getSuperclass()) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectObject(activity, activity, null);
    }

    public static void inject(View view) {
        injectObject(view, null, view);
    }

    public static void inject(Object handler, View root) {
        injectObject(handler, null, root);
    }

    public static void injectView(Object handler, View root) {
        inject(handler, root);
    }

    private static boolean isOwn(Class<?> type) {
        if (type == null || type == Object.class) {
            return false;
        }
        String name = type.getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java."));
    }

    private static View find(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    private static void injectObject(final Object handler, Activity activity, View root) {
        // Fields and methods of superclasses are injected as well here, unlike xUtils 2, which
        // looks only at the handler's own class.
        for (Class<?> type = handler.getClass(); isOwn(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = find(activity, root, inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e(TAG, "cannot inject " + type.getName() + "." + field.getName(), e);
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    method.setAccessible(true);
                    for (int id : onClick.value()) {
                        View view = find(activity, root, id);
                        if (view != null) {
                            view.setOnClickListener(v -> call(handler, method, v));
                        }
                    }
                }
                OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
                if (onChecked != null) {
                    method.setAccessible(true);
                    for (int id : onChecked.value()) {
                        View view = find(activity, root, id);
                        if (view instanceof CompoundButton) {
                            ((CompoundButton) view).setOnCheckedChangeListener(
                                    (button, checked) -> call(handler, method, button, checked));
                        }
                    }
                }
            }
        }
    }

    /** Calls the method with as many of the arguments as it takes. */
    private static void call(Object handler, Method method, Object... args) {
        // A handler method taking fewer parameters than the listener gives still runs with the
        // leading ones, unlike xUtils, which passes the listener's full arguments, so such a
        // method fails there.
        Object[] used = new Object[method.getParameterTypes().length];
        System.arraycopy(args, 0, used, 0, used.length);
        try {
            method.invoke(handler, used);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
