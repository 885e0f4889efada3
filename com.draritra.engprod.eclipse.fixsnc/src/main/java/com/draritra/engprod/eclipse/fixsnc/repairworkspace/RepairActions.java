package com.draritra.engprod.eclipse.fixsnc.repairworkspace;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions.PullGitReposRepairAction;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions.RebuildProjectsRepairAction;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions.RefreshMavenProjectsRepairAction;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions.RefreshWorkspaceProjectsRepairAction;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions.RemoveMissingProjectsRepairAction;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions.ResetGlideLauncherRepairAction;

/**
 * All the repair actions available to the user.
 *
 * @see RepairAction
 */
public class RepairActions {

    private RepairActions() {
    }

    /**
     * Order here matters only through REPAIR_ACTION_ORDER below.
     */
    public static final RepairAction PULL_GIT = new PullGitReposRepairAction();

    public static final RepairAction REFRESH_PROJECTS = new RefreshWorkspaceProjectsRepairAction();

    public static final RepairAction REMOVE_MISSING_PROJECTS = new RemoveMissingProjectsRepairAction();

    public static final RepairAction REFRESH_MAVEN = new RefreshMavenProjectsRepairAction();

    public static final RepairAction REBUILD_PROJECTS = new RebuildProjectsRepairAction();

    public static final RepairAction RESET_GLIDE_LAUNCHER = new ResetGlideLauncherRepairAction();

    /**
     * Order of the actions.
     * <p>
     * This order is used by the wizard page to list the actions to the user
     * and to collect the workers to run.
     */
    public static final RepairAction[] REPAIR_ACTION_ORDER = { PULL_GIT, REFRESH_PROJECTS, REMOVE_MISSING_PROJECTS,
            REFRESH_MAVEN, REBUILD_PROJECTS, RESET_GLIDE_LAUNCHER };
}
