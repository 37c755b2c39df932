// Stand-in for the app's obfuscated base activity (e.e_2): an AppCompatActivity whose
// result registry, back dispatcher and action bar are reached through short-named wrappers.
package e;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicInteger;

public class e_2 extends AppCompatActivity {
    // Usable from subclass field initializers: the registry is only looked up inside c().
    public final Results r = new Results();
    // Counter for result request keys.
    public final AtomicInteger q = new AtomicInteger();
    public final Back p = new Back();

    public FragmentManager q() {
        return getSupportFragmentManager();
    }

    public Bar u() {
        ActionBar bar = getSupportActionBar();
        return bar == null ? null : new Bar(bar);
    }

    // Navigate-up hook; subclasses override it.
    public boolean w() {
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return w();
    }

    public class Results {
        public <I, O> ActivityResultLauncher<I> c(String key, LifecycleOwner owner, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            return getActivityResultRegistry().register(key, owner, contract, callback);
        }
    }

    public class Back {
        public void b() {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public static class Bar {
        public final ActionBar bar;

        public Bar(ActionBar bar) {
            this.bar = bar;
        }

        public void p(CharSequence title) {
            bar.setTitle(title);
        }

        public void n(boolean showHomeAsUp) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        public void f() {
            bar.hide();
        }
    }
}
