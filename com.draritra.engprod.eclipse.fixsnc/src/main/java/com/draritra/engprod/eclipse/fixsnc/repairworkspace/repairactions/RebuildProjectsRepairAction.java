/*
 * Declares the REBUILD_PROJECTS repair; each getWorker call returns a new
 * RebuildProjectsRepairWorker that runs a full build of every workspace project under this
 * action's label.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorker;

public class RebuildProjectsRepairAction extends AbstractRepairAction
{
    public RebuildProjectsRepairAction()
    {
        super("REBUILD_PROJECTS", "Rebuild All Projects",
                "Perform a full rebuild on all projects in the workspace");
    }

    @Override
    public RepairWorker getWorker()
    {
        return new RebuildProjectsRepairWorker(getLabel());
    }

}
