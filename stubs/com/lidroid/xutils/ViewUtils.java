// Replacement of xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

/**
 * Sets the @ContentView layout (activities), fills @ViewInject fields and binds the event-annotated
 * methods, for the handler's class and its superclasses (up to the android/java classes).
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getClass(), activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View view) {
		inject(handler, handler.getClass(), view);
	}

	private static void inject(Object handler, Class<?> type, View root) {
		if (type == null || type.getName().startsWith("java.") || type.getName().startsWith("android.")) {
			return;
		}
		// Superclass first, so that a subclass binding of the same view wins.
		inject(handler, type.getSuperclass(), root);
		// Only @ViewInject fields are filled; xUtils 2's @ResInject and @PreferenceInject fields
		// are left untouched here.
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			View view = viewInject == null ? null : root.findViewById(viewInject.value());
			if (view != null) {
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (Exception e) {
					Log.e("ViewUtils", "cannot inject " + field, e);
				}
			}
		}
		for (Method method : type.getDeclaredMethods()) {
			for (Annotation annotation : method.getAnnotations()) {
				bind(handler, method, annotation, root);
			}
		}
	}

	private static void bind(final Object handler, final Method method, Annotation annotation, View root) {
		int[] ids;
		if (annotation instanceof OnClick) {
			ids = ((OnClick) annotation).value();
		} else if (annotation instanceof OnLongClick) {
			ids = ((OnLongClick) annotation).value();
		} else if (annotation instanceof OnTouch) {
			ids = ((OnTouch) annotation).value();
		} else if (annotation instanceof OnFocusChange) {
			ids = ((OnFocusChange) annotation).value();
		} else if (annotation instanceof OnCompoundButtonCheckedChange) {
			ids = ((OnCompoundButtonCheckedChange) annotation).value();
		} else if (annotation instanceof OnRadioGroupCheckedChange) {
			ids = ((OnRadioGroupCheckedChange) annotation).value();
		} else {
			// Event annotations other than these six, such as xUtils 2's @OnItemClick, are skipped
			// here without any error, so their methods are never bound.
			return;
		}
		method.setAccessible(true);
		for (int id : ids) {
			View view = root.findViewById(id);
			if (view == null) {
				continue;
			}
			if (annotation instanceof OnClick) {
				view.setOnClickListener(v -> call(handler, method, v));
			} else if (annotation instanceof OnLongClick) {
				view.setOnLongClickListener(v -> Boolean.TRUE.equals(call(handler, method, v)));
			} else if (annotation instanceof OnTouch) {
				view.setOnTouchListener((v, event) -> Boolean.TRUE.equals(call(handler, method, v, event)));
			} else if (annotation instanceof OnFocusChange) {
				view.setOnFocusChangeListener((v, hasFocus) -> call(handler, method, v, hasFocus));
			} else if (annotation instanceof OnCompoundButtonCheckedChange) {
				((CompoundButton) view).setOnCheckedChangeListener((v, checked) -> call(handler, method, v, checked));
			} else {
				((RadioGroup) view).setOnCheckedChangeListener((v, checkedId) -> call(handler, method, v, checkedId));
			}
		}
	}

	/** Runs the handler's method; what it throws is thrown on, as from a listener written by hand. */
	private static Object call(Object handler, Method method, Object... args) {
		try {
			return method.invoke(handler, args);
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
			throw new RuntimeException(e);
		}
	}
}
