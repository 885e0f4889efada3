/*
 * Stand-in for Workspace Mechanic (com.google.eclipse.mechanic), which no registry we reach serves:
 * the task type the plug-ins extend, and the host part that finds and runs the tasks.
 */
package com.google.eclipse.mechanic;

/**
 * A task that checks the workspace and can fix what it finds.
 */
public abstract class CompositeTask {
    public abstract String getId();

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * @return true when the workspace is as the task wants it.
     */
    public abstract boolean evaluate();

    /**
     * Fixes what evaluate found.
     */
    public abstract void run();
}
