package beta.framework.android.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import beta.framework.android.controls.screencontrols.ScreenHolder;
import beta.framework.android.controls.screencontrols.ScreenI;

/**
 * An activity that shows ScreenI screens: fragments go into the container named by its
 * ViewHolder, activities are started.
 */
public abstract class BaseActivity<VH extends BaseActivity.ViewHolder> extends AppCompatActivity {

    private VH viewHolder;

    protected abstract int onSetContentView();

    protected abstract VH onCreateViewHolder(Activity activity);

    /**
     * Called from onCreate only on a fresh start, not when the activity is restored.
     */
    protected abstract void loadFirstFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onSetContentView());
        viewHolder = onCreateViewHolder(this);
        if (savedInstanceState == null) {
            loadFirstFragment();
        }
    }

    protected VH getViewHolder() {
        return viewHolder;
    }

    /**
     * Opens the screen's class with the bundle, which may be null. The fragment tag and back
     * stack name are the constant's name.
     */
    public void loadScreen(ScreenI screen, Bundle bundle) {
        ScreenHolder holder = screen.getScreenHolder();
        Class<?> cls = holder.value();
        if (Activity.class.isAssignableFrom(cls)) {
            Intent intent = new Intent(this, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } else if (Fragment.class.isAssignableFrom(cls)) {
            String tag = ((Enum<?>) screen).name();
            FragmentManager fm = getSupportFragmentManager();
            if (holder.unique() && fm.findFragmentByTag(tag) != null) {
                // The kept instance comes back with its state; the bundle is not applied.
                fm.popBackStack(tag, 0);
                return;
            }
            Fragment fragment;
            try {
                fragment = (Fragment) cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            if (holder.shouldCleanBackStack()) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            FragmentTransaction transaction = fm.beginTransaction()
                    .replace(viewHolder.onCreateFragmentContainer(), fragment, tag);
            if (!holder.shouldCleanBackStack()) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        }
    }

    /**
     * The fragment in the container gets the first chance to handle back.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(viewHolder.onCreateFragmentContainer());
        if (current instanceof BaseFragment && ((BaseFragment<?>) current).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public static abstract class ViewHolder {

        public ViewHolder(Activity activity) {
        }

        /**
         * The id of the view that holds the screens' fragments.
         */
        public abstract int onCreateFragmentContainer();
    }
}
