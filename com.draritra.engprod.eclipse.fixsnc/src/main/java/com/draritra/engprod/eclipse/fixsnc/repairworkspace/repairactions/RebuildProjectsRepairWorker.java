package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class RebuildProjectsRepairWorker extends AbstractRepairWorker
{
    public RebuildProjectsRepairWorker(String label)
    {
        super(label);
    }

    @Override
    public int computeWork()
    {
        return getProjects().length;
    }

    @Override
    public void execute(IProgressMonitor monitor)
    {
        startRepair(monitor);
        buildProjects(getProjects(), monitor);
    }

    /**
     * Builds every project; each project counts as one unit, failed or not.
     */
    private void buildProjects(IProject[] projects, IProgressMonitor monitor)
    {
        for (IProject project : projects)
        {
            if (monitor.isCanceled())
                return;
            monitor.subTask(format("Building {0}", project.getName()));
            try
            {
                // A child given no ticks keeps the build's own begin and done off the outer task;
                // the project's tick is counted below.
                project.build(IncrementalProjectBuilder.FULL_BUILD, new SubProgressMonitor(monitor, 0));
            }
            catch (CoreException ex)
            {
                logThrown(ex, "Unable to build project {0}", project.getName());
            }
            finally
            {
                monitor.worked(1);
            }
        }
    }

}
