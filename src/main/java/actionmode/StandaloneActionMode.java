/*
 * Runs an action mode whose title, subtitle and custom view live in an ActionBarContextView, while
 * its menu is a MenuBuilder that reports back to this object. The title and subtitle getters and
 * setters forward straight to the context view, so that view holds this state. Item taps and
 * menu-mode changes arrive through MenuBuilder.Callback and go on to the ActionMode.Callback as
 * clicks or as a new prepare pass. finish() announces the change for accessibility and tells the
 * callback to destroy the mode, once only.
 */
package actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;


/**
 * Action mode shown in an ActionBarContextView. Menu actions and the finish go to the callback.
 */
public class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {
    /**
     * Used only to resolve string resource ids; the menu and the inflater use the context view's
     * context instead.
     */
    public Context context;
    public ActionBarContextView contextView;
    public ActionMode.Callback callback;
    public WeakReference<View> customView;
    /**
     * False until the first finish() call, then stays true.
     */
    public boolean finished;
    public MenuBuilder menu;

    public StandaloneActionMode(Context context, ActionBarContextView contextView, ActionMode.Callback callback, boolean isFloating) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        this.menu = new MenuBuilder(contextView.getContext());
        // Items added without their own show-as-action flag go in the bar when there is room, and
        // in the overflow otherwise.
        this.menu.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Registering this object routes item selection and menu-mode changes to
        // onMenuItemSelected and onMenuModeChange.
        this.menu.setCallback(this);
    }

    /**
     * When the menu changes, the callback's prepare step runs again through invalidate(). After
     * that the context view shows its overflow menu.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        this.invalidate();
        this.contextView.showOverflowMenu();

    }

    @Override
    public boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    @Override
    public void setTitle(int resId) {
        this.contextView.setTitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        this.contextView.setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setTitleOptionalHint(boolean optional) {
        // The base class keeps the hint for getTitleOptionalHint(); the context view is told
        // separately.
        super.setTitleOptionalHint(optional);
        this.contextView.setTitleOptional(optional);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The callback's return value tells the menu whether the tap was handled.
        return this.callback.onActionItemClicked(this, item);
    }

    /**
     * The finished flag makes the finish run only once, so later calls do nothing.
     */
    @Override
    public void finish() {
        if (!this.finished) {
            this.finished = true;
            // The accessibility event goes out on the context view before the callback's destroy
            // step runs.
            this.contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            this.callback.onDestroyActionMode(this);
        }

    }

    @Override
    public View getCustomView() {
        return this.customView != null ? this.customView.get() : null;
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    /**
     * Each call returns a new inflater bound to the context view's context.
     */
    @Override
    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public void invalidate() {
        // Reached on every menu change through onMenuModeChange as well as by direct calls; the
        // callback gets the same menu object each time, so it can add, remove or update items.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    /**
     * The view is held weakly so this mode does not keep it alive. Passing null clears the
     * reference, and getCustomView() then returns null.
     */
    @Override
    public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        this.customView = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }
}
