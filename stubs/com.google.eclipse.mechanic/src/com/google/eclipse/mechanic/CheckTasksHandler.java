/*
 * Stand-in for Workspace Mechanic (com.google.eclipse.mechanic), which no registry we reach serves:
 * the task type the plug-ins extend, and the host part that finds and runs the tasks.
 */
package com.google.eclipse.mechanic;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Evaluates every task registered at the extension point com.google.eclipse.mechanic.tasks and
 * offers "Fix Now" for each one that fails.
 */
public class CheckTasksHandler extends AbstractHandler {
    public static final String TASKS_EXTENSION_POINT = "com.google.eclipse.mechanic.tasks";
    private static final int FIX_NOW = 0;

    @Override
    public Object execute(ExecutionEvent event) {
        Shell shell = HandlerUtil.getActiveShell(event);
        int failed = 0;
        for (IConfigurationElement element : Platform.getExtensionRegistry()
                .getConfigurationElementsFor(TASKS_EXTENSION_POINT)) {
            CompositeTask task;
            try {
                task = (CompositeTask) element.createExecutableExtension("class");
            } catch (CoreException err) {
                Platform.getLog(CheckTasksHandler.class).log(err.getStatus());
                continue;
            }
            if (task.evaluate()) {
                continue;
            }
            failed++;
            MessageDialog dialog = new MessageDialog(shell, task.getTitle(), null, task.getDescription(),
                    MessageDialog.WARNING, FIX_NOW, "Fix Now", "Skip");
            if (dialog.open() == FIX_NOW) {
                task.run();
            }
        }
        if (failed == 0) {
            MessageDialog.openInformation(shell, "Workspace Mechanic", "All tasks pass.");
        }
        return null;
    }
}
