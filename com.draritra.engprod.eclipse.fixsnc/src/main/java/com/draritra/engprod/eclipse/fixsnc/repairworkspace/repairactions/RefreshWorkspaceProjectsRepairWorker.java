/*
 * Refreshes every workspace project from disk, one at a time, after startRepair sizes the task by
 * the project count. Each project ticks one unit whether its refresh fails or not, and the loop
 * stops between projects once the monitor is canceled. fResult records, per project name, either
 * OK_STATUS or the status of the CoreException.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.google.common.collect.Maps;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;

public class RefreshWorkspaceProjectsRepairWorker extends AbstractRepairWorker
{
    /**
     * Projects not reached before a cancel have no entry.
     */
    private Map<String, IStatus> fResult = Maps.newHashMap();


    public RefreshWorkspaceProjectsRepairWorker(String label)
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
        refreshWorkspaceProjects(getProjects(), monitor);
    }

    private void refreshWorkspaceProjects(IProject[] projects,
                                          IProgressMonitor monitor)
    {
        for (IProject project : projects)
        {
            if (monitor.isCanceled())
                return;
            monitor.subTask(format("Updating project {0}", project.getName()));
            try
            {
                // DEPTH_INFINITE refreshes every folder and file below the project.
                // A child given no ticks keeps the refresh's own begin and done off the outer task.
                project.refreshLocal(IResource.DEPTH_INFINITE, new SubProgressMonitor(monitor, 0));
                fResult.put(project.getName(), Status.OK_STATUS);
            }
            catch (CoreException ex)
            {
                fResult.put(project.getName(), ex.getStatus());
            }
            finally
            {
                // In finally, so a project whose refresh fails still counts one unit toward the
                // total from computeWork.
                monitor.worked(1);
            }
        }
    }
}
