/*
 * Closes and then reopens the workspace project named glide-launcher, and logs a failure in either
 * step instead of throwing it. computeWork counts two units, one per step, when the project is
 * open and none otherwise. Every path through resetProject reports two units in total.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ResetGlideLauncherRepairWorker extends AbstractRepairWorker
{
    public static final String GLIDE_LAUNCHER_PROJECT = "glide-launcher";

    public ResetGlideLauncherRepairWorker(String label)
    {
        super(label);
    }

    @Override
    public int computeWork()
    {
        IProject launcher = getProject(GLIDE_LAUNCHER_PROJECT);
        // A missing project counts no work, and execute then logs a warning and returns.
        if (launcher == null)
            return 0;
        if (launcher.isOpen())
            return 2;
        else
            return 0;
    }

    @Override
    public void execute(IProgressMonitor monitor)
    {
        startRepair(monitor);
        IProject launcher = getProject(GLIDE_LAUNCHER_PROJECT);
        if (launcher == null)
        {
            logWarning("No project \"{0}\" in workspace",
                    GLIDE_LAUNCHER_PROJECT);
            return;
        }
        resetProject(launcher, monitor);
    }

    /**
     * Looks the project up by name in the workspace root; execute and computeWork each call this
     * separately.
     */
    private IProject getProject(String projName)
    {
        return ResourcesPlugin.getWorkspace()
                .getRoot()
                .getProject(projName);
    }

    private void resetProject(IProject project, IProgressMonitor monitor)
    {
        if (!project.isOpen())
        {
            logInfo("The project \"{0}\" is currently closed",
                    project.getName());
            monitor.worked(2);
            return;
        }
        try
        {
            project.close(monitor);
            monitor.worked(1);
        }
        catch (CoreException err)
        {
            logThrown(err, "Error closing project \"{0}\"",
                    project.getName());
            monitor.worked(2);
            // Reopening is skipped after a failed close, and both units are reported so the
            // two-unit total is reached.
            return;
        }

        try
        {
            project.open(monitor);
        }
        catch (CoreException err)
        {
            logThrown(err, "Error opening project \"{0}\"",
                    project.getName());
        }
        // Outside the try, so the second unit counts whether the open succeeds or fails.
        monitor.worked(1);
    }

}
