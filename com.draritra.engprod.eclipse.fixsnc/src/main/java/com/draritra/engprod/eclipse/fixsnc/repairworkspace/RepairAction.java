package com.draritra.engprod.eclipse.fixsnc.repairworkspace;

/**
 * A repair action that can be applied to a workspace.
 * <p>
 * Repair actions describe a fix for a particular category of issues that apply
 * to a workspace. The actions are called in the order they appear in
 * {@link RepairActions#REPAIR_ACTION_ORDER}.
 *
 * @see RepairWorker
 */
public interface RepairAction {
    /**
     * Unique name for the action to be identified as.
     * <p>
     * Also used as the key for the saved dialog setting of the action.
     *
     * @return unique identifier of the action.
     */
    String getName();

    /**
     * The name to show to user for the action.
     */
    String getLabel();

    /**
     * The tool tip to show the user for the action.
     */
    String getToolTip();

    /**
     * Get the single worker that performs this repair action.
     *
     * @return repair action implementation worker.
     */
    RepairWorker getWorker();
}
