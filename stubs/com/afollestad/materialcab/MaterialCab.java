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

/** A contextual toolbar that replaces a ViewStub in the activity layout (and is reused after). */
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
        return this;
    }

    public MaterialCab setCloseDrawableRes(int closeDrawableRes) {
        this.closeDrawableRes = closeDrawableRes;
        return this;
    }

    public MaterialCab setTitleRes(int titleRes, Object... formatArgs) {
        // Needs start() first, since toolbar is null until then; the library instead stores the
        // title and applies it later.
        toolbar.setTitle(context.getString(titleRes, formatArgs));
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
        toolbar = attach();
        toolbar.setNavigationIcon(closeDrawableRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return MaterialCab.this.callback.onCabItemClicked(item);
            }
        });
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setVisibility(View.VISIBLE);
        active = true;
        // The result is ignored here, whereas in the library a false result finishes the cab at
        // once.
        callback.onCabCreated(this, toolbar.getMenu());
        return this;
    }

    public void finish() {
        if (!active) {
            return;
        }
        // Hides the cab whatever onCabFinished returns, whereas the library keeps it open when
        // that returns false.
        active = false;
        toolbar.setVisibility(View.GONE);
        callback.onCabFinished(this);
    }

    private Toolbar attach() {
        View found = context.findViewById(attacherId);
        if (found instanceof Toolbar) {
            return (Toolbar) found;
        }
        ViewGroup parent = (ViewGroup) found.getParent();
        int index = parent.indexOfChild(found);
        ViewGroup.LayoutParams params = found.getLayoutParams();
        parent.removeViewAt(index);
        Toolbar bar = new Toolbar(context);
        bar.setId(attacherId);
        parent.addView(bar, index, params);
        return bar;
    }
}
