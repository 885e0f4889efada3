/*
 * Declares the REFRESH_WORKSPACE repair; each getWorker call returns a new
 * RefreshWorkspaceProjectsRepairWorker that re-reads every workspace project from the file system
 * under this action's label.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorker;

public class RefreshWorkspaceProjectsRepairAction extends AbstractRepairAction
{
    public RefreshWorkspaceProjectsRepairAction()
    {
        super("REFRESH_WORKSPACE", "Refresh All Projects in Workspace",
                "Refresh all projects in the workspace from the file system");
    }

    @Override
    public RepairWorker getWorker()
    {
        return new RefreshWorkspaceProjectsRepairWorker(getLabel());
    }

}
