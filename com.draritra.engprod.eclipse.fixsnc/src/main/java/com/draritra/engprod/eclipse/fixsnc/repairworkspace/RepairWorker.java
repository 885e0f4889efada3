package com.draritra.engprod.eclipse.fixsnc.repairworkspace;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface class that actually performs a repair action on a workspace.
 * <p>
 * Since the actual work of performing a repair action is encapsulated into a
 * repair worker, client code is free to handle when, where and how to schedule
 * a repair worker.
 *
 * @see RepairAction
 */
public interface RepairWorker {
    /**
     * Perform the repair action.
     * <p>
     * When/where/how the action is performed is determined by the client using
     * the worker.
     *
     * @param monitor
     *            Used to report progress and status of the work, sized for
     *            computeWork() ticks.
     */
    public void execute(IProgressMonitor monitor);

    /**
     * Amount of work the worker has to be done.
     * <p>
     * When/where/how the action is run is determined by the client using the
     * worker. This method is to determine the monitor constraints when running
     * the work.
     */
    public int computeWork();
}
