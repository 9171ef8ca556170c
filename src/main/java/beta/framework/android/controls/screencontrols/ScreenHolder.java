package beta.framework.android.controls.screencontrols;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a ScreenI constant with the Activity or Fragment class it opens. shouldCleanBackStack
 * clears the back stack and opens the fragment without adding it; unique returns to an existing
 * instance instead of creating a new one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ScreenHolder {
    Class<?> value();

    boolean shouldCleanBackStack() default false;

    boolean unique() default false;
}
