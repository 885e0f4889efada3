/*
 * Gives repair workers a shared start sequence and logging helpers. A run calls startRepair first,
 * which logs the label and then begins the monitor's task sized by computeWork, so a subclass that
 * overrides computeWork sets the task total. The default execute then reports its single unit.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorker;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractRepairWorker implements RepairWorker
{
    private static final Logger LOG =
            Logger.getLogger(AbstractRepairWorker.class.getName());

    private final String fLabel;


    public AbstractRepairWorker(String label)
    {
        fLabel = label;
    }

    @Override
    public void execute(IProgressMonitor monitor)
    {
        startRepair(monitor);
        monitor.worked(1);
    }

    @Override
    public int computeWork()
    {
        // One unit, matching the single worked(1) in the default execute.
        return 1;
    }

    protected void startRepair(IProgressMonitor monitor)
    {
        logStartExecute();
        // computeWork is called here, so any lookup it does runs before the subclass starts its
        // own work.
        monitor.beginTask(getLabel(), computeWork());
    }

    protected String getLabel()
    {
        return fLabel;
    }

    protected IProject[] getProjects()
    {
        // Includes every project under the workspace root, whether open or closed.
        return ResourcesPlugin.getWorkspace().getRoot().getProjects();
    }

    protected void logStartExecute()
    {
        logInfo("Executing {0}", getLabel());
    }


    // ---------------------------------------------------------------
    /* Static Methods */
    // ---------------------------------------------------------------
    protected static String format(String format, Object... args)
    {
        // Uses MessageFormat placeholders, so format("Building {0}", "core") gives "Building
        // core"; single quotes in the pattern are taken as quoting.
        return MessageFormat.format(format, args);
    }

    protected static void logInfo(String msg, Object... args)
    {
        LOG.info(format(msg, args));
    }

    protected static void logWarning(String msg, Object... args)
    {
        LOG.warning(format(msg, args));
    }

    protected static void logSevere(String msg, Object... args)
    {
        LOG.severe(format(msg, args));
    }

    protected static void logThrown(Throwable thrown,
                                    String msg,
                                    Object... args)
    {
        LOG.log(Level.SEVERE, format(msg, args), thrown);
    }

}
