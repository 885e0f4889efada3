package com.draritra.engprod.eclipse.fixsnc.repairworkspace;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * User interface to find repair actions the user would like executed.
 * <p>
 * This wizard page allows the user to choose what actions should be performed
 * to attempts to fix their developer environment. The actions are ordered and
 * actioned based on this order by client code (wizard, job, etc.).
 */
public class RepairWorkspaceWizardPage extends WizardPage {
    private final RepairWorkspaceWizard wizard;

    /**
     * Map of action -> button on the UI.
     */
    private Map<RepairAction, Button> options = Maps.newHashMap();

    public RepairWorkspaceWizardPage(RepairWorkspaceWizard wizard) {
        super("repairOptions");
        setTitle("Repair Workspace Options");
        this.wizard = wizard;
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        container.setLayout(layout);

        for (RepairAction option : RepairActions.REPAIR_ACTION_ORDER) {
            buildChoice(container, option);
        }
    }

    private void buildChoice(Composite container, RepairAction option) {
        Button button = new Button(container, SWT.CHECK | SWT.LEFT);
        button.setText(option.getLabel());
        // Actions with no saved setting start checked.
        button.setSelection(isEnabled(option));
        button.setToolTipText(option.getToolTip());

        options.put(option, button);
    }

    /**
     * Check if the action is enabled.
     *
     * @param option
     *            to check.
     * @return enabled status.
     */
    private boolean isEnabled(RepairAction option) {
        // Only a missing key means enabled; a saved false keeps the box unchecked next time.
        if (wizard.getDialogSettings().get(option.getName()) == null)
            return true;

        return wizard.getDialogSettings().getBoolean(option.getName());
    }

    /**
     * Save the state of the button if it's "disabled".
     * <p>
     * If the button is disabled (unselected) or was disabled, remember the
     * state of the button. If the button is enabled and was not disabled
     * before, nothing is saved.
     *
     * @param button
     *            to check status of (disabled/unselected).
     * @param option
     *            of the button. Its name is used as a unique key for the saved
     *            value.
     */
    private void saveButtonSettings(Button button, RepairAction option) {
        boolean select = button.getSelection();
        /*
         * Not really interested in saving enabled state unless they previously
         * disabled and are re-enabling.
         */
        if (select && isEnabled(option))
            return;

        wizard.getDialogSettings().put(option.getName(), select);
    }

    /**
     * Get list of repair workers the user allowed to be scheduled.
     * <p>
     * At the same time, update/store the status of the options for later use.
     * If an option is disabled, or was disabled before, its status will be
     * remembered.
     *
     * @return workers of the selected actions, in action order.
     */
    public List<RepairWorker> getWorkers() {
        List<RepairWorker> result = Lists.newArrayList();

        for (RepairAction option : RepairActions.REPAIR_ACTION_ORDER) {
            // Assumes createControl has run, since buttons exist only for actions built there.
            Button button = options.get(option);
            if (button.getSelection())
                result.add(option.getWorker());

            // Saving happens here because this is the one moment the final selection is read.
            saveButtonSettings(button, option);
        }

        return result;
    }
}
