/*
 * Declares the RESET_GLIDE_LAUNCHER repair for the project named glide-launcher. Its label and
 * tool tip are built from GLIDE_LAUNCHER_PROJECT, and each getWorker call returns a new
 * ResetGlideLauncherRepairWorker that closes and reopens that project.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorker;

public class ResetGlideLauncherRepairAction extends AbstractRepairAction
{
    public static final String GLIDE_LAUNCHER_PROJECT = "glide-launcher";


    public ResetGlideLauncherRepairAction()
    {
        super("RESET_GLIDE_LAUNCHER",
                "Reset the " + GLIDE_LAUNCHER_PROJECT + " Project",
                "Close and re-open the " + GLIDE_LAUNCHER_PROJECT
                        + " project in order to force "
                        + "Maven to recompute the dependencies");
    }

    @Override
    public RepairWorker getWorker()
    {
        return new ResetGlideLauncherRepairWorker(getLabel());
    }

}
