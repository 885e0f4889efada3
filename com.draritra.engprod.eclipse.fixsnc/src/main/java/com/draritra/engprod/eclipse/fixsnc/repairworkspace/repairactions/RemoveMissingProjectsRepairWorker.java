package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.cleanupprojects.MissingProjectDetector;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class RemoveMissingProjectsRepairWorker extends AbstractRepairWorker
{
    /**
     * Found once per worker, and workers are made anew for each run, so every run looks again.
     */
    private List<IProject> fMissingProjects;


    public RemoveMissingProjectsRepairWorker(String label)
    {
        super(label);
    }

    @Override
    public int computeWork()
    {
        // computeWork and execute share the cached list, so the counted total matches the
        // deletions.
        findMissingProjects();
        return fMissingProjects.size();
    }

    @Override
    public void execute(IProgressMonitor monitor)
    {
        startRepair(monitor);
        findMissingProjects();
        cleanProjects(monitor);
    }

    private void findMissingProjects()
    {
        if (fMissingProjects != null)
            return;

        try
        {
            // Any exception leaves an empty list for this worker, which then removes nothing.
            fMissingProjects = MissingProjectDetector.checkWorkspace();
        }
        catch (Exception err)
        {
            logThrown(err, "Unable to check workspace for missing projects");
            fMissingProjects = Collections.emptyList();
        }
    }

    private void cleanProjects(IProgressMonitor monitor)
    {
        for (IProject project : fMissingProjects)
        {
            if (monitor.isCanceled())
                return;
            try
            {
                monitor.subTask(format("Removing project {0}",
                        project.getName()));
                // false leaves project contents on disk; true forces the removal even if out of
                // sync. A child given no ticks keeps the delete's own begin and done off the outer
                // task.
                project.delete(false, true, new SubProgressMonitor(monitor, 0));
            }
            catch (Exception err)
            {
                logThrown(err,
                        "Unable to remove project {0}",
                        project.getName());
            }
            finally
            {
                // Counted even on failure so progress reaches the total.
                monitor.worked(1);
            }
        }
    }

}
