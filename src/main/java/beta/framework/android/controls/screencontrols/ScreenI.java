package beta.framework.android.controls.screencontrols;

import android.os.Bundle;
import android.os.Parcelable;

import java.lang.annotation.Annotation;

/**
 * Implemented by an enum of screens. Each constant carries a ScreenHolder and, when it takes
 * arguments, a BundleArgs.
 */
public interface ScreenI {

    /**
     * Puts each argument under the BundleArgs key at the same index, by its runtime type: Boolean,
     * Integer, String or Parcelable.
     */
    default Bundle createBundleArgs(Object... args) {
        String[] keys = annotation(BundleArgs.class).keys();
        Bundle bundle = new Bundle();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                bundle.putBoolean(keys[i], (Boolean) arg);
            } else if (arg instanceof Integer) {
                bundle.putInt(keys[i], (Integer) arg);
            } else if (arg instanceof String) {
                bundle.putString(keys[i], (String) arg);
            } else if (arg instanceof Parcelable) {
                bundle.putParcelable(keys[i], (Parcelable) arg);
            }
        }
        return bundle;
    }

    default ScreenHolder getScreenHolder() {
        return annotation(ScreenHolder.class);
    }

    /** The annotation of the given type on this enum constant's field. */
    private <A extends Annotation> A annotation(Class<A> type) {
        Enum<?> constant = (Enum<?>) this;
        try {
            return constant.getDeclaringClass().getField(constant.name()).getAnnotation(type);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
