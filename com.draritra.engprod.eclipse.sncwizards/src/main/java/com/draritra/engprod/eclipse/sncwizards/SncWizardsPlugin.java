package com.draritra.engprod.eclipse.sncwizards;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the sncwizards bundle; holds the shared instance, whose dialog settings are kept in
 * the bundle's state area.
 */
public class SncWizardsPlugin extends AbstractUIPlugin {
    private static SncWizardsPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so getDefault returns null from the moment stopping begins.
        plugin = null;
        super.stop(context);
    }

    /**
     * Null until start has finished and again once stop begins.
     */
    public static SncWizardsPlugin getDefault() {
        return plugin;
    }
}
