package beta.framework.android.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import beta.framework.android.annotations.Container;
import beta.framework.android.controls.screencontrols.ScreenI;

/**
 * A fragment whose layout comes from the @Container on its class (or a superclass).
 */
public abstract class BaseFragment<VH extends BaseFragment.ViewHolder> extends Fragment {

    private VH viewHolder;

    protected abstract VH onCreateViewHolder(View view);

    /**
     * Unpacks the arguments, if any, then inflates the @Container layout and builds the
     * ViewHolder.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            unpackArguments(getArguments());
        }
        Container layout = getClass().getAnnotation(Container.class);
        View view = inflater.inflate(layout.layout(), container, false);
        viewHolder = onCreateViewHolder(view);
        return view;
    }

    protected void unpackArguments(Bundle args) {
    }

    /**
     * Returns true when the fragment handled the back press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void loadScreen(ScreenI screen, Bundle bundle) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).loadScreen(screen, bundle);
        }
    }

    public static class ViewHolder {

        public ViewHolder(View view) {
        }
    }
}
