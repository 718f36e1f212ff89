package p;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

import q.g_2;

/**
 * Action mode shown in an ActionBarContextView. Menu actions and the finish go to callback f.
 */
public class d extends a implements g_2.a {
    public Context d;
    public ActionBarContextView e;
    public a.a_2 f;
    public WeakReference<View> g;
    public boolean h;
    public g_2 i;

    public d(Context context, ActionBarContextView contextView, a.a_2 callback, boolean isFloating) {
        this.d = context;
        this.e = contextView;
        this.f = callback;
        g_2 defaultMenu = new g_2(contextView.getContext());
        defaultMenu.l = 1;
        this.i = defaultMenu;
        defaultMenu.e = this;
    }

    /**
     * When the menu changes, the callback's prepare step runs again through i(). After that, p()
     * is called on the context view's presenter if one is set.
     */
    @Override
    public void b(g_2 menu) {
        this.i();
        r.c presenter = this.e.e;
        if (presenter != null) {
            presenter.p();
        }

    }

    @Override
    public boolean j() {
        return this.e.s;
    }

    @Override
    public void n(int resId) {
        String title = this.d.getString(resId);
        this.e.setTitle(title);
    }

    @Override
    public void l(int resId) {
        String subtitle = this.d.getString(resId);
        this.e.setSubtitle(subtitle);
    }

    @Override
    public void p(boolean optional) {
        c = optional;
        this.e.setTitleOptional(optional);
    }

    @Override
    public boolean a(g_2 menu, MenuItem item) {
        return this.f.c(this, item);
    }

    /**
     * Flag h makes the finish run only once, so later calls do nothing. 32 is
     * AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
     */
    @Override
    public void c() {
        if (!this.h) {
            this.h = true;
            this.e.sendAccessibilityEvent(32);
            this.f.b(this);
        }

    }

    @Override
    public View d() {
        WeakReference<View> customViewRef = this.g;
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public Menu e() {
        return this.i;
    }

    /**
     * Each call returns a new inflater bound to the context view's context.
     */
    @Override
    public MenuInflater f() {
        return new f_2(this.e.getContext());
    }

    @Override
    public CharSequence g() {
        return this.e.getSubtitle();
    }

    @Override
    public CharSequence h() {
        return this.e.getTitle();
    }

    @Override
    public void i() {
        this.f.a(this, this.i);
    }

    /**
     * The view is held weakly so this mode does not keep it alive. Passing null clears the
     * reference, and d() then returns null.
     */
    @Override
    public void k(View view) {
        this.e.setCustomView(view);
        this.g = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void m(CharSequence subtitle) {
        this.e.setSubtitle(subtitle);
    }

    @Override
    public void o(CharSequence title) {
        this.e.setTitle(title);
    }
}
