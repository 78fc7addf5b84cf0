/*
 * Fills in the controls inside a nav bar view, each found by resource name through ResourceHelper,
 * and every setter returns the builder for chaining. title with an id resolves the string first.
 * addTools inflates a layout against the tools container without attaching it, so the container's
 * layout params apply, then sets the click listener and appends it, so repeated calls add tools in
 * order.
 */
package cn.m4399.operate.support.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.ResourceHelper;

/**
 * Fills a nav bar: title, back control and tools.
 */
public class NavBarBuilder {
    private final View navBar;

    public NavBarBuilder(View navBar) {
        this.navBar = navBar;
    }

    public NavBarBuilder title(int title) {
        return title(ResourceHelper.getString(title));
    }

    public NavBarBuilder title(String title) {
        ((TextView) navBar.findViewById(ResourceHelper.viewId("m4399_ope_id_nav_title"))).setText(title);
        return this;
    }

    public NavBarBuilder onBackClick(View.OnClickListener listener) {
        navBar.findViewById(ResourceHelper.viewId("m4399_ope_id_nav_back")).setOnClickListener(listener);
        return this;
    }

    public NavBarBuilder addTools(int layout, View.OnClickListener listener) {
        ViewGroup tools = navBar.findViewById(ResourceHelper.viewId("m4399_ope_id_nav_tools"));
        View tool = LayoutInflater.from(navBar.getContext()).inflate(layout, tools, false);
        tool.setOnClickListener(listener);
        tools.addView(tool);
        return this;
    }
}
