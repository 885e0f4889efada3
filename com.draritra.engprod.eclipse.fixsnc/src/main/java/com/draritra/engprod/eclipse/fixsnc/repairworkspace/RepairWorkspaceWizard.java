/*
 * Runs a one-page wizard where the user ticks repair actions, then schedules the chosen workers as
 * one background job. Its dialog settings live in a repairWorkspace section of the plug-in's
 * settings, created on first use, which the page reads and writes to remember each action's
 * checked state.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace;

import com.draritra.engprod.eclipse.fixsnc.FixSncActivator;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard plug-in to run and trigger workspace repair actions.
 * <p>
 * The user picks the actions on a single page; the selected actions are then
 * run in a background job.
 */
public class RepairWorkspaceWizard extends Wizard {
	private static final String REPAIR_WORKSPACE = "repairWorkspace";

    /**
     * Set at construction, so the page can read saved choices as soon as its controls are built.
     */
    private final IDialogSettings fRepairSettings = getRepairWorkspaceSettings();

    private static IDialogSettings getRepairWorkspaceSettings() {
        IDialogSettings fixSncSettings = FixSncActivator.getDefault()
                .getDialogSettings();
        IDialogSettings result = fixSncSettings.getSection(REPAIR_WORKSPACE);
        if (result != null)
            return result;

        return fixSncSettings.addNewSection(REPAIR_WORKSPACE);
    }

    private RepairWorkspaceWizardPage optionPage;

    public void init() {
    }

    @Override
    public void addPages() {
        setWindowTitle("Repair Workspace Problems");

        optionPage = new RepairWorkspaceWizardPage(this);
        addPage(optionPage);
    }

    @Override
    public boolean performFinish() {
        // getWorkers also saves the checked states, so it must be called even when nothing ends up
        // selected.
        List<RepairWorker> repairWorkers = optionPage.getWorkers();

        // With nothing selected it still returns true, so the wizard closes without scheduling a
        // job.
        if (repairWorkers.isEmpty())
            return true;

        RepairWorkspaceJob repairJob = new RepairWorkspaceJob(repairWorkers);
        // schedule returns at once; the repair runs asynchronously and performFinish does not wait
        // for it.
        repairJob.schedule();

        return true;
    }

    @Override
    public IDialogSettings getDialogSettings() {
        return fRepairSettings;
    }
}
