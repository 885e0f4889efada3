/*
 * Declares the PULL_GIT repair; each getWorker call hands out a fresh PullGitReposRepairWorker
 * that carries this action's label as its task name.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorker;

public class PullGitReposRepairAction extends AbstractRepairAction
{
    public PullGitReposRepairAction()
    {
        super("PULL_GIT",
              "Pull open Git repositories",
              "Pull Git repositories of all open projects in the workspace");
    }

    @Override
    public RepairWorker getWorker()
    {
        return new PullGitReposRepairWorker(getLabel());
    }


}
