/*
 * Drives the Repair Workspace wizard in a real workbench dialog. It checks that the single page
 * shows one check box per action, in REPAIR_ACTION_ORDER and with each action's label and tooltip.
 * It also checks that finishing keeps the ticks, so the next wizard starts from them.
 */
package com.draritra.engprod.eclipse.fixsnc.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairActions;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorkspaceWizard;

import java.util.Arrays;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * The Repair Workspace page lists the six actions and keeps the ones the user unticks unticked.
 */
public class RepairWorkspaceWizardUITest {

    /** Opens the wizard's page, sets the boxes to the given choice, finishes, and returns the choice it showed. */
    private static boolean[] finishWith(boolean... choice) {
        RepairWorkspaceWizard wizard = new RepairWorkspaceWizard();
        wizard.init();
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        dialog.create();
        // The page control's direct children are taken to be exactly the check boxes, so any other
        // widget on it would break the count and the Button casts.
        Control[] boxes = ((Composite) wizard.getPages()[0].getControl()).getChildren();
        assertEquals(RepairActions.REPAIR_ACTION_ORDER.length, boxes.length);
        boolean[] shown = new boolean[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            Button box = (Button) boxes[i];
            assertEquals(RepairActions.REPAIR_ACTION_ORDER[i].getLabel(), box.getText());
            assertEquals(RepairActions.REPAIR_ACTION_ORDER[i].getToolTip(), box.getToolTipText());
            shown[i] = box.getSelection();
            box.setSelection(choice[i]);
        }
        wizard.performFinish();
        dialog.close();
        return shown;
    }

    @Test
    public void untickedActionsStayUntickedNextTime() {
        boolean[] none = new boolean[6];
        // The first finish unticks all six boxes, and each later call returns what the page showed
        // before it applied its own choice. The results therefore trail the choices by one run:
        // all clear, then only the first box ticked.
        finishWith(none);
        assertEquals(Arrays.toString(none), Arrays.toString(finishWith(true, false, false, false, false, false)));
        assertEquals(Arrays.toString(new boolean[] { true, false, false, false, false, false }),
                Arrays.toString(finishWith(none)));
    }
}
