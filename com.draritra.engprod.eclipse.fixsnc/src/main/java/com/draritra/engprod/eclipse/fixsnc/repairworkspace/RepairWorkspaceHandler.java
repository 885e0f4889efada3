/*
 * Builds a Repair Workspace wizard, initializes it and shows it in a WizardDialog parented to the
 * shell the command came from.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the Repair Workspace wizard from the menu.
 */
public class RepairWorkspaceHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        RepairWorkspaceWizard wizard = new RepairWorkspaceWizard();
        wizard.init();
        // open blocks until the modal dialog closes, and the handler returns null as its result
        // either way.
        new WizardDialog(HandlerUtil.getActiveShell(event), wizard).open();
        return null;
    }
}
