/*
 * Declares the REMOVE_PROJECTS repair; each getWorker call returns a new
 * RemoveMissingProjectsRepairWorker, under this action's label, that removes the workspace
 * projects MissingProjectDetector reports.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorker;

public class RemoveMissingProjectsRepairAction extends AbstractRepairAction
{
    public RemoveMissingProjectsRepairAction()
    {
        super("REMOVE_PROJECTS",
                "Remove Missing Projects",
                "Remove any projects from the workspace that are missing from their containing Git working directory");
    }

    @Override
    public RepairWorker getWorker()
    {
        return new RemoveMissingProjectsRepairWorker(getLabel());
    }

}
