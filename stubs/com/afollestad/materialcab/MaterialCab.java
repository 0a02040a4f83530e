// Stand-in for the MaterialCab library (com.afollestad:material-cab), written for this project.
package com.afollestad.materialcab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/** A contextual toolbar that replaces a ViewStub in the activity layout. */
public class MaterialCab {

    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final Activity context;
    private final int attacherId;
    private int menuRes;
    private int closeDrawableRes;
    private CharSequence title;
    private Toolbar toolbar;
    private Callback callback;
    private boolean active;

    public MaterialCab(AppCompatActivity context, int attacherId) {
        this.context = context;
        this.attacherId = attacherId;
    }

    /** The app never saves a cab into its state, so there is none to bring back. */
    public static MaterialCab restoreState(Bundle source, AppCompatActivity context, Callback callback) {
        return null;
    }

    public MaterialCab setMenu(int menuRes) {
        this.menuRes = menuRes;
        if (active && toolbar != null) {
            inflateMenu();
        }
        return this;
    }

    public MaterialCab setCloseDrawableRes(int closeDrawableRes) {
        this.closeDrawableRes = closeDrawableRes;
        if (toolbar != null) {
            applyCloseDrawable();
        }
        return this;
    }

    public MaterialCab setTitleRes(int titleRes, Object... formatArgs) {
        title = context.getString(titleRes, formatArgs);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean isActive() {
        return active;
    }

    public MaterialCab reset() {
        return this;
    }

    public MaterialCab start(Callback callback) {
        this.callback = callback;
        if (toolbar == null) {
            toolbar = attach();
        }
        toolbar.setTitle(title);
        applyCloseDrawable();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return MaterialCab.this.callback != null && MaterialCab.this.callback.onCabItemClicked(item);
            }
        });
        inflateMenu();
        toolbar.setVisibility(View.VISIBLE);
        active = true;
        if (callback != null) {
            callback.onCabCreated(this, toolbar.getMenu());
        }
        return this;
    }

    public void finish() {
        if (!active) {
            return;
        }
        active = false;
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onCabFinished(this);
        }
    }

    private Toolbar attach() {
        View found = context.findViewById(attacherId);
        if (found instanceof Toolbar) {
            return (Toolbar) found;
        }
        if (!(found instanceof ViewStub) || !(found.getParent() instanceof ViewGroup)) {
            throw new IllegalStateException("MaterialCab: no ViewStub or Toolbar with the attacher id in the layout");
        }
        ViewGroup parent = (ViewGroup) found.getParent();
        int index = parent.indexOfChild(found);
        ViewGroup.LayoutParams params = found.getLayoutParams();
        parent.removeViewAt(index);
        Toolbar bar = new Toolbar(context);
        bar.setId(attacherId);
        if (params != null) {
            parent.addView(bar, index, params);
        } else {
            parent.addView(bar, index);
        }
        return bar;
    }

    private void inflateMenu() {
        toolbar.getMenu().clear();
        if (menuRes != 0) {
            toolbar.inflateMenu(menuRes);
        }
    }

    private void applyCloseDrawable() {
        if (closeDrawableRes != 0) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
    }
}
