/*
 * Declares the REFRESH_MAVEN repair; each getWorker call returns a new
 * RefreshMavenProjectsRepairWorker, named by this action's label, that refreshes the workspace's
 * Maven projects.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorker;

public class RefreshMavenProjectsRepairAction extends AbstractRepairAction
{
    public RefreshMavenProjectsRepairAction()
    {
        super("REFRESH_MAVEN", "Refresh All Maven Projects",
                "Refresh all Maven projects in the workspace");
    }

    @Override
    public RepairWorker getWorker()
    {
        return new RefreshMavenProjectsRepairWorker(getLabel());
    }
}
