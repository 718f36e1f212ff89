package p;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;


/**
 * Action mode shown in an ActionBarContextView. Menu actions and the finish go to callback f.
 */
public class d extends ActionMode implements MenuBuilder.Callback {
    public Context d;
    public ActionBarContextView e;
    public ActionMode.Callback f;
    public WeakReference<View> g;
    public boolean h;
    public MenuBuilder i;

    public d(Context context, ActionBarContextView contextView, ActionMode.Callback callback, boolean isFloating) {
        this.d = context;
        this.e = contextView;
        this.f = callback;
        MenuBuilder defaultMenu = new MenuBuilder(contextView.getContext());
        defaultMenu.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.i = defaultMenu;
        defaultMenu.setCallback(this);
    }

    /**
     * When the menu changes, the callback's prepare step runs again through invalidate(). After
     * that the context view shows its overflow menu.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        this.invalidate();
        this.e.showOverflowMenu();

    }

    @Override
    public boolean isTitleOptional() {
        return this.e.isTitleOptional();
    }

    @Override
    public void setTitle(int resId) {
        String title = this.d.getString(resId);
        this.e.setTitle(title);
    }

    @Override
    public void setSubtitle(int resId) {
        String subtitle = this.d.getString(resId);
        this.e.setSubtitle(subtitle);
    }

    @Override
    public void setTitleOptionalHint(boolean optional) {
        super.setTitleOptionalHint(optional);
        this.e.setTitleOptional(optional);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return this.f.onActionItemClicked(this, item);
    }

    /**
     * Flag h makes the finish run only once, so later calls do nothing. 32 is
     * AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
     */
    @Override
    public void finish() {
        if (!this.h) {
            this.h = true;
            this.e.sendAccessibilityEvent(32);
            this.f.onDestroyActionMode(this);
        }

    }

    @Override
    public View getCustomView() {
        WeakReference<View> customViewRef = this.g;
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public Menu getMenu() {
        return this.i;
    }

    /**
     * Each call returns a new inflater bound to the context view's context.
     */
    @Override
    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.e.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.e.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.e.getTitle();
    }

    @Override
    public void invalidate() {
        this.f.onPrepareActionMode(this, this.i);
    }

    /**
     * The view is held weakly so this mode does not keep it alive. Passing null clears the
     * reference, and getCustomView() then returns null.
     */
    @Override
    public void setCustomView(View view) {
        this.e.setCustomView(view);
        this.g = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.e.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.e.setTitle(title);
    }
}
